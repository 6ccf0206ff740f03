/*
 * Reports a screen as shown only while it is both resumed and marked visible. It calls
 * _onVisibilityChanged(true) once on entering that state and _onVisibilityChanged(false) once on
 * leaving it. onResume, onPause and setUserVisibleHint each update one flag and then recheck.
 */
package com.telmezo.custom.analytics;

public abstract class ScreenTracker {

    private boolean _visible;
    private boolean _resumed;
    private boolean _tracked;

    public ScreenTracker(boolean visible) {
        _resumed = false;
        _visible = visible;
        _tracked = false;
    }

    public void onResume() {
        _resumed = true;
        _trackIfNeeded();
    }

    public void onPause() {
        _resumed = false;
        _trackIfNeeded();
    }

    public void setUserVisibleHint(boolean visible) {
        _visible = visible;
        _trackIfNeeded();
    }

    /**
     * Private
     */

    private void _trackIfNeeded() {
        // _tracked holds the last reported state, so repeats are ignored. For example, starting
        // visible, onResume reports true, setUserVisibleHint(false) reports false, and a following
        // onPause reports nothing.
        if (_resumed && _visible) {
            if (!_tracked) {
                _onVisibilityChanged(true);
                _tracked = true;
            }
        } else {
            if (_tracked) {
                _onVisibilityChanged(false);
                _tracked = false;
            }
        }
    }

    /**
     * Abstract
     */

    protected abstract void _onVisibilityChanged(boolean visible);
}
