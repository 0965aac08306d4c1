/*
 * Builds a plain dialog in code: a vertical column of title, content text, a cancel button and a
 * confirm button, with Chinese default labels. The setters return the dialog, so calls can be
 * chained before show. Each button calls its listener if one is set and otherwise just dismisses.
 * A listener that should also close the dialog must dismiss it itself.
 */
package com.garrilin.zcbbbstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** An alert with a title, an optional content line, and confirm / cancel buttons. */
public class SweetAlertDialog extends Dialog {

	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	private int alertType = NORMAL_TYPE;
	private final TextView titleView;
	private final TextView contentView;
	private final Button cancelButton;
	private final Button confirmButton;
	private OnSweetClickListener cancelListener;
	private OnSweetClickListener confirmListener;

	public SweetAlertDialog(Context context) {
		super(context);
		// A window feature must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		contentView = new TextView(context);
		cancelButton = new Button(context);
		confirmButton = new Button(context);
		cancelButton.setText("取消");
		confirmButton.setText("确定");
		root.addView(titleView);
		root.addView(contentView);
		root.addView(cancelButton);
		root.addView(confirmButton);
		// The views are created here rather than inflated, so the final fields are set before any
		// setter can run.
		setContentView(root);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null)
					cancelListener.onClick(SweetAlertDialog.this);
				else
					dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmListener != null)
					confirmListener.onClick(SweetAlertDialog.this);
				else
					dismiss();
			}
		});
	}

	public void changeAlertType(int alertType) {
		this.alertType = alertType;
	}

	public SweetAlertDialog setTitleText(String text) {
		titleView.setText(text);
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		cancelButton.setText(text);
		return this;
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden button takes no space in the column.
	 */
	public SweetAlertDialog showCancelButton(boolean show) {
		cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog showContentText(boolean show) {
		contentView.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelListener = listener;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmListener = listener;
		return this;
	}
}
