package com.telmezo.data.offline;

/**
 * Helpers for the urls of downloaded (offline) contents.
 */
public class OfflineHelper {

    /**
     * A null url stays null. A url naming a folder (ending with "/") gets the given file name, and
     * a local path gets the file:// scheme; any other url is returned unchanged.
     */
    public static String normalizeUrl(String url, String fileName) {
        if (url == null) {
            return null;
        }

        if (url.endsWith("/")) {
            url = url + fileName;
        }

        return url.startsWith("/") ? "file://" + url : url;
    }
}
