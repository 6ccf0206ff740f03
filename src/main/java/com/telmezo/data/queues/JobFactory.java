package com.telmezo.data.queues;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.User;
import com.telmezo.data.queues.jobs.Job;

import org.json.JSONObject;

/**
 * Rebuilds a queue's job from its stored name, user, token and payload.
 */
public interface JobFactory {
    /**
     * @return The job, or null when the name is not known to this factory.
     */
    Job create(String name, User user, ApiToken token, JSONObject payload);
}
