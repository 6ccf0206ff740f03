/*
 * Runs persistent job queues: jobs are written to a database table and executed one at a time per
 * queue, with queue operations posted to a worker on a single background thread so they run one
 * after another. Adding a job drops it when an identical one is stored, or cancels it against a
 * pending opposite job. Each processing pass waits while a job is running, the network is down or
 * the app is in the background for a foreground-only queue, then honours the job's delay and runs
 * it. Completion, retry, undo and network or app-state events each schedule a new pass.
 */
package com.telmezo.data.queues;

import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.database.tables.QueuedJobs;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.NetworkStateChangeEvent;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.ThreadUtil;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueuesManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(QueuesManager.class);
    private final EventBus _bus;
    private final NetworkService _network;
    private final AppStateManager _appState;
    private final DatabaseManager _database;
    /**
     * Backed by one thread, so operations scheduled on _worker and job callbacks observed on this
     * scheduler run in sequence.
     */
    private final Scheduler _scheduler;
    private final Scheduler.Worker _worker;
    /**
     * Read from caller threads by addJob and by the event handlers, but added to only from the
     * worker.
     */
    private final List<Queue> _queues;

    public QueuesManager(
        EventBus bus,
        DatabaseManager database,
        NetworkService network,
        AppStateManager appState
    ) {
        _bus = bus;
        _network = network;
        _appState = appState;
        _database = database;

        // Initialize our background scheduler: all the tasks run on a single thread
        _scheduler = RxSchedulers.from(Executors.newSingleThreadExecutor(
            new ThreadUtil.DefaultThreadFactory("queues")
        ));
        _worker = _scheduler.createWorker();

        // Initialize other stuff
        _queues = Collections.synchronizedList(new ArrayList<>());

        // Handlers run on the main thread and only post passes to the worker, so queue work stays
        // on the queue thread.
        _bus.queue(EventQueues.NETWORK_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleNetworkStateChange());
        _bus.queue(EventQueues.APP_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleAppStateChange());
    }

    /**
     * Registration is asynchronous: the queue is added and its first pass scheduled later on the
     * queue thread, which picks up any jobs already stored for it.
     */
    public void registerQueue(Queue queue) {
        _worker.schedule(new RegisterQueueOperation(queue));
    }

    public void addJob(Queue queue, Job job) {
        addJob(queue, job, 0);
    }

    public void addJob(Queue queue, Job job, long delay) {
        // This check runs on the caller's thread and may miss a pending registration; a second
        // request then does nothing because RegisterQueueOperation checks again. Queue does not
        // override equals, so membership is by instance.
        if (_queues.contains(queue) == false) {
            registerQueue(queue);
        }

        // Any registration was scheduled first, so on the single thread the queue is in the list
        // before the job is added.
        _worker.schedule(new AddJobOperation(queue, job, delay));
    }

    private class RegisterQueueOperation extends DefaultRunnable {
        private final Queue _queue;

        public RegisterQueueOperation(Queue queue) {
            _queue = queue;
        }

        @Override
        protected void _run() {
            if (_queues.contains(_queue) == false) {
                _queues.add(_queue);
                _worker.schedule(new ProcessQueueOperation(_queue));
            }
        }
    }

    private class AddJobOperation extends DefaultRunnable {
        private final Queue _queue;
        private final Job _job;
        private final long _delay;

        public AddJobOperation(Queue queue, Job job, long delay) {
            _queue = queue;
            _job = job;
            _delay = delay;
        }

        @Override
        protected void _run() {
            // The creation time comes from the scheduler's clock, the same clock the delay check
            // later compares against.
            QueuedJob toAdd = new QueuedJob()
                .setQueueName(_queue.getName())
                .setName(_job.getName())
                .setKey(_job.getKey())
                .setCreatedAt(FormatUtil.formatISODateTimeUTC(new Date(_scheduler.now(TimeUnit.MILLISECONDS))))
                .setDelay(_delay)
                .setPaylod(_job.toPayload())
                .setJobImpl(_job)
                .setUser(_job.getUser())
                .setApiToken(_job.getApiToken());

            // The same job is already on the queue, for the same key
            QueuedJob duplicated = _database.getTable(QueuedJobs.class).getJob(
                toAdd.getQueueName(),
                toAdd.getName(),
                toAdd.getKey()
            );

            // Duplicates match on queue, job name and key only, so a second request with a newer
            // payload is dropped and the stored one runs.
            if (duplicated != null) {
                return;
            }

            // A pending opposite job for the same key cancels out with this one
            if (_job.getOppositeName() != null) {
                // Example: if a job named A with key 7 is stored and a job named B whose opposite
                // name is A arrives for key 7, the stored A is deleted and B is never stored, so
                // neither runs.
                QueuedJob opposite = _database.getTable(QueuedJobs.class).getJob(
                    toAdd.getQueueName(),
                    _job.getOppositeName(),
                    toAdd.getKey()
                );

                if (opposite != null) {
                    QueuedJob current = _queue.getCurrentJob();

                    // An opposite job that is already running cannot be withdrawn, so in that case
                    // this job is stored and runs after it.
                    if (ObjectUtil.safeEquals(opposite, current) == false) {
                        _database.getTable(QueuedJobs.class).delete(opposite);
                        return;
                    }
                }
            }

            LOGGER.debug(String.format("[%s] Enqueue job: %s", _queue.getName(), toAdd));

            // A pass is scheduled only when the row was inserted; a failed insert leaves the job
            // unqueued.
            if (_database.getTable(QueuedJobs.class).insert(toAdd)) {
                _worker.schedule(new ProcessQueueOperation(_queue));
            }
        }
    }

    private class ProcessQueueOperation extends DefaultRunnable {
        private final Queue _queue;

        public ProcessQueueOperation(Queue queue) {
            _queue = queue;
        }

        @Override
        protected void _run() {
            // Returning here schedules nothing; processing resumes only when a completion, a new
            // job, a retry timer or a network or app-state event posts another pass.
            if (_shouldWait()) {
                return;
            }

            QueuedJob queuedJob = _database.getTable(QueuedJobs.class).getNextJob(_queue.getName());

            // Nothing to do
            if (queuedJob == null) {
                LOGGER.debug(String.format("[%s] nothing to do", _queue.getName()));
                return;
            }

            // Check if the job is configured with an initial delay and it can be executed
            long delay = Math.max(
                0,
                FormatUtil.parseISODateTimeUTC(queuedJob.getCreatedAt()).getTime() +
                queuedJob.getDelay() -
                _scheduler.now(TimeUnit.MILLISECONDS)
            );

            // Example: created at 12:00:00.000 UTC with a 5000 ms delay and checked at
            // 12:00:02.000 gives 3000 ms, so the pass is rescheduled 3 s later; a time already
            // passed gives a negative value clamped to 0.
            if (delay > 0) {
                LOGGER.debug(String.format("[%s] delay active, reschedule in: %s", _queue.getName(), delay));
                _worker.schedule(new ProcessQueueOperation(_queue), delay, TimeUnit.MILLISECONDS);
                return;
            }

            // Create the job implementation
            Job job = _queue.getFactory().create(
                queuedJob.getName(),
                queuedJob.getUser(),
                queuedJob.getApiToken(),
                queuedJob.getPayload()
            );

            // A null result cannot be run, so the row is deleted to keep it from blocking the
            // queue and the next job is tried at once.
            if (job == null) {
                LOGGER.error(String.format("[%s] factory returned no job: %s", _queue.getName(), queuedJob));
                _database.getTable(QueuedJobs.class).delete(queuedJob);
                _worker.schedule(new ProcessQueueOperation(_queue));
                return;
            }

            // The implementation that runs is always the one the factory rebuilt from the stored
            // name, user, token and payload.
            queuedJob.setJobImpl(job);
            _execute(queuedJob);
        }

        protected void _execute(QueuedJob queuedJob) {
            LOGGER.debug(String.format("[%s] Process job: %s", _queue.getName(), queuedJob));
            // Marking the job current before subscribing makes every other pass wait in
            // _shouldWait until a callback clears it.
            _queue.setCurrentJob(queuedJob);

            // The work runs on the io scheduler, but callbacks are delivered on the queue thread,
            // so current-job and table updates stay in sequence with other operations.
            queuedJob
                .getJobImpl()
                .execute()
                .subscribeOn(RxSchedulers.io())
                .observeOn(_scheduler)
                .subscribe(new DefaultObserver() {
                    @Override
                    protected void _onCompleted() {
                        LOGGER.info(String.format("[%s] Process job complete: %s", _queue.getName(), queuedJob));
                        // Current is cleared before the next pass is scheduled so that pass is not
                        // blocked; the row is removed only after success.
                        _queue.setCurrentJob(null);
                        _database.getTable(QueuedJobs.class).delete(queuedJob);
                        _worker.schedule(new ProcessQueueOperation(_queue));
                    }

                    @Override
                    protected void _onError(Throwable e) {
                        LOGGER.error(String.format(
                            "[%s] Process job error: %s message: %s",
                            _queue.getName(),
                            queuedJob,
                            e.getMessage()
                        ));

                        // The job does not need to be retried, delete it and undo
                        if (queuedJob.getJobImpl().shouldRetry(e) == false) {
                            // The job stays current during undo, so the queue is held until undo
                            // finishes.
                            _undo(queuedJob);
                            return;
                        }

                        // The job will be retried in the future
                        _queue.setCurrentJob(null);
                        // The row stays in the table and a new pass runs after 30 * 1000 = 30000
                        // ms, or sooner if a state event or new job triggers one.
                        _worker.schedule(new ProcessQueueOperation(_queue), 30 * 1000, TimeUnit.MILLISECONDS);
                    }
                });
        }

        protected void _undo(QueuedJob job) {
            LOGGER.debug(String.format("[%s] Undo job: %s", _queue.getName(), job));

            job
                .getJobImpl()
                .undo()
                .subscribeOn(RxSchedulers.io())
                .observeOn(_scheduler)
                .subscribe(new DefaultObserver() {
                    @Override
                    protected void _onCompleted() {
                        LOGGER.info(String.format("[%s] Undo job complete: %s", _queue.getName(), job));
                        _database.getTable(QueuedJobs.class).delete(job);
                        _queue.setCurrentJob(null);
                        _worker.schedule(new ProcessQueueOperation(_queue));
                    }

                    @Override
                    protected void _onError(Throwable e) {
                        LOGGER.error(String.format(
                            "[%s] Undo job error: %s message: %s",
                            _queue.getName(),
                            job,
                            e.getMessage()
                        ));

                        // Undo failure is handled like success: the row is removed and the queue
                        // moves on, so a failing undo is never repeated.
                        _database.getTable(QueuedJobs.class).delete(job);
                        _queue.setCurrentJob(null);
                        _worker.schedule(new ProcessQueueOperation(_queue));
                    }
                });
        }

        protected boolean _shouldWait() {
            // Don't process the queue if a job is currently running
            if (_queue.getCurrentJob() != null) {
                return true;
            }

            // Don't process the queue if we have no network
            if (_network.getState().equals(NetworkService.State.NONE)) {
                return true;
            }

            // Don't process the queue if the app is in background and the queue is not background active
            if (_queue.isBackgroundActive() == false && _appState.isAppActive() == false) {
                return true;
            }

            return false;
        }
    }

    private class HandleNetworkStateChange extends DefaultConsumer<NetworkStateChangeEvent> {
        @Override
        protected void _accept(NetworkStateChangeEvent event) {
            // Process all queues whenever some network is available
            if (event.getState() != NetworkService.State.NONE) {
                // Passes for queues that are busy or held in the background return at once in
                // _shouldWait.
                for (Queue queue : _queues) {
                    _worker.schedule(new ProcessQueueOperation(queue));
                }
            }
        }
    }

    private class HandleAppStateChange extends DefaultConsumer<AppStateChangeEvent> {
        @Override
        protected void _accept(AppStateChangeEvent event) {
            // Only becoming active triggers passes; going to the background does not stop a
            // running job, it only keeps foreground-only queues from starting new ones.
            if (event.becameActive()) {
                for (Queue queue : _queues) {
                    _worker.schedule(new ProcessQueueOperation(queue));
                }
            }
        }
    }
}
