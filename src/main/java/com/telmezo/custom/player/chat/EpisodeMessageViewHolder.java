/*
 * Holds the views of one chat message row so the adapter can fill them without repeated lookups.
 * The constructor keeps the row's root view and then lets ButterKnife assign every @BindView field
 * from it.
 */
package com.telmezo.custom.player.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.CircularSpinner;
import com.telmezo.custom.view.RoundedImageView;

class EpisodeMessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Two matching sets of user views, left and right, each with a container, image and host
     * label, sit beside the sender, timestamp, text, menu, pending spinner, retry icon and
     * new-message marker.
     */
    @BindView(R.id.chat_messages_item_left_user)            public View            leftUser;
    @BindView(R.id.chat_messages_item_left_user_image)      public RoundedImageView  leftImage;
    @BindView(R.id.chat_messages_item_left_user_host)       public TextView        leftHost;
    @BindView(R.id.chat_messages_item_right_user)           public View            rightUser;
    @BindView(R.id.chat_messages_item_right_user_image)     public RoundedImageView  rightImage;
    @BindView(R.id.chat_messages_item_right_user_host)      public TextView        rightHost;
    @BindView(R.id.chat_messages_item_sender)               public TextView        sender;
    @BindView(R.id.chat_messages_item_timestamp)            public TextView        timestamp;
    @BindView(R.id.chat_messages_item_text)                 public TextView        text;
    @BindView(R.id.chat_messages_item_menu_container)       public View            menuContainer;
    @BindView(R.id.chat_messages_item_menu)                 public ImageButton     menu;
    @BindView(R.id.chat_messages_item_pending)              public CircularSpinner status;
    @BindView(R.id.chat_messages_item_retry)                public ImageView       retry;
    @BindView(R.id.chat_messages_item_new_message)          public View            new_message;

    /**
     * Root view of the row, also passed to the ViewHolder base constructor.
     */
    public final View container;

    public EpisodeMessageViewHolder(View view) {
        super(view);
        this.container = view;
        // ButterKnife.bind uses EpisodeMessageViewHolder_ViewBinding to assign the fields; any id
        // missing from the row layout makes it throw.
        ButterKnife.bind(this, container);
    }
}
