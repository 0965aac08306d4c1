package com.norvatro.ard.cactus.uiaf;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens: gives the ViewHelper (under both names the screens use) and keeps
 * the activity in the ActivityStack while it lives.
 */
public class BaseActivity extends FragmentActivity {

    protected final ViewHelper viewHelper = new ViewHelper(this);
    protected final ViewHelper viewFinder = viewHelper;

    private boolean homeKeyEnabled = false;
    private boolean swipeBackEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    /** When enabled, the back key sends the app to the background instead of closing the screen. */
    public void setHomeKeyEnabled(boolean enabled) {
        homeKeyEnabled = enabled;
    }

    /** Records whether the screen may be closed by a swipe; no swipe gesture is drawn. */
    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    @Override
    public void onBackPressed() {
        if (homeKeyEnabled) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
