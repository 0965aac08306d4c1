package com.ym.ecpark.o2ostore.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ym.ecpark.o2ostore.R;

import java.lang.reflect.Method;

/**
 * The app's plain dialog: a title, a content text and up to two buttons. A button given a method
 * name calls that method (any visibility, one parameter taking this dialog) on the callback target;
 * a button without one closes the dialog. The progress mode shows a spinner and a text instead of
 * the content and buttons. The left button is hidden until it is given a listener.
 */
public class CurrencyDialog extends Dialog {

    private Object callBackTarget;
    private Object data;

    public CurrencyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_currency);
        setButton(R.id.tvEasyDialogConfirm, null, null);
        findViewById(R.id.tvEasyDialogCancel).setVisibility(View.GONE);
    }

    public static <T extends CurrencyDialog> T builder(Class<T> cls, Activity activity) {
        try {
            T dialog = cls.getConstructor(Context.class).newInstance(activity);
            dialog.setOwnerActivity(activity);
            return dialog;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot build " + cls.getName(), e);
        }
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tvEasyDialogTitle)).setText(title);
    }

    public void setContent(String content) {
        ((TextView) findViewById(R.id.tvEasyDialogContent)).setText(content);
    }

    /** Centres the content text. */
    public void setCenter() {
        ((TextView) findViewById(R.id.tvEasyDialogContent)).setGravity(Gravity.CENTER);
    }

    public void setCallBackTarget(Object target) {
        this.callBackTarget = target;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setRightBtnClickListener(String methodName, String text) {
        setButton(R.id.tvEasyDialogConfirm, methodName, text);
    }

    public void setLeftBtnClickListener(String methodName, String text) {
        setButton(R.id.tvEasyDialogCancel, methodName, text);
    }

    public void setRightBtnText(String text) {
        ((TextView) findViewById(R.id.tvEasyDialogConfirm)).setText(text);
    }

    /** Loading mode: a spinner with the given text, no buttons, not cancelable. */
    public void setProgressModel(String text) {
        findViewById(R.id.tvEasyDialogTitle).setVisibility(View.GONE);
        findViewById(R.id.tvEasyDialogContent).setVisibility(View.GONE);
        findViewById(R.id.llEasyDialogButtons).setVisibility(View.GONE);
        findViewById(R.id.cvProgressLayout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvEasyDialogProgressContent)).setText(text);
        setCancelable(false);
    }

    private void setButton(int id, final String methodName, String text) {
        TextView button = findViewById(id);
        button.setVisibility(View.VISIBLE);
        if (text != null) {
            button.setText(text);
        }
        button.setOnClickListener(v -> {
            if (methodName == null || callBackTarget == null) {
                dismiss();
            } else {
                callBack(callBackTarget, methodName, this);
            }
        });
    }

    /**
     * Calls target.methodName(dialog): the method is looked up by name through the target's class
     * and its superclasses, with one parameter that takes the dialog.
     */
    static void callBack(Object target, String methodName, Dialog dialog) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.getName().equals(methodName) && types.length == 1 && types[0].isInstance(dialog)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(target, dialog);
                    } catch (Exception e) {
                        throw new IllegalStateException("dialog callback " + methodName + " failed", e);
                    }
                    return;
                }
            }
        }
        throw new IllegalStateException("no dialog callback " + methodName + " on " + target.getClass().getName());
    }
}
