/*
 * Wraps up a remote-apply job for played episodes. When _onJobCompleted receives the added,
 * updated and removed sync models, it saves the time of this sync in preferences and publishes
 * state-change events on the played-episode queue. The job's JSON payload holds only the full
 * flag. fromPayload rebuilds the job from that flag, and the caller supplies the user, token, bus,
 * repository and preferences again.
 */
package com.telmezo.data.collections.history.jobs;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.collections.history.PlayedEpisodesRepository;
import com.telmezo.data.collections.history.events.PlayedEpisodeStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.User;
import com.telmezo.data.queues.jobs.AbstractApplyRemoteJob;
import com.telmezo.data.sync.SyncModel;
import com.telmezo.data.util.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayedEpisodesApplyRemote extends AbstractApplyRemoteJob<SyncModel<Episode>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayedEpisodesApplyRemote.class);

    public PlayedEpisodesApplyRemote(User forUser,
                                     ApiToken forToken,
                                     EventBus bus,
                                     PlayedEpisodesRepository repository,
                                     PreferencesManager preferences,
                                     boolean full) {
        super(forUser, forToken, bus, repository, preferences, full);
    }

    @Override
    public String getName() {
        return "apply_remote";
    }

    @Override
    protected void _onJobCompleted(
            EventBus bus,
            PreferencesManager preferences,
            List<SyncModel<Episode>> added,
            List<Pair<SyncModel<Episode>, SyncModel<Episode>>> updated,
            List<SyncModel<Episode>> removed) {
        // Keep track of the last sync performed
        preferences.setLastSyncPlayedEpisodes(new Date().getTime());

        // Some events to advise about state change
        List<Episode> _added = new ArrayList<>();
        // setPlayedAt writes to the episode object held by the sync model, using the sync model's
        // creation time as the play time, before the episode is published.
        for (SyncModel<Episode> sm : added) {
            Episode episode = sm.getModel();
            episode.setPlayedAt(sm.getCreatedAt());
            _added.add(episode);
        }
        // Each list goes out as its own event on the same queue, in the order added, updated,
        // removed. An empty list publishes nothing, so a job with no changes emits no event, but
        // the sync time is still saved.
        if (!_added.isEmpty()) {
            bus.publish(EventQueues.PLAYED_EPISODE_STATE_CHANGE, PlayedEpisodeStateChangeEvent.added(_added));
        }

        List<Episode> _updated = new ArrayList<>();
        for (Pair<SyncModel<Episode>, SyncModel<Episode>> sm : updated) {
            // Only the second model of each pair is used, both for the episode and for its play
            // time.
            Episode episode = sm.second.getModel();
            episode.setPlayedAt(sm.second.getCreatedAt());
            _updated.add(episode);
        }
        if (!_updated.isEmpty()) {
            bus.publish(EventQueues.PLAYED_EPISODE_STATE_CHANGE, PlayedEpisodeStateChangeEvent.updated(_updated));
        }

        List<Episode> _deleted = new ArrayList<>();
        for (SyncModel<Episode> sm : removed) {
            // Removed entries are handled by id only, so the removal event gets a bare Episode
            // built from getModelId.
            _deleted.add(new Episode(sm.getModelId()));
        }
        if (!_deleted.isEmpty()) {
            bus.publish(EventQueues.PLAYED_EPISODE_STATE_CHANGE, PlayedEpisodeStateChangeEvent.removed(_deleted));
        }
    }

    @Override
    public String toString() {
        return "{ PlayedEpisodesApplyRemote user_id: " + getUserId() + " (flag full: " + isFull() + ") }";
    }

    @Override
    public JSONObject toPayload() {
        try {
            JSONObject payload = new JSONObject();

            // Only the full flag is written. The user, token and collaborators are not in the
            // payload.
            super._flagToPayload(payload);

            return payload;
        } catch (JSONException e) {
            LOGGER.error("Error while saving to json payload: " + e.getMessage(), e);
            // Returning null tells the caller that serialisation failed; the error itself is only
            // logged here.
            return null;
        }
    }

    /**
     * Reverses toPayload by rebuilding the job from the flag in the payload. Returns null if the
     * flag cannot be read as JSON.
     */
    public static PlayedEpisodesApplyRemote fromPayload(User user, ApiToken token, EventBus bus, PlayedEpisodesRepository repo, PreferencesManager preferences, JSONObject payload) {
        try {
            return new PlayedEpisodesApplyRemote(
                user,
                token,
                bus,
                repo,
                preferences,
                flagFromPayload(payload)
            );
        } catch (JSONException e) {
            LOGGER.error("Error while creating from json payload: " + e.getMessage(), e);
            return null;
        }
    }
}
