package com.telmezo.custom.util;

import java.util.concurrent.atomic.AtomicInteger;

public class ActivityUtil {

    private static final AtomicInteger _requestCode = new AtomicInteger(1);

    /**
     * Hands out a request code no other caller in this process received, so the results and
     * ensureLogin ids of different screens never collide.
     */
    public static int nextRequestCode() {
        // getAndIncrement is atomic, so concurrent callers never get the same code; the first one
        // handed out is 1.
        return _requestCode.getAndIncrement();
    }
}
