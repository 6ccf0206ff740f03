/*
 * Holds one job as it is stored and processed by a queue: which queue, the job's name and key, its
 * creation time and delay, its serialised payload, user, API token and the live job
 * implementation. Setters return the object so a job can be built in one chained expression.
 * Equality and hashing use only queue name, job name and key, matching how duplicates and opposite
 * jobs are looked up in the table.
 */
package com.telmezo.data.queues;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.User;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.util.ObjectUtil;

import org.json.JSONObject;

import java.util.Arrays;

public class QueuedJob {
    private String _queueName;
    private String _name;
    private String _key;
    /**
     * Milliseconds after _createdAt before the job may run; zero lets it run on the next pass.
     */
    private long _delay;
    /**
     * ISO date-time text in UTC, parsed back into a time when the delay is checked.
     */
    private String _createdAt;
    private JSONObject _payload;
    /**
     * Not part of equality or hashing, and replaced by a freshly built implementation before the
     * job runs.
     */
    private Job _jobImpl;
    private User _user;
    private ApiToken _token;

    public String getQueueName() {
        return _queueName;
    }

    public QueuedJob setQueueName(String queueName) {
        _queueName = queueName;
        return this;
    }

    public String getName() {
        return _name;
    }

    public QueuedJob setName(String name) {
        _name = name;
        return this;
    }

    public String getKey() {
        return _key;
    }

    public QueuedJob setKey(String key) {
        _key = key;
        return this;
    }

    public long getDelay() {
        return _delay;
    }

    public QueuedJob setDelay(long delay) {
        _delay = delay;
        return this;
    }

    public String getCreatedAt() {
        return _createdAt;
    }

    public QueuedJob setCreatedAt(String createdAt) {
        _createdAt = createdAt;
        return this;
    }

    public JSONObject getPayload() {
        return _payload;
    }

    public QueuedJob setPaylod(JSONObject payload) {
        _payload = payload;
        return this;
    }

    public Job getJobImpl() {
        return _jobImpl;
    }

    public QueuedJob setJobImpl(Job impl) {
        _jobImpl = impl;
        return this;
    }

    public User getUser() {
        return _user;
    }

    public QueuedJob setUser(User user) {
        _user = user;
        return this;
    }

    public ApiToken getApiToken() {
        return _token;
    }

    public QueuedJob setApiToken(ApiToken token) {
        _token = token;
        return this;
    }

    @Override
    public String toString() {
        return "{ QueuedJob " + _queueName + "/" + _name + "/" + _key + " }";
    }

    @Override
    public boolean equals(Object o) {
        // Two jobs with the same queue, name and key are equal even when payload, user or
        // implementation differ, so the running job can be matched against a row read back from
        // the table.
        boolean equals = false;
        if (o instanceof QueuedJob) {
            QueuedJob j = (QueuedJob)o;
            equals = (
                // Just check queue, name and key
                ObjectUtil.safeEquals(_queueName, j._queueName) &&
                ObjectUtil.safeEquals(_name, j._name) &&
                ObjectUtil.safeEquals(_key, j._key)
            );
        }

        return equals;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { _queueName, _name, _key });
    }
}
