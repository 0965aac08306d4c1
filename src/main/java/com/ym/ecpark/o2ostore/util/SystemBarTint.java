/*
 * Collects colours and a navigation-bar switch in a Builder, binds them to an activity with build,
 * and applies them with apply through a new SystemBarTintManager.
 */
package com.ym.ecpark.o2ostore.util;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/** Tints the status and navigation bars of an activity with SystemBarTintManager. */
public class SystemBarTint {

    private final Activity activity;
    /**
     * The builder is kept by reference, not copied. Setters called on it after build still change
     * what a later apply uses.
     */
    private final Builder builder;

    private SystemBarTint(Activity activity, Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each call creates a new manager for the activity. Status-bar tint is always enabled, while
     * the navigation-bar colour takes effect only if setNavigationBarEnabled(true) was called.
     */
    public void apply() {
        SystemBarTintManager manager = new SystemBarTintManager(activity);
        manager.setStatusBarTintEnabled(true);
        manager.setStatusBarTintColor(builder.statusBarColor);
        manager.setNavigationBarTintEnabled(builder.navigationBarEnabled);
        manager.setNavigationBarTintColor(builder.navigationBarColor);
    }

    public static class Builder {
        /**
         * Unset fields keep their Java defaults: colour 0, which is fully transparent, and the
         * navigation bar disabled.
         */
        private int statusBarColor;
        private boolean navigationBarEnabled;
        private int navigationBarColor;

        public Builder setStatusBarColor(int color) {
            statusBarColor = color;
            return this;
        }

        public Builder setNavigationBarEnabled(boolean enabled) {
            navigationBarEnabled = enabled;
            return this;
        }

        public Builder setNavigationBarColor(int color) {
            navigationBarColor = color;
            return this;
        }

        public SystemBarTint build(Activity activity) {
            return new SystemBarTint(activity, this);
        }
    }
}
