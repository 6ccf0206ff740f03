package com.telmezo.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that lets a listener take over a touch gesture from its children (e.g. a vertical
 * drag that moves a header before the list scrolls). The listener is asked on down and on every
 * move; once it answers yes, the children get a cancel and the rest of the gesture goes to the
 * listener. Diffs are measured from where the gesture started.
 */
public class TouchInterceptionFrameLayout extends FrameLayout
{
    private TouchInterceptionListener _listener;
    private float _initialX;
    private float _initialY;
    /**
     * The down event of a gesture the listener did not take at once; it is handed over, moved to
     * where the take-over happens, just before the first move.
     */
    private MotionEvent _pendingDownEvent;

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setTouchInterceptionListener(TouchInterceptionListener listener)
    {
        _listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Without a listener the layout behaves as a plain FrameLayout.
        if (_listener == null) {
            return false;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _initialX = ev.getX();
                _initialY = ev.getY();
                // The framework recycles ev after dispatch, so a copy is kept; the previous copy
                // is recycled by _setPendingDownEvent.
                _setPendingDownEvent(MotionEvent.obtainNoHistory(ev));
                // On down nothing has moved yet, so both diffs are 0.
                return _listener.shouldInterceptTouchEvent(ev, false, 0, 0);

            case MotionEvent.ACTION_MOVE:
                // Returning true here makes the framework send the children a cancel and route the
                // rest of the gesture to onTouchEvent.
                return _listener.shouldInterceptTouchEvent(ev, true, ev.getX() - _initialX, ev.getY() - _initialY);
        }

        // Other actions never take the gesture away from the children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (_listener == null) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The listener gets this real down, so the stored copy is not needed and is
                // dropped.
                _setPendingDownEvent(null);
                _listener.onDownMotionEvent(ev);
                // Returning true keeps the rest of the gesture coming to this view.
                return true;

            case MotionEvent.ACTION_MOVE:
                if (_pendingDownEvent != null) {
                    // The gesture is taken over mid-way: it starts again from here for the listener.
                    _pendingDownEvent.setLocation(ev.getX(), ev.getY());
                    _listener.onDownMotionEvent(_pendingDownEvent);
                    _setPendingDownEvent(null);
                    // The origin moves to the take-over point, so diffs restart at 0 instead of
                    // jumping by the distance already travelled under the children.
                    _initialX = ev.getX();
                    _initialY = ev.getY();
                }
                _listener.onMoveMotionEvent(ev, ev.getX() - _initialX, ev.getY() - _initialY);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The stored copy is released at the end of every gesture, even one the listener
                // never took.
                _setPendingDownEvent(null);
                _listener.onUpOrCancelMotionEvent(ev);
                return true;
        }

        // Other actions, such as extra pointers, are consumed without telling the listener.
        return true;
    }

    private void _setPendingDownEvent(MotionEvent event)
    {
        if (_pendingDownEvent != null) {
            // Only copies made here are stored, so recycling never touches an event the framework
            // owns.
            _pendingDownEvent.recycle();
        }
        _pendingDownEvent = event;
    }

    public interface TouchInterceptionListener
    {
        /**
         * @param moving false on the down event, true on moves
         * @return true to take the gesture from the children
         */
        boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY);

        void onDownMotionEvent(MotionEvent ev);

        void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY);

        void onUpOrCancelMotionEvent(MotionEvent ev);
    }
}
