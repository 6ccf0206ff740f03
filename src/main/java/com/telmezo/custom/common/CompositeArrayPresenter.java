/*
 * Presenter that fans every lifecycle, menu, activity-result and login-result callback out to a
 * fixed array of child presenters, in array order. Setup callbacks run the composite's own handler
 * before the children. Teardown callbacks (onDestroyView, onDestroy, onPause, onStop) run the
 * children first, so children start after the parent and stop before it. Each child gets this
 * composite as its listener, so a child's finish request ends the whole composite.
 */
package com.telmezo.custom.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.telmezo.custom.BaseActivity;
import com.telmezo.data.models.User;

public class CompositeArrayPresenter extends Presenter implements Presenter.PresenterListener {

    private final Presenter[] _presenters;

    public CompositeArrayPresenter(Presenter... presenters) {
        super();
        // The varargs array is stored without copying, so changes to a caller-held array show up
        // in dispatch; calling with no arguments gives a composite with no children.
        _presenters = presenters;
    }

	@Override
	public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);
        for (Presenter p : _presenters) {
            p.onCreate(activity, savedInstanceState);
            // Registering this composite as the listener routes each child's finish request to
            // onPresenterFinish.
            p.setListener(this);
        }
	}
	
	@Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
		super.onViewCreated(activity, view, savedInstanceState);
        for (Presenter p : _presenters)
		    p.onViewCreated(activity, view, savedInstanceState);
    }

	@Override
	public void onDestroyView(BaseActivity activity) {
        for (Presenter p : _presenters)
		    p.onDestroyView(activity);

        super.onDestroyView(activity);
    }
	
	@Override
	public void onDestroy() {
        for (Presenter p : _presenters)
		    p.onDestroy();

        super.onDestroy();
    }

	@Override
	public void onSaveInstanceState(BaseActivity activity, Bundle outState) {
		super.onSaveInstanceState(activity, outState);

        for (Presenter p : _presenters)
	        p.onSaveInstanceState(activity, outState);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean output = super.onCreateOptionsMenu(menu);

        // - Invoke the method from all the Presenters.
        // - Even if only one of them will handle the action, then
        //   we return true. This means the menu is displayed.
        for (Presenter p : _presenters) {
            // The child is called first in the condition, so every child runs and can add its
            // items. The result is true if the parent or any child returned true; for example,
            // parent false and children false, true, false gives true.
            if (p.onCreateOptionsMenu(menu) || output)
                output = true;
        }

        return output;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets the first chance, then the children in array order. The first one to
        // return true ends the search, so later children never see the item.
        if (super.onOptionsItemSelected(item))
            return true;

        // - Invoke the method from all the Presenters.
        // - As soon as one of them will handle the action, the method returns.
        for (Presenter p : _presenters) {
            if (p.onOptionsItemSelected(item))
                return true;
        }

        return false;
    }
	
	@Override
	public void onStart() {
        super.onStart();

        for (Presenter p : _presenters)
		    p.onStart();
	}

    @Override
    public void onResume() {
        super.onResume();

        for (Presenter p : _presenters)
            p.onResume();
    }

    @Override
    public void onPause() {
        for (Presenter p : _presenters)
            p.onPause();

        super.onPause();
    }

    @Override
    public void onStop() {
        for (Presenter p : _presenters)
            p.onStop();

        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (Presenter p : _presenters)
            p.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEnsureLoginResult(int requestCode, Bundle requestPayload, boolean succeded, User user) {
        super.onEnsureLoginResult(requestCode, requestPayload, succeded, user);

        for (Presenter p : _presenters)
            p.onEnsureLoginResult(requestCode, requestPayload, succeded, user);
    }

    @Override
    public void onPresenterFinish() {
        // A finish request from any child ends the composite itself.
        finish();
    }

}
