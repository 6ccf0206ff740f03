/*
 * Maps ScreenTracker's visibility changes onto the analytics manager. Becoming visible starts
 * tracking the fixed screen name as a view, and becoming hidden stops it.
 */
package com.telmezo.custom.analytics;

public class AnalyticsScreenTracker extends ScreenTracker {

    private final GoogleAnalyticsManager _analyticsManager;
    private String _screenName;

    public AnalyticsScreenTracker(GoogleAnalyticsManager analyticsManager, String screenName, boolean visible) {
        super(visible);

        _analyticsManager = analyticsManager;
        _screenName = screenName;
    }

    @Override
    protected void _onVisibilityChanged(boolean visible) {
        if (visible) {
            _analyticsManager.startTrackingView(_screenName);
        } else {
            _analyticsManager.stopTrackingView(_screenName);
        }
    }
}
