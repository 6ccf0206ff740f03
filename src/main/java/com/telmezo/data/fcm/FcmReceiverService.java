package com.telmezo.data.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telmezo.data.util.StringUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base service that drops messages sent to another user's topic. Subclasses supply the manager,
 * the logged user id and the message handling.
 */
public abstract class FcmReceiverService extends FirebaseMessagingService {
    private static final Logger LOGGER = LoggerFactory.getLogger(FcmReceiverService.class);
    /**
     * Captures the numeric user id. find() is used, so the match may sit anywhere inside the
     * sender string.
     */
    private static final Pattern USER_TOPIC_PATTERN = Pattern.compile("/topics/user_(\\d+)");

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String from = remoteMessage.getFrom();
        Map<String, String> message = remoteMessage.getData();

        LOGGER.info("onMessageReceived, topic: {}, message: {}", from, message);

        // Messages with an empty sender are only logged; they are neither checked nor handled.
        if (!StringUtil.isEmpty(from)) {
            //
            // Messages from a topic of another user are not handled: unsubscribe instead.
            //
            if (!_validateTopic(from)) {
                // The whole sender string is passed as the topic name to unsubscribe.
                _getFcmManager().unsubscribe(from);
            } else {
                _handleMessage(from, message);
            }
        }
    }

    /**
     * Validate the message doesn't come from a old topic (for another user).
     */
    private boolean _validateTopic(String from) {
        Matcher m = USER_TOPIC_PATTERN.matcher(from);

        // Senders that are not a user topic always pass. For a user topic, the id must equal the
        // logged id; digits too long for an int make parseInt throw.
        return !m.find() || _getLoggedUserId() == Integer.parseInt(m.group(1));
    }

    /**
     * @return The FcmManager instance.
     */
    protected abstract FcmManager _getFcmManager();

    /**
     * Return the logged user id.
     */
    protected abstract int _getLoggedUserId();

    /**
     * Handle the received message.
     */
    protected abstract void _handleMessage(String topic, Map<String, String> message);
}
