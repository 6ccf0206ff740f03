package com.telmezo.data.appstate.sources;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telmezo.data.appstate.AppStateManager;

/**
 * Active while at least one activity of the application is visible (between its onStart and
 * onStop).
 */
public class VisibleActivityStateSource extends AppStateManager.Source {

    /**
     * Started minus stopped activities. The next activity starts before the previous one stops, so
     * moving between screens never drops it to 0.
     */
    private int _visibleActivities;

    public VisibleActivityStateSource(Application application) {
        // Lifecycle callbacks arrive on the main thread, so the counter needs no locking.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                _visibleActivities++;
                _setActive(_visibleActivities > 0);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                _visibleActivities--;
                _setActive(_visibleActivities > 0);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }
}
