/*
 * Builds a non-cancelable dialog from the my_alert_dialog layout. The Builder collects a title, a
 * version, a message and up to two button texts with their listeners. create inflates the layout,
 * fills the three text views and hands each button to bind. A button whose text was never set is
 * hidden; a set button runs its listener, if any, with this dialog and its BUTTON_POSITIVE or
 * BUTTON_NEGATIVE code, then dismisses the dialog.
 */
package com.zendetro.traffic.dt.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendetro.traffic.dt.R;

/**
 * 版本更新对话框：标题、版本、更新内容和两个按钮
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The setters can be called in any order before create, and a later call overwrites an earlier
	 * one; nothing is checked, so unset texts reach setText as null.
	 */
	public static class Builder {
		private Context context;
		private String title, version, message;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setVersion(String version) {
			this.version = version;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Either button closes the dialog after its listener has run; Back does not close it.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.my_alert_dialog, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.version)).setText(version);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			bind(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			dialog.setCancelable(false);
			return dialog;
		}

		private void bind(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only null text hides the button; an empty string still shows a blank button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// Dismisses after the listener, so the listener still sees the dialog open; a
					// null listener gives a button that only closes.
					dialog.dismiss();
				}
			});
		}
	}
}
