/*
 * Hides the soft keyboard shown for the view's window by passing the view's window token to the
 * input method manager; hideKeyboard only forwards to hide.
 */
package com.ym.ecpark.o2ostore.helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Hides the soft keyboard shown for a view's window. */
public class KeyboardHelper {

    public static void hide(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 asks for an unconditional hide. The call acts only while the view is attached,
        // because a detached view has no window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(View view) {
        hide(view);
    }
}
