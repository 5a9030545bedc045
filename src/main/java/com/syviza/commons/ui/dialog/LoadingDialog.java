/*
 * Wraps an AlertDialog that shows a loading spinner, or a success, failure or warning state with
 * an icon and message. The Builder collects messages, delay, cancelability, window type and
 * listeners. The constructor copies them and creates the underlying dialog. show() presents the
 * plain loading state and schedules nothing. show(STATUS) presents the chosen state and, through
 * dismissDelay, schedules a dismiss on a main-thread Handler unless the delay is
 * NEVER_DISMISS_DELAY. Both forms first clear any pending dismiss, so an older timer cannot close
 * a newer state.
 */
package com.syviza.commons.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.syviza.commons.ui.R;
import com.syviza.commons.ui.indicators.LoadingIndicatorView;

/**
 * 加载进度对话框，可在加载成功后自动消失或者失败时由用户点击取消
 *
 */
public class LoadingDialog {
    AlertDialog mDialog = null;
    private String mLoadingMsg;
    private String mFailedMsg;
    private String mWarningMsg;
    private String mTipMsg;
    private String mSuccessMsg;
    /**
     * The delay in milliseconds used by the next show(STATUS). NEVER_DISMISS_DELAY (-1) keeps that
     * one show open, and the value then resets to 800.
     */
    private long mDismissDelay;
    private boolean mCancelable;
    private OnShowListener mShowListener;
    private OnDismissListener mDismissListener;
    private OnCancelListener mCancelListener;
    private View mDialogContainer;
    /**
     * -1 means no custom icon, so SUCCESS uses icon_loading_complete.
     */
    private int mSuccessImageResId = -1;
    /**
     * Bound to the main looper, so the dismiss task runs on the UI thread whichever thread calls
     * show(STATUS).
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * In milliseconds. It is the builder default, and also the value restored after a
     * never-dismiss show.
     */
    private static final long DEFAULT_AUTO_DISMISS_DELAY = 800;
    private static final long NEVER_DISMISS_DELAY = -1;

    public static enum STATUS {
        LOADING, SUCCESS, FAIL, WARNING
    }

    public LoadingDialog(Builder builder) {
        Context context = builder.builder.getContext();
        // Inflated once and reused by every show, so text and visibility changes carry over
        // between shows except where show() resets them.
        mDialogContainer = LayoutInflater.from(context).inflate(R.layout.dialog_loading_layout, null);
        // The window type is applied before the first show. The builder's default is
        // TYPE_APPLICATION.
        mDialog = builder.builder.create();

        // 设置dialog窗口类型
        mDialog.getWindow().setType(builder.type);
        mLoadingMsg = builder.strLoading;
        mSuccessMsg = builder.strSuccess;
        mFailedMsg = builder.strFailed;
        mWarningMsg = builder.strWarning;
        mDismissDelay = builder.autoDismissDelay;
        mCancelable = builder.cancelable;
        mShowListener = builder.showListener;
        mDismissListener = builder.dismissListener;
        mCancelListener = builder.cancelListener;
        init();
    }

    private void dismissDelay(long delay) {
        // Drops any earlier pending dismiss so only the newest schedule applies. With -1 the
        // dialog stays up but becomes cancelable, so the user can close it, and the stored delay
        // falls back to 800. For example, setmDismissDelay(-1) then show(FAIL) leaves the error on
        // screen, and a later show(SUCCESS) closes it after 800 ms.
        mHandler.removeCallbacksAndMessages(null);
        if (NEVER_DISMISS_DELAY == delay) {
            mDismissDelay = DEFAULT_AUTO_DISMISS_DELAY;
            mDialog.setCancelable(true);
            return;
        }
        // Any other delay restores the configured cancelability and posts the dismiss task. For
        // example, 800 runs it about 0.8 s later.
        mDialog.setCancelable(mCancelable);
        mHandler.postDelayed(new LoadingDismissTask(this), delay);
    }

    private View getView(int id) {
        return mDialogContainer.findViewById(id);
    }

