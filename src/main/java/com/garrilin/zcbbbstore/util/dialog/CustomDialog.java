/*
 * A prompt built from the dialog_custom layout, with its title, message and two buttons filled in
 * by a Builder. The setters only record values; create() inflates the layout and binds each
 * button, hiding any whose text was never set. A click runs the caller's listener, if any, and
 * then dismisses the dialog.
 */
package com.garrilin.zcbbbstore.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ym.ecpark.o2ostore.R;

/** The app's own prompt: a title, a message and up to two buttons. */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Setters return the builder for chaining; nothing is shown until create() and then the
	 * caller's show().
	 */
	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * Each call builds a fresh dialog from the current values, so one builder can make
		 * several.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom);
			((TextView) dialog.findViewById(R.id.custom_dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.custom_dialog_message)).setText(message);
			bind(dialog, (Button) dialog.findViewById(R.id.custom_dialog_positive), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) dialog.findViewById(R.id.custom_dialog_negative), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private static void bind(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Null text hides the button; text with a null listener gives a button that only
			// dismisses.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, as
					// with AlertDialog listeners.
					if (listener != null)
						listener.onClick(dialog, which);
					// Dismissal comes after the listener, so the listener runs while the dialog is
					// still showing.
					dialog.dismiss();
				}
			});
		}
	}
}
