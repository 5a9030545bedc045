/*
 * Builds and runs a password prompt dialog. Builder collects the title, error text, password,
 * button texts and listeners; create inflates the layout and sets a system-alert window type, and
 * init binds the edit text and two buttons onto the dialog and attaches click listeners that
 * receive the builder. The dialog keeps the password and error text copied from the builder, and
 * its own setPositiveButton and setNegativeButton later replace the listeners that init attached.
 * These setters and show rely on the views init assigns, so the dialog must come from
 * Builder.create.
 */
package com.syviza.commons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syviza.commons.ui.R;

public class AdminPasswordDialog extends Dialog {

	/**
	 * Copied from Builder.mPassword in the constructor, so it is null unless Builder.setPassword
	 * was called.
	 */
	String mPassword;
	EditText mPasswordEditText;
	private Button mPositiveButton;
	private Button mNegativeButton;
	/**
	 * Holds the password_error_tips string loaded by the Builder constructor unless
	 * Builder.setError replaced it.
	 */
	String mErrorText;

	public AdminPasswordDialog(Builder builder) {
		super(builder.mContext, R.style.AdminPasswordDialog);
		mPassword = builder.mPassword;
		mErrorText = builder.mErrorText;
	}

	public String getPassword() {
		return mPassword;
	}

	public EditText getPasswordEditText() {
		return mPasswordEditText;
	}

	public void setNegativeButton(int resId, OnClickListener listener) {
		setNegativeButton(getContext().getString(resId), listener);
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	public void setPasswordEditText(EditText passwordEditText) {
		this.mPasswordEditText = passwordEditText;
	}

	public void setPositiveButton(int resId, OnClickListener listener) {
		setPositiveButton(getContext().getString(resId), listener);
	}

	@Override
	public void show() {
		// Clearing the text and the error on every show keeps a reopened dialog from showing the
		// previous attempt; mPasswordEditText must already have been set by Builder.init.
		if (!TextUtils.isEmpty(mPasswordEditText.getText())) {
			mPasswordEditText.setText("");
		}

		if (!TextUtils.isEmpty(mPasswordEditText.getError())) {
			// A null message with a null icon removes the error indicator from the field.
			mPasswordEditText.setError(null, null);
		}
		super.show();
	}

	public void setNegativeButton(String text, OnClickListener listener) {
		mNegativeButton.setText(text);
		// Replaces the listener that init attached; the caller's listener is wrapped together with
		// this dialog.
		mNegativeButton.setOnClickListener(new AdminPasswordCancelListener(this, listener));
	}

	public void setPositiveButton(String test, OnClickListener listener) {
		mPositiveButton.setText(test);
		mPositiveButton.setOnClickListener(new AdminPasswordConfirmListener(this, listener));
	}

	public static class Builder {
		private Context mContext;
		private String mPassword;
		private String mTitleText;
		private String mPositiveText;
		private String mNegativeText;
		OnClickListener mPositiveListener;
		OnClickListener mNegativeListener;
		String mErrorText;
		private DialogInterface.OnShowListener mOnShowListener;
		private DialogInterface.OnDismissListener mOnDismissListener;
		/**
		 * Defaults to false, so the dialog does not cancel on the back key unless cancelable(true)
		 * is called.
		 */
		private boolean cancelable;

		public Builder(Context context) {
			mContext = context;
			// Only the title and error text get resource defaults; the button texts start null, so
			// a button whose text was never set shows empty.
			mTitleText = context.getString(R.string.password_dialog_title);
			mErrorText = context.getString(R.string.password_error_tips);
		}

		public Builder cancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * Creates an {@link AdminPasswordDialog} with the arguments supplied to
		 * this builder.
		 * <p>
		 * Calling this method does not display the dialog.
		 */
		public AdminPasswordDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final AdminPasswordDialog dialog = new AdminPasswordDialog(this);
			final View layout = inflater.inflate(R.layout.custom_admin_password_dialog_layout, null);
			// TYPE_SYSTEM_ALERT puts the dialog in a system window layer instead of an activity's;
			// it is set before the content view is added and before any show.
			if (dialog.getWindow() != null) {
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
			init(layout, dialog);
			return dialog;
		}

		void init(View layout, final AdminPasswordDialog dialog) {
			dialog.mPasswordEditText = (EditText) layout.findViewById(R.id.edit_text);

			dialog.mPositiveButton = (Button) layout.findViewById(R.id.positiveButton);
			dialog.mNegativeButton = (Button) layout.findViewById(R.id.negativeButton);

			// The builder's stored listeners are not called here; the builder and the dialog are
			// handed to these listener objects instead.
			dialog.mPositiveButton.setOnClickListener(new AdminPasswordBuilderConfirmListener(this, dialog));
			dialog.mNegativeButton.setOnClickListener(new AdminPasswordBuilderCancelListener(this, dialog));

			TextView title = (TextView) layout.findViewById(R.id.title);
			title.setText(mTitleText);
			dialog.mPositiveButton.setText(mPositiveText);
			dialog.mNegativeButton.setText(mNegativeText);

			dialog.setOnShowListener(mOnShowListener);
			dialog.setOnDismissListener(mOnDismissListener);
			dialog.setCancelable(cancelable);

			// Width fills the window and height wraps the inflated layout.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		public Builder setError(String text) {
			mErrorText = text;
			return this;
		}

		public Builder setNegativeButton(int resId, OnClickListener listener) {
			return setNegativeButton(mContext.getString(resId), listener);
		}

		public Builder setOnDissmissListener(DialogInterface.OnDismissListener onDismissListener) {
			this.mOnDismissListener = onDismissListener;
			return this;
		}

		public Builder setOnShowListener(DialogInterface.OnShowListener onShowListener) {
			this.mOnShowListener = onShowListener;
			return this;
		}

		public Builder setPassword(String password) {
			mPassword = password;
			return this;
		}

		public Builder setPositiveButton(int resId, OnClickListener listener) {
			return setPositiveButton(mContext.getString(resId), listener);
		}

		public Builder setTitle(String text) {
			mTitleText = text;
			return this;
		}

		public Builder setError(int resId) {
			mErrorText = mContext.getString(resId);
			return this;
		}

		public Builder setNegativeButton(String text, OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setTitle(int resId) {
			mTitleText = mContext.getString(resId);
			return this;
		}

	}
}
