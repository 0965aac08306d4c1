/*
 * Remembers the last fragment shown for each fragment class and shows one at a time. Each show
 * call builds a single transaction: it removes a replaced instance of the same class, hides every
 * other added fragment, and then shows or adds the requested one. The transaction is executed at
 * once, so isAdded already reflects it when the method returns.
 */
package com.norvatro.ard.cactus.uiaf;

import android.app.Fragment;
import android.app.FragmentTransaction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows one fragment at a time in a container: the others it has shown are hidden, and
 * showFragmentOfClass keeps one instance per class.
 */
public class ManageFragmentActivity extends BaseActivity {

    /**
     * Keyed by fragment class, so a second instance of the same class replaces the first entry;
     * iteration follows insertion order.
     */
    private final Map<Class<?>, Fragment> fragments = new LinkedHashMap<>();

    public Fragment showFragment(Fragment fragment, int containerId) {
        // put returns the instance stored before for this class, which the next check drops from
        // the manager when it is a different object that is still added.
        Fragment previous = fragments.put(fragment.getClass(), fragment);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (previous != null && previous != fragment && previous.isAdded()) {
            transaction.remove(previous);
        }
        // The map already holds the new fragment here, so the loop skips it by identity; fragments
        // that are not added are left alone.
        for (Fragment other : fragments.values()) {
            if (other != fragment && other.isAdded()) {
                transaction.hide(other);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, fragment.getClass().getName());
        }
        // Committing allows state loss so the call still goes through after the activity has saved
        // its state; executePendingTransactions then applies the change synchronously.
        transaction.commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
        return fragment;
    }

    public Fragment showFragmentOfClass(Class<? extends Fragment> cls, int containerId) {
        Fragment fragment = fragments.get(cls);
        if (fragment == null) {
            try {
                // newInstance needs an accessible no-argument constructor; any failure is rethrown
                // as IllegalStateException naming the class.
                fragment = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + cls.getName(), e);
            }
        }
        return showFragment(fragment, containerId);
    }
}
