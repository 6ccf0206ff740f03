/*
 * Binds EmptyView's three child-view fields by id and clears them again. The constructor looks up
 * each view in source and fails if one is missing or of the wrong type. unbind sets the fields to
 * null so the view keeps no references to its old children.
 */
package com.telmezo.custom.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

public class EmptyView_ViewBinding implements Unbinder
{
    private EmptyView target;

    public EmptyView_ViewBinding(EmptyView target, View source)
    {
        this.target = target;

        target._titleView = Utils.findRequiredViewAsType(source, R.id.empty_view_title, "field '_titleView'", TextView.class);
        target._imageView = Utils.findRequiredViewAsType(source, R.id.empty_view_image, "field '_imageView'", ImageView.class);
        target._messageView = Utils.findRequiredViewAsType(source, R.id.empty_view_message, "field '_messageView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        EmptyView target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target._titleView = null;
        target._imageView = null;
        target._messageView = null;
    }
}
