package com.telmezo.custom.models;

import com.telmezo.data.models.Show;

/**
 * The application settings together with its show, as the API returns and the preferences cache
 * them; setters return this so the parser can chain them.
 */
public class UserApplicationData {

    /**
     * No defaults: both getters return null until their setter has run.
     */
    private UserApplication _application;
    private Show _show;


    public UserApplication getApplication() {
        return _application;
    }

    public UserApplicationData setApplication(UserApplication application) {
        _application = application;
        return this;
    }


    public Show getShow() {
        return _show;
    }

    public UserApplicationData setShow(Show show) {
        _show = show;
        return this;
    }
}
