/*
 * A scrolling placeholder for empty content that inflates a layout with a title, an image and a
 * message, and fills them from styled attributes. The attributes are read at construction, but
 * ButterKnife binds the child views only on attach and unbinds them on detach. _updateView
 * therefore writes to the children only while _attached is true, and each missing value hides its
 * view.
 */
package com.telmezo.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telmezo.custom.prod.app_c_44864.R;

public class EmptyView extends ScrollView
{
    @BindView(R.id.empty_view_title)
    TextView _titleView;
    @BindView(R.id.empty_view_image)
    ImageView _imageView;
    @BindView(R.id.empty_view_message)
    TextView _messageView;

    private Unbinder _unbinder;

    private boolean _attached;

    private String     _title, _message;
    private Drawable _image;

    public EmptyView(final Context context)
    {
        super(context);
        _initFromAttributes(context, null);
    }

    public EmptyView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        _initFromAttributes(context, attrs);
    }

    public EmptyView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        _initFromAttributes(context, attrs);
    }

    private void _initFromAttributes(Context context, AttributeSet attrs)
    {
        // Inflating first adds the layout's children to this ScrollView, so the ids bound later
        // exist.
        LayoutInflater.from(context).inflate(R.layout.list_empty, this, true);
        // Indexes used here: 0 title, 1 message, 2 image, and each value is null when its
        // attribute is absent.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, com.telmezo.custom.R.styleable.EmptyView, 0, 0);
        try
        {
            _title = arr.getString(0);
            _message = arr.getString(1);
            _image = arr.getDrawable(2);
        }
        finally
        {
            arr.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Binding on attach pairs with unbinding on detach, so each attach gets a fresh binding.
        _unbinder = ButterKnife.bind(this);
        _attached = true;
        _updateView();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The flag is cleared first so _updateView will not touch fields that unbind is about to
        // set to null.
        _attached = false;
        if (_unbinder != null)
        {
            _unbinder.unbind();
            _unbinder = null;
        }
        super.onDetachedFromWindow();
    }

    private void _updateView()
    {
        if (_attached)
        {
            //in edit mode, if attributes are still null, set sample data
            if (isInEditMode() && _title == null && _message == null && _image == null)
            {
                _title = "Empty title";
                _message = "Empty message";
                _image = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_launcher, null);
            }

            _titleView.setText(_title);
            // A null value hides its view with GONE, so the view takes no space instead of leaving
            // an empty gap.
            _titleView.setVisibility(_title == null ? GONE : VISIBLE);

            _messageView.setText(_message);
            _messageView.setVisibility(_message == null ? GONE : VISIBLE);

            _imageView.setImageDrawable(_image);
            _imageView.setVisibility(_image == null ? GONE : VISIBLE);
        }
    }
}
