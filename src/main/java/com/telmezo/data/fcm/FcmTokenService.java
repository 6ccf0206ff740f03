/*
 * Forwards Firebase token refresh callbacks to the FcmManager supplied by the concrete subclass,
 * which then subscribes the device to its topics again.
 */
package com.telmezo.data.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FcmTokenService extends FirebaseInstanceIdService {
    private static Logger LOGGER = LoggerFactory.getLogger(FcmTokenService.class);

    @Override
    public void onTokenRefresh() {
        _getFcmManager().tokenRefreshed();
    }

    /**
     * @return The FcmManager instance.
     */
    protected abstract FcmManager _getFcmManager();
}
