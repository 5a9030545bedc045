/*
 * A non-cancelable software update dialog whose views are looked up from a fixed layout in the
 * constructor. All three buttons start hidden, and callers reveal them by setting click listeners.
 * The download flow then runs through startDownload, setProgress, and either startInstall or
 * downloadlFail. startDownload, startInstall and downloadlFail each turn the negative button into
 * a single status button and hide the positive one. Getters expose the found views, while the
 * setters only swap the stored references without touching the layout.
 */
package com.syviza.commons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syviza.commons.ui.R;
import com.daimajia.numberprogressbar.NumberProgressBar;

public class UpdateDialog extends Dialog {

    /**
     * Update title view, separate from mDialogTitle, which is the dialog header set to the
     * software update string.
     */
    private TextView mTitle;
    private Button mNegativeButton;
    private Button mNeutralButton;
    private Button mPositiveButton;
    private TextView mDialogTitle;
    private TextView mUpdateMessageTV;

    /**
     * Returns the same view as getmTitle.
     */
    public TextView getUpdateTitleTextView() {
        return mTitle;
    }

    private NumberProgressBar mProgressBar;

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        // Views are looked up here, so the getters and other methods can be used right after
        // construction.
        initView();
    }

    /**
     * Re-enables the negative button, which startDownload and startInstall disable, and makes a
     * click on it close the dialog.
     */
    public void downloadlFail() {
        mNegativeButton.setBackgroundResource(R.drawable.dialog_single_btn_selector);
        mNegativeButton.setText(getContext().getResources().getString(R.string.download_fail));
        mNegativeButton.setOnClickListener(new UpdateDismissListener(this));
        mNegativeButton.setEnabled(true);

        // Leaves the negative button as the only action.
        mPositiveButton.setVisibility(View.GONE);
    }

    public TextView getmDialogTitle() {
        return mDialogTitle;
    }

    public Button getmNegativeButton() {
        return mNegativeButton;
    }

    public Button getmNeutralButton() {
        return mNeutralButton;
    }

    public Button getmPositiveButton() {
        return mPositiveButton;
    }

    public NumberProgressBar getmProgressBar() {
        return mProgressBar;
    }

    public TextView getmTitle() {
        return mTitle;
    }

    public TextView getmUpdateMessageTV() {
        return mUpdateMessageTV;
    }

    /**
     * Returns the same view as getmUpdateMessageTV.
     */
    public TextView getmUpdateMessageTextView() {
        return mUpdateMessageTV;
    }

    public void initView() {
        // setContentView must run before the findViewById calls, which search this layout.
        setContentView(R.layout.custom_update_dialog_layout);
        mProgressBar = (NumberProgressBar) findViewById(R.id.progress_bar);
        mUpdateMessageTV = (TextView) findViewById(R.id.update_content_tv);
        mNegativeButton = (Button) findViewById(R.id.negativeButton);
        mPositiveButton = (Button) findViewById(R.id.positiveButton);
        mNeutralButton = (Button) findViewById(R.id.neutralButton);
        mTitle = (TextView) findViewById(R.id.update_title_tv);
        mDialogTitle = (TextView) findViewById(R.id.title);
        mDialogTitle.setText(getContext().getResources().getString(R.string.software_update));
        // All buttons start hidden; the set...ClickListener methods show them.
        mPositiveButton.setVisibility(View.GONE);
        mNegativeButton.setVisibility(View.GONE);
        mNeutralButton.setVisibility(View.GONE);

        // Neither a back press nor a touch outside closes the dialog, so it closes only through a
        // button handler or an explicit dismiss().
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setDescriptionMessage(String message) {
        mUpdateMessageTV.setText(message);
    }

    public void setNegativeClickListener(String title, View.OnClickListener listener) {
        if (mNegativeButton.getVisibility() != View.VISIBLE) {
            mNegativeButton.setVisibility(View.VISIBLE);
        }
        mNegativeButton.setText(title);
        mNegativeButton.setOnClickListener(listener);
    }

    /**
     * Unlike the other two setters, this keeps the button text from the layout.
     */
    public void setNeutralClickListener(View.OnClickListener listener) {
        if (mNeutralButton.getVisibility() != View.VISIBLE) {
            mNeutralButton.setVisibility(View.VISIBLE);
        }
        mNeutralButton.setOnClickListener(listener);
    }

    public void setPositiveClickListener(String title, View.OnClickListener listener) {
        if (mPositiveButton.getVisibility() != View.VISIBLE) {
            mPositiveButton.setVisibility(View.VISIBLE);
        }
        mPositiveButton.setText(title);
        mPositiveButton.setOnClickListener(listener);
    }

    /**
     * The value is passed straight to the progress bar without scaling.
     */
    public void setProgress(int downloadsize) {
        mProgressBar.setProgress(downloadsize);
    }

    public void setUpdateTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Replaces only the stored reference; the view in the layout is unchanged, and later calls act
     * on the new view.
     */
    public void setmDialogTitle(TextView mDialogTitle) {
        this.mDialogTitle = mDialogTitle;
    }

    public void setmNegativeButton(Button mNegativeButton) {
        this.mNegativeButton = mNegativeButton;
    }

    public void setmNeutralButton(Button mNeutralButton) {
        this.mNeutralButton = mNeutralButton;
    }

    public void setmPositiveButton(Button mPositiveButton) {
        this.mPositiveButton = mPositiveButton;
    }

    public void setmProgressBar(NumberProgressBar mProgressBar) {
        this.mProgressBar = mProgressBar;
    }

    public void setmTitle(TextView mTitle) {
        this.mTitle = mTitle;
    }

    public void setmUpdateMessageTV(TextView mUpdateMessageTV) {
        this.mUpdateMessageTV = mUpdateMessageTV;
    }

    public void startDownload() {
        mProgressBar.setVisibility(View.VISIBLE);
        mNegativeButton.setBackgroundResource(R.drawable.dialog_single_btn_selector);
        mNegativeButton.setText(getContext().getResources().getString(R.string.software_downloading));
        // Clearing the listener and disabling the button turn it into a status label while
        // downloading.
        mNegativeButton.setOnClickListener(null);
        mNegativeButton.setEnabled(false);
        // Hides the positive button, leaving only the status button visible.
        mPositiveButton.setVisibility(View.GONE);
    }

    /**
     * Same button changes as startDownload with an installing label, but the progress bar
     * visibility is not touched.
     */
    public void startInstall() {
        mNegativeButton.setBackgroundResource(R.drawable.dialog_single_btn_selector);
        mNegativeButton.setText(getContext().getResources().getString(R.string.software_installing));
        mNegativeButton.setOnClickListener(null);
        mNegativeButton.setEnabled(false);
        mPositiveButton.setVisibility(View.GONE);
    }
}
