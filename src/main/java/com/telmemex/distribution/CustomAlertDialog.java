/*
 * Builds and shows a simple alert dialog from a custom layout. Builder collects the icon, title,
 * message, two buttons and cancelable flag into DialogParams, and create() passes them to apply(),
 * which fills the layout's views. Both buttons share one click handler, which forwards the click
 * to the caller's listener for that button and then dismisses the dialog.
 */
package com.telmemex.distribution;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomAlertDialog extends Dialog {

	private android.view.View.OnClickListener mPositiveOnClickListener;
	private android.view.View.OnClickListener mNegativeOnClickListener;

	/**
	 * The constructor is protected, so callers are expected to go through Builder.create(), which
	 * also applies the parameters.
	 */
	protected CustomAlertDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_alert_dialog);
		// The alpha byte is zero, so the window background is fully transparent and only the
		// layout's own drawing shows.
		ColorDrawable dw = new ColorDrawable(0x00ff00);
		getWindow().setBackgroundDrawable(dw);
	}

	/**
	 * Hides the title area when there is no title, and the bottom area when neither button has
	 * text. Each other view is set and made visible only when its value is non-empty.
	 */
	private void apply(DialogParams dialogParams) {
		if (TextUtils.isEmpty(dialogParams.mTitle)) {
			findViewById(R.id.title_area).setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(dialogParams.mNegativeButtonText) && TextUtils.isEmpty(dialogParams.mPositiveButtonText)) {
			findViewById(R.id.bottom_area).setVisibility(View.GONE);
		}
		// Zero means no icon was set, so the layout's own image is left unchanged.
		if (dialogParams.mIconId != 0) {
			((ImageView) findViewById(R.id.icon)).setImageResource(dialogParams.mIconId);
		}
		if (!TextUtils.isEmpty(dialogParams.mTitle)) {
			findViewById(R.id.title_area).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.title)).setText(dialogParams.mTitle);
		}
		if (!TextUtils.isEmpty(dialogParams.mMessage)) {
			findViewById(R.id.message).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.message)).setText(dialogParams.mMessage);
		}
		if (!TextUtils.isEmpty(dialogParams.mNegativeButtonText)) {
			findViewById(R.id.negative_btn).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.negative_btn))
					.setText(dialogParams.mNegativeButtonText);
			findViewById(R.id.negative_btn).setOnClickListener(
					mButtonClickListener);
		}
		if (!TextUtils.isEmpty(dialogParams.mPositiveButtonText)) {
			findViewById(R.id.positive_btn).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.positive_btn))
					.setText(dialogParams.mPositiveButtonText);
			findViewById(R.id.positive_btn).setOnClickListener(
					mButtonClickListener);
		}
		// These listeners are copied even when the button text is empty. They are only invoked
		// from buttons that got mButtonClickListener above.
		mPositiveOnClickListener = dialogParams.mPositiveButtonListener;
		mNegativeOnClickListener = dialogParams.mNegativeButtonListener;
	}

	/**
	 * 对话框参数
	 */
	static class DialogParams {
		public final Context mContext;
		public int mIconId;
		public String mTitle;
		public String mMessage;
		public String mPositiveButtonText;
		/**
		 * Can be null. The shared click handler checks for null and still dismisses the dialog.
		 */
		public android.view.View.OnClickListener mPositiveButtonListener;
		public String mNegativeButtonText;
		public android.view.View.OnClickListener mNegativeButtonListener;
		public boolean mCancelable;

		DialogParams(Context context) {
			mContext = context;
		}
	}

	/**
	 * 不带样式的对话框建造器
	 */
	public static class Builder {
		private DialogParams dialogParams;

		public Builder(Context context) {
			dialogParams = new DialogParams(context);
		}

		public Builder setIcon(int resId) {
			dialogParams.mIconId = resId;
			return this;
		}

		public Builder setTitle(String title) {
			dialogParams.mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			dialogParams.mMessage = message;
			return this;
		}

		/**
		 * The resource string is looked up from the builder's context at once, not when the dialog
		 * is created.
		 */
		public Builder setPositiveButton(int resId,
				android.view.View.OnClickListener listener) {
			dialogParams.mPositiveButtonListener = listener;
			dialogParams.mPositiveButtonText = dialogParams.mContext
					.getString(resId);
			return this;
		}

		public Builder setPositiveButton(String text,
				android.view.View.OnClickListener listener) {
			dialogParams.mPositiveButtonText = text;
			dialogParams.mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int resId,
				android.view.View.OnClickListener listener) {
			dialogParams.mNegativeButtonText = dialogParams.mContext
					.getString(resId);
			dialogParams.mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text,
				android.view.View.OnClickListener listener) {
			dialogParams.mNegativeButtonText = text;
			dialogParams.mNegativeButtonListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			dialogParams.mCancelable = cancelable;
			return this;
		}

		/**
		 * Each call creates a new dialog from the current parameters, so one builder can produce
		 * several dialogs.
		 */
		public CustomAlertDialog create() {
			CustomAlertDialog dialog = new CustomAlertDialog(
					dialogParams.mContext);
			dialog.apply(dialogParams);
			dialog.setCancelable(dialogParams.mCancelable);
			// Tapping outside closes the dialog only when it is cancelable. Otherwise the flag is
			// left at the Dialog default.
			if (dialogParams.mCancelable) {
				dialog.setCanceledOnTouchOutside(true);
			}
			return dialog;
		}
	}

	/**
	 * This is a field initializer, so it already exists when apply() attaches it during create().
	 */
	View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.positive_btn:
				if (mPositiveOnClickListener != null) {
					// The caller gets the button view itself, found again by id, not the view
					// passed to this handler.
					mPositiveOnClickListener
							.onClick(CustomAlertDialog.this
									.findViewById(R.id.positive_btn));
				}
				break;
			case R.id.negative_btn:
				if (mNegativeOnClickListener != null) {
					mNegativeOnClickListener
							.onClick(CustomAlertDialog.this
									.findViewById(R.id.negative_btn));
				}
				break;
			default:
				break;
			}
			// The dialog is dismissed after any button click, whether or not a listener was given.
			CustomAlertDialog.this.dismiss();
		}
	};
}
