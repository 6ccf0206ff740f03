/*
 * Static entry points for leaving the current screen: launching the app's own activities, opening
 * external URIs, sharing links and downloading episodes. External launches catch their own
 * failures. openUrl logs ActivityNotFoundException, and other exceptions are dropped silently.
 * Telmezo paths are first offered to the separate radio app through an explicit deep link, then
 * fall back to the website or the Play Store.
 */
package com.telmezo.custom.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.expired.ExpiredActivity;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.player.chapters.PlayerChaptersActivity;
import com.telmezo.custom.player.chat.ChatActivity;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.data.util.IntentUtil;
import com.telmezo.data.util.JsonUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(NavigationHelper.class);

    private NavigationHelper() {
    }

    public static void openMain(Context context) {
        LOGGER.info("Opening main screen");
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and closes the activities
        // above it, rather than stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | _getDefaultFlag(context));
        context.startActivity(intent);
    }

    public static void openExpired(Context context) {
        LOGGER.info("Opening expired screen");
        context.startActivity(new Intent(context, ExpiredActivity.class));
    }

    public static void openPlayer(Context context) {
        LOGGER.info("Opening player");
        Intent i = new Intent(context, PlayerActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | _getDefaultFlag(context));
        context.startActivity(i);
    }

    public static void openChat(Context context, Episode episode) {
        // The episode travels as a JSON string extra under "episode"; if encoding yields null, no
        // screen is opened.
        String episodeString = JsonUtil.safeJsonEncode(episode, EpisodeJsonParser.ENCODER);
        if (episodeString != null) {
            LOGGER.info("Opening chat for episode " + episode.getEpisodeId());
            Intent i = new Intent(context, ChatActivity.class);
            i.putExtra("episode", episodeString);
            context.startActivity(i);
        }
    }

    public static void openChapters(Context context, Episode episode) {
        String episodeString = JsonUtil.safeJsonEncode(episode, EpisodeJsonParser.ENCODER);
        if (episodeString != null) {
            LOGGER.info("Opening chapters of episode " + episode.getEpisodeId());
            Intent i = new Intent(context, PlayerChaptersActivity.class);
            i.putExtra("episode", episodeString);
            context.startActivity(i);
        }
    }

    public static void openUrl(Context context, Uri uri) {
        try {
            LOGGER.info("Opening external url: " + uri.toString());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_DOCUMENT opens the target in its own recents entry rather than inside this app's
            // task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            LOGGER.warn("Unable to open url: " + uri.toString());
        } catch (Exception e) {
        }

    }

    public static void openUrl(Context context, String url) {
        openUrl(context, Uri.parse(url));
    }

    /**
     * These helpers only prefix a scheme or address and leave launching and failure handling to
     * openUrl.
     */
    public static void openMail(Context context, String mail) {
        openUrl(context, "mailto:" + mail);
    }

    public static void openTwitterUserPage(Context context, String twitter) {
        openUrl(context, "http://www.twitter.com/" + twitter);
    }

    public static void openSkypeCall(Context context, String skype) {
        openUrl(context, "skype:" + skype);
    }

    public static void openTelephoneCall(Context context, String number) {
        openUrl(context, "tel:" + number);
    }

    public static void openTelephoneSms(Context context, String number) {
        openUrl(context, "sms:" + number);
    }

    public static Uri generateTelmezoWebUrl(Context context, CustomAppConfig appConfig, String path) {
        return (new android.net.Uri.Builder()).scheme("https").authority(appConfig.getWwwBaseUrl().replace("https://", "")).path(path).build();
    }

    private static Uri generateTelmezoAppUrl(Context context, CustomAppConfig appConfig, String path) {
        // Same host as the web URL but with the telmezo scheme, which the radio app's deep link
        // activity receives.
        return (new android.net.Uri.Builder()).scheme("telmezo").authority(appConfig.getWwwBaseUrl().replace("https://", "")).path(path).build();
    }

    public static void openTelmezoUrl(Context context, CustomAppConfig appConfig, String path, boolean tryRadioApp, boolean tryWebsite) {
        // At least one destination is required; passing false for both is treated as a programming
        // error and throws.
        if (!tryRadioApp && !tryWebsite) {
            throw new IllegalArgumentException("No destinations enabled to open url. Dev error");
        } else {
            String radioPackageName = appConfig.getRadioPackageName();
            LOGGER.info("Opening Telmezo url to path: " + path);
            if (tryRadioApp) {
                try {
                    // Package and class name make the intent explicit, so only the radio app can
                    // take it. On success the method returns and no fallback runs.
                    Intent i = new Intent(Intent.ACTION_VIEW, generateTelmezoAppUrl(context, appConfig, path));
                    i.setPackage(radioPackageName);
                    i.setClassName(radioPackageName, "com.telmezo.android.radio.deeplinking.DeeplinkActivity");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    return;
                } catch (ActivityNotFoundException e) {
                } catch (Exception e) {
                }
            }

            // Reached when the radio app was skipped or could not be started. The website opens if
            // allowed; otherwise the radio app's Play Store page opens, so a user without the app
            // is sent to install it.
            if (tryWebsite) {
                openUrl(context, generateTelmezoWebUrl(context, appConfig, path));
            } else {
                IntentUtil.openAppFromPlaystore(context, radioPackageName);
            }

        }
    }

    public static void openTelmezoRadioApp(Context context, CustomAppConfig appConfig, Show show) {
        // Website fallback is off, so a missing radio app leads to the Play Store; a null show
        // opens the root path.
        openTelmezoUrl(context, appConfig, show != null ? "/show/" + show.getShowId() : "/", true, false);
    }

    public static void openTelmezoUrl(Context context, CustomAppConfig appConfig, String path) {
        openTelmezoUrl(context, appConfig, path, true, true);
    }

    public static void shareShow(Context context, AppConfig appConfig, Show show) {
        if (show != null) {
            // Share links append the path directly to the base URL string, unlike the Uri builders
            // above.
            shareUrl(context, show.getTitle(), appConfig.getWwwBaseUrl() + "/show/" + show.getShowId());
        }

    }

    public static void shareEpisode(Context context, AppConfig appConfig, Episode episode) {
        if (episode != null) {
            shareUrl(context, episode.getTitle(), appConfig.getWwwBaseUrl() + "/episode/" + episode.getEpisodeId());
        }

    }

    public static void shareUrl(Context context, String title, String url) {
        // The URL is the only text sent; the title serves only as the chooser heading.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, url);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            context.startActivity(Intent.createChooser(share, title));
        } catch (Exception e) {
        }

    }

    public static void downloadEpisode(Context context, AppConfig appConfig, Episode episode) {
        // Nothing happens for a null episode or for one whose canDownload is false.
        if (episode != null && episode.canDownload()) {
            // The download URL uses the API host rather than the web host and goes to whatever app
            // views such links.
            Uri uri = (new android.net.Uri.Builder()).scheme("https").authority(appConfig.getApiBaseUrl().replace("https://", "")).path("/v2/episodes/" + episode.getEpisodeId() + "/download").build();
            LOGGER.info("Downloading episode at url: " + uri);

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
            }

        }
    }

    private static int _getDefaultFlag(Context context) {
        // Starting an activity from a non-Activity context requires a new task; from an Activity,
        // no extra flag is added.
        return context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
    }
}
