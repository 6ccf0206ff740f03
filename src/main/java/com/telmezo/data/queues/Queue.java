/*
 * Describes one named job queue for the queue manager: a builder sets its name, whether it may run
 * while the app is in the background, and the factory that rebuilds jobs from stored data. The
 * manager also keeps the queue's running job here.
 */
package com.telmezo.data.queues;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.User;
import com.telmezo.data.queues.jobs.Job;

import org.json.JSONObject;

public class Queue {
    public static class Builder {
        String _name;
        boolean _backgroundActive;
        JobFactory _factory;

        public Builder(String name) {
            _name = name;

            // No factory by default
            _factory = new JobFactory() {
                @Override
                public Job create(String name, User user, ApiToken token, JSONObject payload) {
                    // With this default, no stored job of the queue yields an implementation, so
                    // the manager logs an error and deletes each one it reaches.
                    return null;
                }
            };
        }

        public Builder backgroundActive(boolean backgroundActive) {
            _backgroundActive = backgroundActive;
            return this;
        }

        public Builder factory(JobFactory factory) {
            _factory = factory;
            return this;
        }

        public Queue build() {
            return new Queue(_name, _backgroundActive, _factory);
        }
    }

    private final String _name;
    private final JobFactory _factory;
    private final boolean _backgroundActive;
    /**
     * Non-null while a job runs; the manager then skips processing this queue.
     */
    private QueuedJob _currentJob;

    Queue(String name, boolean backgroundActive, JobFactory factory) {
        _name = name;
        _backgroundActive = backgroundActive;
        _factory = factory;
        _currentJob = null;
    }

    public String getName() {
        return _name;
    }

    public boolean isBackgroundActive() {
        return _backgroundActive;
    }

    public JobFactory getFactory() {
        return _factory;
    }

    QueuedJob getCurrentJob() {
        return _currentJob;
    }

    void setCurrentJob(QueuedJob job) {
        _currentJob = job;
    }
}
