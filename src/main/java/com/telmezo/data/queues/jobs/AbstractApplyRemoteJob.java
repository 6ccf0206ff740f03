/*
 * Pulls remote changes for one user and applies them to the local store of a syncable model type.
 * On each subscription, execute reads the stored revision (or uses 0 in full mode), asks the
 * repository for changes since it, passes them through the _onPrepareChanges hook, then applies
 * each change with blocking repository calls: deletions remove rows, known ids are updated and
 * unknown ids are inserted. The new revision is saved only if no step threw, and then the subclass
 * receives the added, updated and deleted lists through _onJobCompleted before the returned
 * observable completes. Any failure is logged and sent to the returned observable as an error.
 */
package com.telmezo.data.queues.jobs;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.models.SyncResult;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.sync.SyncableModel;
import com.telmezo.data.sync.SyncableRepository;
import com.telmezo.data.util.Pair;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractApplyRemoteJob<T extends SyncableModel> extends Job {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractApplyRemoteJob.class);

    private final EventBus _bus;
    private final SyncableRepository<T> _repository;
    private final PreferencesManager _preferences;
    /**
     * When true, the user's local data is truncated first, changes are requested from revision 0,
     * and deletions sent by the server are skipped.
     */
    private final boolean _full;


    public AbstractApplyRemoteJob(
            User user,
            ApiToken apiToken,
            EventBus bus,
            SyncableRepository<T> repository,
            PreferencesManager preferences,
            boolean fullMode) {
        super(user, apiToken);
        _bus = bus;
        _repository = repository;
        _preferences = preferences;
        _full = fullMode;
    }

    public boolean isFull() {
        return _full;
    }

    @Override
    public String getKey() {
        // Keeps full and partial runs of the same job apart, e.g. a job built with fullMode true
        // yields "full".
        return isFull() ? "full" : "partial";
    }

    @Override
    public Observable execute() {
        // Nothing runs until the returned observable is subscribed, and each subscription performs
        // a separate sync.
        return Observable.create(new ObservableOnSubscribe<Void>() {

            @Override
            public void subscribe(final ObservableEmitter<Void> subscriber) {
                // Full mode asks for changes since revision 0 instead of reading the stored
                // revision.
                if (_full)
                    LOGGER.info("[" + getName() + "] Start full sync");

                (_full ?
                        Observable.just(0L) :
                        _repository.getRevision(getUserId()))
                        .flatMap(new Function<Long, Observable<SyncResult<T>>>() {

                            @Override
                            public Observable<SyncResult<T>> apply(Long revision) {
                                LOGGER.debug("[" + getName() + "] Current revision is: " + revision);
                                return _repository.getChanges(getUserId(), revision, getApiToken());
                            }
                        })
                        .flatMap(new Function<SyncResult<T>, ObservableSource<SyncResult<T>>>() {

                            @Override
                            public ObservableSource<SyncResult<T>> apply(SyncResult<T> result) throws Exception {
                                // Subclasses may override the hook to reshape the result before it
                                // is applied; the default passes it through unchanged.
                                return _onPrepareChanges(result);
                            }
                        })
                        .subscribe(new DefaultObserver<SyncResult<T>>() {

                            @Override
                            protected void _onError(Throwable error) {
                                // HTTP errors are logged by message only, while other failures
                                // also log their stack trace.
                                if (error instanceof HttpError) {
                                    LOGGER.error("[" + getName() + "] Got an error while syncing: " + error.getMessage());
                                } else {
                                    LOGGER.error("[" + getName() + "] Got an error while syncing: " + error.getMessage(), error);
                                }
                                subscriber.onError(error);
                            }

                            @Override
                            protected void _onNext(SyncResult<T> syncResults) {
                                LOGGER.info("[" + getName() + "] New revision is: " + syncResults.getRevision() + ", num changes: " + syncResults.getChanges().size());

                                List<T> added = new ArrayList<>();
                                List<T> deleted = new ArrayList<>();
                                List<Pair<T, T>> updated = new ArrayList<>();

                                try {
                                    // If it's a full sync, we truncate the local database
                                    // before applying the changes
                                    if (_full) {
                                        // Truncation must finish before any change is applied, so
                                        // the loop below starts from an empty store;
                                        // blockingLast(null) waits for it and tolerates an
                                        // observable that emits nothing.
                                        _repository.truncate(getUserId())
                                                .blockingLast(null);
                                    }

                                    // Update the database
                                    for (T syncModel : syncResults.getChanges()) {
                                        if (syncModel.getDeletedAt() != null) {
                                            // In full mode the store was just truncated, so there
                                            // is no row to delete and the deletion is ignored.
                                            if (!_full) {
                                                LOGGER.debug("[" + getName() + "] Deleting: " + syncModel);

                                                // Only deletions the repository reports as true are
                                                // counted; blockingLast without a default throws if
                                                // nothing is emitted, which lands in the catch
                                                // below.
                                                if (_repository.deleteFromDatabase(getUserId(), syncModel.getId()).blockingLast()) {
                                                    deleted.add(syncModel);
                                                }
                                            }
                                        } else {
                                            // The sync model exist in database?
                                            T existingModel = _repository.getFromDatabase(getUserId(), syncModel.getId()).blockingLast(null);

                                            // An existing row means this is an update, and the
                                            // pair keeps the old version next to the stored new
                                            // one so the completion hook can compare them.
                                            if (existingModel != null) {
                                                LOGGER.debug("[" + getName() + "] Updating: " + syncModel);

                                                T newModel = _repository.updateIntoDatabase(getUserId(), syncModel).blockingLast(null);

                                                // A null result from the repository means the change
                                                // is applied but not reported to the completion
                                                // hook.
                                                if (newModel != null) {
                                                    updated.add(new Pair<>(existingModel, newModel));
                                                }

                                            } else {
                                                LOGGER.debug("[" + getName() + "] Adding: " + syncModel);

                                                T newModel = _repository.insertIntoDatabase(getUserId(), syncModel).blockingLast(null);

                                                if (newModel != null) {
                                                    added.add(newModel);
                                                }
                                            }
                                        }
                                    }

                                    // Save the revision
                                    _repository.saveRevision(getUserId(), syncResults.getRevision()).blockingLast(null);
                                } catch (Exception error) {
                                    // The revision is not saved here, but truncation and changes
                                    // applied before the failure stay in the store.
                                    LOGGER.error("[" + getName() + "] Got an error while applying changes from api: " + error.getMessage(), error);
                                    subscriber.onError(error);
                                    // Returning stops the completion hook and onComplete from
                                    // running after onError.
                                    return;
                                }

                                // On job complete event
                                _onJobCompleted(_bus, _preferences, added, updated, deleted);

                                // Complete the job
                                subscriber.onComplete();
                            }
                        });
            }
        });
    }

    @Override
    public Observable undo() {
        // Applying remote changes has no inverse, so undo emits nothing and completes.
        return Observable.empty();
    }

    @Override
    public boolean shouldRetry(Throwable error) {
        // Retries only on server, network or rate-limit HTTP errors as decided in Job.
        return _isApiRecoverableError(error);
    }

    @Override
    public String getOppositeName() {
        return null;
    }

    /**
     * Writes the mode flag so flagFromPayload can restore it when the job is rebuilt from its
     * payload.
     */
    protected void _flagToPayload(JSONObject payload) throws JSONException {
        payload.put("full_sync", _full);
    }

    protected static boolean flagFromPayload(JSONObject payload) throws JSONException {
        // getBoolean throws JSONException when the payload lacks the flag.
        return payload.getBoolean("full_sync");
    }

    protected Observable<SyncResult<T>> _onPrepareChanges(SyncResult<T> changes) {
        return Observable.just(changes);
    }
    /**
     * Called once per successful sync with the rows that were actually added, updated as old/new
     * pairs, or deleted.
     */
    protected abstract void _onJobCompleted(final EventBus bus, final PreferencesManager preferences, final List<T> added, final List<Pair<T, T>> updated, final List<T> deleted);
}
