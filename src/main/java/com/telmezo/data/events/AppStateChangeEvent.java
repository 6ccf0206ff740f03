/*
 * Carries one transition of AppStateManager.State, holding the new state and the previous one. The
 * factory changed takes the current state first, then the previous one.
 */
package com.telmezo.data.events;

import com.telmezo.data.appstate.AppStateManager;

public class AppStateChangeEvent {
    private final AppStateManager.State _currentState;
    private final AppStateManager.State _prevState;

    public AppStateChangeEvent(AppStateManager.State currentState, AppStateManager.State prevState) {
        _currentState = currentState;
        _prevState = prevState;
    }

    public AppStateManager.State getCurrentState() {
        return _currentState;
    }

    public boolean becameActive() {
        // True only for a move out of INACTIVE. INACTIVE to any other state gives true. INACTIVE
        // to INACTIVE, or any move starting elsewhere, gives false.
        return _prevState == AppStateManager.State.INACTIVE && _currentState != AppStateManager.State.INACTIVE;
    }


    public static AppStateChangeEvent changed(AppStateManager.State currentState, AppStateManager.State prevState) {
        return new AppStateChangeEvent(currentState, prevState);
    }
}