    private void init() {
        // Listeners and cancelability are applied once here. dismissDelay can later change
        // cancelability.
        mDialog.setOnShowListener(mShowListener);
        mDialog.setOnDismissListener(mDismissListener);
        mDialog.setOnCancelListener(mCancelListener);
        mDialog.setCancelable(mCancelable);
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        } else {
            return false;
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void setSuccessImageResId(int resId) {
        mSuccessImageResId = resId;
    }

    /**
     * The layout params are cast to LinearLayout.LayoutParams, so the icon's parent must be a
     * LinearLayout. Missing params are replaced with wrap-content ones before the margins are set.
     */
    public void setTopViewMargins(int left, int top, int right, int bottom) {
        ImageView topView = (ImageView) getView(R.id.loading_icon_iv);
        LayoutParams lps = (LayoutParams) topView.getLayoutParams();
        if (null == lps) {
            lps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        lps.setMargins(left, top, right, bottom);
        topView.setLayoutParams(lps);
    }

    /**
     * Takes effect at the next show(STATUS). A value of -1 keeps that show open.
     */
    public void setmDismissDelay(long mDismissDelay) {
        this.mDismissDelay = mDismissDelay;
    }

    public void show() {
        // Only cancels a pending dismiss and schedules none, so the loading view stays until
        // dismiss() is called or the user cancels.
        mHandler.removeCallbacksAndMessages(null);
        mDialog.show();
        // The content is set after show(), which replaces the layout AlertDialog installs when
        // first shown. The icon is then hidden, the spinner shown and any earlier tip cleared
        // before the loading message is written.
        mDialog.setCancelable(mCancelable);
        // 设置模态对话框布局
        mDialog.setContentView(mDialogContainer);
        ((ImageView) getView(R.id.loading_icon_iv)).setVisibility(View.GONE);
        ((LoadingIndicatorView) getView(R.id.loading_pb)).setVisibility(View.VISIBLE);
        TextView tipsText = (TextView) getView(R.id.loading_content_tips);
        tipsText.setText("");
        tipsText.setVisibility(View.GONE);
        updateStatusMessage(mLoadingMsg);
    }

    public void updateStatusMessage(String status) {
        TextView msgView = (TextView) getView(R.id.loading_content_tv);
        msgView.setText(status);
    }

    public void updateStatusTip(String tips) {
        // Makes visible the tip line that show() hides. The text is also kept in mTipMsg.
        getView(R.id.loading_content_tips).setVisibility(View.VISIBLE);
        TextView tipsText = (TextView) getView(R.id.loading_content_tips);
        tipsText.setText(tips);
        mTipMsg = tips;
    }

    public void show(STATUS mode) {
        // The content is set after show() here as well. Each branch toggles the spinner and the
        // icon in opposite ways and writes the matching message. Every mode, LOADING included,
        // ends in dismissDelay, so with the default 800 ms even LOADING closes on its own.
        mDialog.show();
        // 设置模态对话框布局
        mDialog.setContentView(mDialogContainer);
        ImageView loadIconImageView = (ImageView) getView(R.id.loading_icon_iv);
        LoadingIndicatorView loadingPB = (LoadingIndicatorView) getView(R.id.loading_pb);
        switch (mode) {
            case LOADING:
                // 显示加载进度
                loadingPB.setVisibility(View.VISIBLE);
                loadingPB.smoothToShow();
                loadIconImageView.setVisibility(View.GONE);
                updateStatusMessage(mLoadingMsg);
                break;
            case SUCCESS:
                // 显示加载成功状态
                loadingPB.setVisibility(View.GONE);
                loadingPB.smoothToHide();
                loadIconImageView.setVisibility(View.VISIBLE);
                loadIconImageView.setImageResource(mSuccessImageResId == -1 ? R.drawable.icon_loading_complete
                        : mSuccessImageResId);
                updateStatusMessage(mSuccessMsg);
                break;
            case FAIL:
                // 显示加载失败状态
                loadingPB.setVisibility(View.GONE);
                loadingPB.smoothToHide();
                loadIconImageView.setVisibility(View.VISIBLE);
                loadIconImageView.setImageResource(R.drawable.icon_loading_error);
                updateStatusMessage(mFailedMsg);
                break;
            case WARNING:
                // 显示警告状态
                loadingPB.setVisibility(View.GONE);
                loadingPB.smoothToHide();
                loadIconImageView.setVisibility(View.VISIBLE);
                // WARNING reuses the error icon and differs from FAIL only in its message.
                loadIconImageView.setImageResource(R.drawable.icon_loading_error);
                updateStatusMessage(mWarningMsg);
                break;
            default:
                break;
        }
        dismissDelay(mDismissDelay);
    }

    public static class Builder {
        private android.app.AlertDialog.Builder builder;
        private int type;
        private String strLoading;
        private String strFailed;
        private String strWarning;
        private String strSuccess;
        private long autoDismissDelay;
        private boolean cancelable;
        private OnShowListener showListener;
        private OnDismissListener dismissListener;
        private OnCancelListener cancelListener;

        /**
         * The defaults are empty messages, an 800 ms delay, cancelable, and TYPE_APPLICATION.
         */
        public Builder(Context context) {
            // The wrapped AlertDialog.Builder applies the LoadingDialog style and supplies the
            // context used for inflating and for resolving string ids.
            builder = new AlertDialog.Builder(context, R.style.LoadingDialog);
            strLoading = "";
            strFailed = "";
            strWarning = "";
            strSuccess = "";
            type = WindowManager.LayoutParams.TYPE_APPLICATION;
            autoDismissDelay = DEFAULT_AUTO_DISMISS_DELAY;
            cancelable = true;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(this);
            return dialog;
        }

        public Builder setCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDismissDelay(long mDismissDelay) {
            this.autoDismissDelay = mDismissDelay;
            return this;
        }

        public Builder setDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setFailed(String strFailed) {
            this.strFailed = strFailed;
            return this;
        }

        public Builder setLoading(String strLoading) {
            this.strLoading = strLoading;
            return this;
        }

        public Builder setShowListener(OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder setSuccess(String strSuccess) {
            this.strSuccess = strSuccess;
            return this;
        }

        /**
         * Any WindowManager.LayoutParams window type. The constructor applies it to the window
         * before the first show.
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setWarning(String strWarning) {
            this.strWarning = strWarning;
            return this;
        }

        public Builder setFailed(int strId) {
            // The int overloads resolve the resource at once, so the stored value is the final
            // string.
            this.strFailed = builder.getContext().getString(strId);
            return this;
        }

        public Builder setLoading(int strId) {
            this.strLoading = builder.getContext().getString(strId);
            return this;
        }

        public Builder setSuccess(int strId) {
            this.strSuccess = builder.getContext().getString(strId);
            return this;
        }

        public Builder setWarning(int strId) {
            this.strWarning = builder.getContext().getString(strId);
            return this;
        }
    }
}
