/*
 * Image button for liking an episode; its heart state is the view's selected state. Every
 * constructor sets the like icon, and setHeartFull and isHeartFull write and read that selection.
 */
package com.telmezo.custom.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.telmezo.custom.prod.app_c_44864.R;

public class PlayerLikeButton extends ImageButton
{
    public PlayerLikeButton(Context context) {
        super(context);
        _initButton();
    }

    public PlayerLikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        _initButton();
    }

    public PlayerLikeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _initButton();
    }

    /**
     * Set heart full state
     */
    public void setHeartFull(boolean full) {
        // Selection is the only stored heart state, so the icon changes only if the like drawable
        // reacts to the selected state.
        setSelected(full);
    }

    /**
     * Return true if the heart is full, false otherwise
     */
    public boolean isHeartFull() {
        return isSelected();
    }

    /**
     * Init button
     */
    private void _initButton() {
        setImageResource(R.drawable.ic_like);
    }
}
