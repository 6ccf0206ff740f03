/*
 * Helpers for Facebook login permissions. Requested names are split into read and publish groups
 * by checking each against a fixed publish list, and a token's granted set is compared with a
 * request to find what is still missing. All methods are static and return new lists, except
 * getMissingPermissions when the token or its permission set is absent.
 */
package com.telmezo.custom.auth;

import com.facebook.AccessToken;
import com.telmezo.data.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class FacebookUtil {

    /**
     * Any name not in this list counts as a read permission, including names Facebook does not
     * know.
     */
    private static final String[] PUBLISH_PERMISSIONS = new String[] {
            "publish_actions",
            "ads_management",
            "create_event",
            "rsvp_event",
            "manage_friendlists",
            "manage_notifications",
            "manage_pages"
    };

    /**
     * Builds the Graph API picture address for the given profile id, requesting a 400 by 400
     * image.
     */
    public static String getImageUrl(String profileId) {
        return "https://graph.facebook.com/" + profileId + "/picture?width=400&height=400";
    }

    /**
     * Return the Facebook READ permissions among the required and optional ones.
     */
    public static List<String> getReadPermissions(List<String> requiredPermissions, List<String> optionalPermissions) {
        List<String> permissions = new ArrayList<>();

        // requiredPermissions must be non-null because it is iterated, while optionalPermissions
        // may be null. Order is kept with required names first, and duplicates are not removed.
        permissions.addAll(fiterPermissions(requiredPermissions, false));

        if (optionalPermissions != null)
            permissions.addAll(fiterPermissions(optionalPermissions, false));

        return permissions;
    }

    /**
     * Return the Facebook PUBLISH permissions among the required and optional ones.
     */
    public static List<String> getPublishPermissions(List<String> requiredPermissions, List<String> optionalPermissions) {
        List<String> permissions = new ArrayList<>();

        permissions.addAll(fiterPermissions(requiredPermissions, true));

        if (optionalPermissions != null)
            permissions.addAll(fiterPermissions(optionalPermissions, true));

        return permissions;
    }

    /**
     * Return the list of missing permissions.
     */
    public static List<String> getMissingPermissions(AccessToken accessToken, List<String> permissions) {
        // With no token or no permission set, the caller's own list is returned rather than a
        // copy, so everything requested counts as missing.
        if (accessToken == null || accessToken.getPermissions() == null)
            return permissions;

        List<String> result = new ArrayList<>();

        // Membership is an exact string match against the granted set.
        for (String permission : permissions)
            if (!accessToken.getPermissions().contains(permission))
                result.add(permission);

        return result;
    }

    public static List<String> fiterPermissions(List<String> permissions, boolean getPublish) {
        List<String> result = new ArrayList<>();

        for (String permission : permissions) {
            // Example: for [email, publish_actions], getPublish true yields [publish_actions] and
            // false yields [email].
            boolean isPublish = ArrayUtil.contains(PUBLISH_PERMISSIONS, permission);
            if (isPublish && getPublish)
                result.add(permission);
            else if (!isPublish && !getPublish)
                result.add(permission);
        }

        return result;
    }

}
