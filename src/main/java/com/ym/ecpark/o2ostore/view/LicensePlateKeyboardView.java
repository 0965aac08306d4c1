/*
 * Hosts two soft keyboards, a word keyboard and a number keyboard, and holds at most one of them
 * as its only child. Both are inflated once at construction, and every key shares one
 * KeyClickListener. The first key of either keyboard swaps to the other, and the second reports
 * KeyEvent.KEYCODE_DEL. Every other key reports its TextView text. Reports go to the single
 * KeyboardListener; until one is set, clicks do nothing at all, including the swap keys.
 */
package com.ym.ecpark.o2ostore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ym.ecpark.o2ostore.R;

public class LicensePlateKeyboardView extends FrameLayout {

    /**
     * Each call carries either key = KEYCODE_DEL with keyStr null, or key = 0 with keyStr set to
     * the key's label. v is the pressed key view.
     */
    public static interface KeyboardListener {
        void onKey(View v, int key, String keyStr);
    }

    /**
     * Read on every click; while null, key presses are ignored.
     */
    private KeyboardListener keyboardListener = null;
    private KeyClickListener keyClickListener;
    /**
     * Kept for the view's lifetime and swapped in and out rather than reinflated, so the listener
     * wiring is done only once.
     */
    private View wordKeyboardView = null;
    private View numberKeyboardView = null;
    /**
     * 0 means no keyboard attached yet, 1 the word keyboard and 2 the number keyboard. Only the
     * show methods change it; hideKeyboard leaves it as it was.
     */
    private int currentKeyboardType = 0;

    /**
     * Runs from every constructor after super. Inflating with a null root drops layout params set
     * on the layout's root, so addView later applies this FrameLayout's defaults.
     */
    private void initViews(Context context) {
        keyClickListener = new KeyClickListener();
        wordKeyboardView = View.inflate(context, 2131427403, null);
        // Being clickable, the keyboard consumes taps that land between keys instead of letting
        // them reach views behind it.
        wordKeyboardView.setClickable(true);

        // key_word_1 is the swap key and key_word_2 is delete. Every id wired here must exist in
        // the inflated layout, or findViewById returns null and this call throws.
        wordKeyboardView.findViewById(R.id.key_word_1).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_2).setOnClickListener(keyClickListener);
        // From key 3 on these are character keys. onClick casts them to TextView, so each must be
        // a TextView or a subclass of it.
        wordKeyboardView.findViewById(R.id.key_word_3).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_4).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_5).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_6).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_7).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_8).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_9).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_10).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_11).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_12).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_13).setOnClickListener(keyClickListener);

        wordKeyboardView.findViewById(R.id.key_word_14).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_15).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_16).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_17).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_18).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_19).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_20).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_21).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_22).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_23).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_24).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_25).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_26).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_27).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_28).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_29).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_30).setOnClickListener(keyClickListener);

        wordKeyboardView.findViewById(R.id.key_word_31).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_32).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_33).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_34).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_35).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_36).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_37).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_38).setOnClickListener(keyClickListener);
        wordKeyboardView.findViewById(R.id.key_word_39).setOnClickListener(keyClickListener);


        // Wired the same way as the word keyboard: key_number_1 swaps back, key_number_2 deletes,
        // and the rest are TextView character keys.
        numberKeyboardView = View.inflate(context, 2131427402, null);
        numberKeyboardView.setClickable(true);
        numberKeyboardView.findViewById(R.id.key_number_1).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_2).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_3).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_4).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_5).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_6).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_7).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_8).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_9).setOnClickListener(keyClickListener);

        numberKeyboardView.findViewById(R.id.key_number_10).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_11).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_12).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_13).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_14).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_15).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_16).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_17).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_18).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_19).setOnClickListener(keyClickListener);

        numberKeyboardView.findViewById(R.id.key_number_20).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_21).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_22).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_23).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_24).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_25).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_26).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_27).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_28).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_29).setOnClickListener(keyClickListener);

        numberKeyboardView.findViewById(R.id.key_number_30).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_31).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_32).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_33).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_34).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_35).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_36).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_37).setOnClickListener(keyClickListener);
        numberKeyboardView.findViewById(R.id.key_number_38).setOnClickListener(keyClickListener);
    }

    /**
     * No constructor attaches a keyboard. The view stays empty, and isKeyboardShowing returns
     * false, until a show method runs.
     */
    public LicensePlateKeyboardView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public LicensePlateKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LicensePlateKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Only visibility changes and the child stays attached. GONE also gives up the layout space,
     * which INVISIBLE would keep.
     */
    public void hideKeyboard() {
        if (getVisibility() != View.GONE) {
            this.setVisibility(View.GONE);

        }

    }

    /**
     * Both checks are needed: a visible view with no keyboard attached yet, or an attached
     * keyboard that is hidden, both count as not showing. Only this view's own visibility is
     * checked.
     */
    public boolean isKeyboardShowing() {
        return getChildCount() > 0 && getVisibility() == View.VISIBLE;
    }

    /**
     * removeAllViews keeps a single child and detaches the other keyboard before this one is
     * added. The type guard skips a needless remove and re-add when the number keyboard is already
     * attached.
     */
    public void showNumberKeyboard() {
        if (currentKeyboardType != 2) {
            removeAllViews();
            addView(numberKeyboardView);
            currentKeyboardType = 2;
        }
        // Visibility is handled apart from the swap, so a hidden keyboard of the same type is
        // shown again.
        if (getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Mirror of showNumberKeyboard, using type 1 and the word keyboard.
     */
    public void showWordKeyboard() {
        if (currentKeyboardType != 1) {
            removeAllViews();
            addView(wordKeyboardView);
            currentKeyboardType = 1;
        }
        if (getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);

        }
    }

    /**
     * False both for the number keyboard and before any keyboard has been shown, when the type is
     * 0.
     */
    public boolean getNowIsWordKeyBoard() {
        if(currentKeyboardType==1){
            return true;
        }else {
            return  false;
        }
    }




    /**
     * Replaces any previous listener. Passing null turns off all key handling, including the
     * keyboard swap.
     */
    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    private class KeyClickListener implements View.OnClickListener {

        KeyClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Because this check comes first, the swap keys also do nothing while no listener is
            // set.
            if (keyboardListener != null) {
                int key = 0;
                String keyStr = null;
                switch (v.getId()) {
                    // The swap keys return early, so the listener never hears about them.
                    case R.id.key_word_1:
                        showNumberKeyboard();
                        return;
                    case R.id.key_number_1:
                        showWordKeyboard();
                        return;

                    // Both delete keys produce the same report; only v tells them apart.
                    case R.id.key_number_2:
                        key = KeyEvent.KEYCODE_DEL;
                        break;

                    case R.id.key_word_2:
                        key = KeyEvent.KEYCODE_DEL;
                        break;
                    default:
                        // Every other key is treated as a character key. Example: a key labelled A
                        // gives onKey(v, 0, "A"). A wired key that is not a TextView would throw
                        // ClassCastException here.
                        keyStr = ((TextView) v).getText().toString();
                }
                keyboardListener.onKey(v, key, keyStr);
            }
        }
    }
}
