package com.telmezo.custom.player.chapters;

import android.content.Context;
import android.view.View;

import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.common.dialog.DialogBuilder;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.models.EpisodeChapter;

/**
 * An implementation of the {@link android.view.View.OnClickListener} interface use by views to open
 * the link of an {@link EpisodeChapter}
 */
public class ChapterLinkOnClickListener implements View.OnClickListener {

    /**
     * Context used for strings, the dialog and opening the link; held for the listener's lifetime.
     */
    private final Context _context;
    private final DataManager _manager;
    private final String _url;

    public ChapterLinkOnClickListener(Context context, DataManager manager, EpisodeChapter chapter) {
        _context = context;
        _manager = manager;

        // Retrieves the chapter external url
        _url = chapter != null ? chapter.getExternalUrl() : null;
    }

    @Override
    public void onClick(View view) {
        // Nothing to open: no dialog is shown for a chapter without an external link.
        if (_url == null) {
            return;
        }

        String message = _context.getString(R.string.chapter_open_url_confirmation);
        String yesLabel = _context.getString(R.string.chapter_open_url_yes);

        // Shows a confirmation dialog and open the url
        DialogBuilder.confirmation(_context, _manager.getApplication(), message, yesLabel, new DialogBuilder.ConfirmationDialogListener() {
            public void onYes() {
                openLink();
            }
        });
    }

    /**
     * Package-private so it can be called directly, skipping the confirmation dialog.
     */
    void openLink() {
        NavigationHelper.openUrl(_context, _url);
    }
}
