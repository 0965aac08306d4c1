/*
 * Drives a row of single-character EditText cells for entering a license plate with a
 * LicensePlateKeyboardView instead of the system soft keyboard. Cells are registered in order with
 * bindCell or addCell, and focusIndex marks the cell that the next key fills. setKeyboard installs
 * a key listener that writes the key into that cell, moves focus forward and reports the joined
 * text through InputCallback. Touching a cell moves focusIndex to it and switches the keyboard
 * between its word layout (first cell) and number layout (all later cells). Delete clears the
 * current cell or steps back one cell.
 */
package com.ym.ecpark.o2ostore.helper;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.util.StringUtils;

import com.ym.ecpark.o2ostore.view.LicensePlateKeyboardView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LicensePlateInputHelper implements View.OnKeyListener, View.OnTouchListener {

    /**
     * Holds one registered cell; the order of these holders in cells is the order of characters in
     * the plate.
     */
    private class InputCell {
        public EditText editText;
    }


    /**
     * 车牌号输入变化的回调
     */
    public interface InputCallback {
        /**
         * 输入变化
         *
         * @param inputComplete 输入是否完整
         * @param inputText     输入的车牌号
         */
        void onInputChanged(boolean inputComplete, String inputText);
    }

    /**
     * Ordered cells; methods that index with focusIndex need at least one cell to have been added
     * first.
     */
    private List<InputCell> cells = new ArrayList<>();
    /**
     * Index into cells of the cell that the next key fills; moveNext, deleteLast and onTouch keep
     * it between 0 and cells.size() - 1.
     */
    private int focusIndex = 0;
    private InputCallback callback = null;
    private LicensePlateKeyboardView keyboard = null;


    private void focusCell(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setCursorVisible(true);
    }

    private void hideCursor(EditText editText) {
        editText.setCursorVisible(false);
    }

    /**
     * Runs only when the focused cell is already empty: it steps focus back one cell and clears
     * it, so delete on an empty third cell erases the second. At index 0 nothing changes.
     * Returning to the first cell brings back the word layout.
     */
    private void deleteLast() {
        synchronized (LicensePlateInputHelper.class) {
            InputCell cell;
            if (focusIndex > 0) {
                cell = cells.get(--focusIndex);
                cell.editText.setText(null);
                focusCell(cell.editText);
                if (focusIndex == 0) {
                    keyboard.showWordKeyboard();
                }
            }
        }
    }

    /**
     * Advances focus after a character is written but never past the last cell; at the last cell
     * focusIndex stays put, so a further key overwrites that cell. Every cell after the first uses
     * the number layout.
     */
    private void moveNext() {
        synchronized (LicensePlateInputHelper.class) {
            InputCell cell;
            if (focusIndex < cells.size() - 1) {
                cell = cells.get(++focusIndex);
                focusCell(cell.editText);
                keyboard.showNumberKeyboard();
            }
        }
    }

    /**
     * Clears the focused cell if it has text and otherwise uses deleteLast to clear the previous
     * one. Either way the callback gets inputComplete false, since at least one cell is now empty.
     */
    private void onDeletePressed() {
        InputCell cell = cells.get(focusIndex);
        if (cell.editText.length() == 0) {
            deleteLast();
        } else {
            cell.editText.setText(null);
            cell.editText.setCursorVisible(true);
        }
        if (callback != null) {
            callback.onInputChanged(false, getInputText());
        }
    }


    /**
     * 禁用系统软键盘
     */
    private void disableSoftInput(EditText editText) {
        // Calls setShowSoftInputOnFocus(false) by reflection so that focusing the cell does not
        // raise the system keyboard; any failure is printed and the cell keeps the default
        // behaviour.
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers a cell without turning off the system keyboard. Select-all-on-focus lets the next
     * input replace a tapped cell's character, and the touch listener sends taps to onTouch so
     * focusIndex follows the tap.
     */
    public void addCell(EditText editText) {
        InputCell inputCell = new InputCell();
        inputCell.editText = editText;
        inputCell.editText.getText();
        cells.add(inputCell);
        editText.setSelectAllOnFocus(true);
        editText.setCursorVisible(false);
        editText.setOnTouchListener(this);
    }


    /**
     * 绑定一个输入框
     *
     * @param editText 输入框
     */
    public void bindCell(EditText editText) {
        addCell(editText);
        // 禁止系统软键盘弹出
        disableSoftInput(editText);
    }

    /**
     * 清除所有已输入的内容
     */
    public void clearAll() {
        // Clears every cell but leaves focusIndex where it was, only hiding that cell's cursor.
        InputCell cell;
        for (int i = cells.size() - 1; i >= 0; i--) {
            cell = cells.get(i);
            cell.editText.setText(null);
        }
        cell = cells.get(focusIndex);
        cell.editText.setCursorVisible(false);
    }


    public LicensePlateKeyboardView getKeyboard() {
        return keyboard;
    }

    /**
     * Joins the cells in order. Empty cells add nothing, so the length equals the number of filled
     * cells, which is how the key listener decides whether input is complete.
     */
    public String getInputText() {
        StringBuilder builder = new StringBuilder();
        for (InputCell cell : cells) {
            builder.append(cell.editText.getText().toString());
        }
        return builder.toString();
    }

    /**
     * Hides the custom keyboard when one is set, otherwise asks InputMethodManager to hide the
     * system keyboard for the focused cell's window; the focused cell's cursor is hidden in both
     * cases.
     */
    public void hideKeyboard() {
        InputCell cell = cells.get(focusIndex);
        if (keyboard != null)
            keyboard.hideKeyboard();
        else {
            InputMethodManager imm = (InputMethodManager)
                    cell.editText.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(cell.editText.getWindowToken(), 0);
        }
        hideCursor(cell.editText);
    }

    public void setCurrentText(CharSequence text) {
        InputCell cell = cells.get(focusIndex);
        cell.editText.setText(text);
    }

    public void setKeyboard(LicensePlateKeyboardView keyboard) {
        if (keyboard != null) {
            this.keyboard = keyboard;
            // Any key except delete counts as a character: it fills the focused cell, focus moves
            // on, and completeness is checked. Example with 7 cells: after the seventh key
            // getInputText has length 7, so inputComplete is true and the last cell's cursor is
            // hidden.
            this.keyboard.setKeyboardListener((idx, code, name) -> {
                if (code == KeyEvent.KEYCODE_DEL) {
                    onDeletePressed();
                } else {
                    setCurrentText(name);
                    moveNext();
                    if (callback != null) {
                        String inputText = getInputText();
                        boolean inputComplete = inputText.length() == cells.size();
                        if (inputComplete) {
                            hideCursor(cells.get(focusIndex).editText);
                        }
                        callback.onInputChanged(inputComplete, inputText);
                    }
                }
            });
        }
    }

    @Override
    public boolean onKey(View v, int code, KeyEvent event) {
        // Consumes delete key events and acts only on key release, so one press deletes once;
        // other keys return false and keep their default handling.
        if (code == KeyEvent.KEYCODE_DEL) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onDeletePressed();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a custom keyboard, touches are ignored here. Returning false lets the EditText
        // still take focus and handle the touch itself.
        if (this.keyboard != null) {
            EditText editText = (EditText) v;
            editText.setCursorVisible(true);
            if (cells.get(0).editText == v) {
                focusIndex = 0;
                keyboard.showWordKeyboard();
            } else {
                keyboard.showNumberKeyboard();
                synchronized (LicensePlateInputHelper.class) {
                    // The search starts at 1 because the first cell was handled above; a view not
                    // found in cells leaves focusIndex unchanged.
                    for (int i = 1; i < cells.size(); i++) {
                        if (cells.get(i).editText == v) {
                            focusIndex = i;
                            break;
                        }
                    }
                }
            }
        }
        return false;
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears all cells, then fills them from the start with one character each. Empty text, or
     * text longer than the cell count, is ignored. For example "AB" with 7 cells fills cells 0 and
     * 1 and leaves the rest empty. focusIndex and the callback are not touched.
     */
    public void setText(String text) {
        if (StringUtils.isNotEmpty(text)) {
            if (text.length()<=cells.size()){
                InputCell cell;
                for (int i= cells.size()-1; i>=0; i--){
                    cell=cells.get(i);
                    cell.editText.setText(null);
                }
                char[] chars=text.toCharArray();
                for (int i=0;i<chars.length;i++){
                    cell=cells.get(i);
                    cell.editText.setText(String.valueOf(chars[i]));
                }
            }
        }
    }


}
