/*
 * Builds the QR code share panel: a RelativeLayout that inflates its layout into itself and is
 * shown inside a non-focusable PopupWindow. The panel moves between a loading state, an image
 * state with a lock checkbox and a password display, an error state with a retry or OK button, and
 * a password entry state. Password keys arrive from outside through onKeyDown. Enter commits the
 * text, falls back to a default when the text is empty, and reports the result through
 * OnQrcodeListener. Gravity and bottom margin are recorded by show, and size by a layout listener,
 * so the listener can place the keypad next to the panel.
 */
package com.syviza.commons.ui.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviza.commons.ui.LoadingAnimatorView;
import com.syviza.commons.ui.R;

public class QrcodePopWindow extends RelativeLayout {
    private static final String COLOR_BLUE = "#0193F1";
    /**
     * Pre-filled into the password field and committed when Enter is pressed on an empty field.
     */
    private static final String DEFAULT_PWD = "123456";
    ImageView mQrcodeImageView;
    CheckBox mQrcodePwdCheckBox;
    LinearLayout mQrcodePwdInfoLayout;
    OnQrcodeListener mOnQrcodeListener;
    private LoadingAnimatorView mLoadingAnimatorView;
    /**
     * Bound to the main looper, so bitmaps posted from any thread are set on the UI thread.
     */
    private Handler mHandler = new QrcodeImageHandler(this, Looper.getMainLooper());
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new PwdCheckChangeListener(this);
    private Context mContext;
    private TextView mErrorTextView;
    private View.OnClickListener mOnClickListener = new PopViewClickListener(this);
    private PopupWindow mPopupWindow;
    private TextView mPwdInfoTextView;
    private Button mRetryButton;
    private TextView mQrcodeInfoTextView;
    private LinearLayout mQrCodeLayout;
    private RelativeLayout mQrcodeLockRelativeLayout;
    private LinearLayout mQrcodeUnableLayout;

    private EditText mQrcodePwdEditText;

    /**
     * Initial size until LayoutSizeListener records the measured size after layout; it is passed
     * to the listener to place the keypad.
     */
    int mWidth = 366;
    int mHeight = 400;
    /**
     * Replaced by the y offset given to show.
     */
    int mMarginBottom = 84;
    int mGravity = Gravity.BOTTOM | Gravity.LEFT;

    public QrcodePopWindow(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public QrcodePopWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public QrcodePopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Because this view is the root, inflate attaches the layout to the panel and returns the
        // panel itself, so contentView is this view.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.qrcode_window, this);
        mLoadingAnimatorView = (LoadingAnimatorView) contentView.findViewById(R.id.qrcode_loadingview);
        mLoadingAnimatorView.setColor(Color.rgb(204, 204, 204));
        mPwdInfoTextView = (TextView) contentView.findViewById(R.id.qrcode_pwd_info);
        mQrcodeImageView = (ImageView) contentView.findViewById(R.id.qrcode_imageview);
        mQrcodeInfoTextView = (TextView) contentView.findViewById(R.id.qrcode_textview);
        mQrCodeLayout = (LinearLayout) contentView.findViewById(R.id.qrcode_info_layout);
        mQrcodeLockRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.qrcode_lock_layout);
        mQrcodePwdInfoLayout = (LinearLayout) contentView.findViewById(R.id.qrcode_lock_pwd_layout);
        mQrcodePwdEditText = (EditText) contentView.findViewById(R.id.qrcode_pwd_edittext);
        mQrcodePwdCheckBox = (CheckBox) contentView.findViewById(R.id.qrcode_pwd_checkbox);
        mQrcodePwdEditText.append(DEFAULT_PWD);
        mQrcodeUnableLayout = (LinearLayout) contentView.findViewById(R.id.qrcode_error_layout);
        mErrorTextView = (TextView) contentView.findViewById(R.id.qrcode_error_textView);
        mRetryButton = (Button) contentView.findViewById(R.id.qrcode_error_retry_buton);
        // The panel itself becomes the popup content; the false flag keeps the popup
        // non-focusable.
        mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_empty));
        setListener();
        ViewTreeObserver vto = contentView.getViewTreeObserver();
        // The listener stays registered, so the stored size is refreshed on every layout pass.
        vto.addOnGlobalLayoutListener(new LayoutSizeListener(this));
    }

    /**
     * Swaps the checkbox for the editable field and asks the listener to open the keypad; it is
     * reached by checking the box or by tapping the shown password.
     */
    final void inputPwdStatus() {
        mQrcodePwdEditText.setVisibility(View.VISIBLE);
        mQrcodePwdEditText.requestFocus();
        mQrcodePwdCheckBox.setVisibility(View.GONE);
        if (mOnQrcodeListener != null) {
            mOnQrcodeListener.onPasswordButtonClick(mGravity, mWidth, mHeight, mMarginBottom);
        }
    }

    private void resetQrcodeInfo() {
        mQrCodeLayout.setVisibility(View.INVISIBLE);
        mQrcodeUnableLayout.setVisibility(View.GONE);
        mLoadingAnimatorView.setVisibility(View.VISIBLE);
        mQrcodeInfoTextView.setText(mContext.getString(R.string.qrcode_create_info));
        mQrcodePwdCheckBox.setVisibility(View.VISIBLE);
        // If the box was checked, this fires PwdCheckChangeListener, which reports a password
        // cancel.
        mQrcodePwdCheckBox.setChecked(false);
    }

    private void setListener() {
        mQrcodePwdEditText.setOnClickListener(mOnClickListener);
        mQrcodePwdCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
        mPwdInfoTextView.setOnClickListener(mOnClickListener);
        mRetryButton.setOnClickListener(mOnClickListener);
    }

    private void setQrcodeImageVisiable() {
        mLoadingAnimatorView.stopAnimation();
        mLoadingAnimatorView.setVisibility(View.GONE);
        mQrcodeUnableLayout.setVisibility(View.GONE);
        mQrCodeLayout.setVisibility(View.VISIBLE);
        mQrcodeLockRelativeLayout.setVisibility(View.VISIBLE);
    }

    public void cancelPwdSetting(boolean isPwd, String pwd) {
        updateQrcodeInfoStatus(isPwd, pwd);
    }

    public void cleanQrcodeInfo() {
        mQrcodeLockRelativeLayout.setVisibility(View.GONE);
        mQrcodePwdCheckBox.setText(R.string.qrcode_lock);
        mQrcodePwdCheckBox.setTextColor(Color.parseColor(COLOR_BLUE));
        // Clearing first keeps the default from being appended to old text.
        mQrcodePwdEditText.setText("");
        mQrcodePwdEditText.append(DEFAULT_PWD);
        mQrcodePwdCheckBox.setVisibility(View.VISIBLE);
        mQrcodePwdCheckBox.setChecked(false);
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * For example, deleting all text and then sending Enter commits the default; after digits 1
     * and 2 are typed into an empty field, Enter reports (true, "12").
     */
    public void onKeyDown(int keyCode) {
        String pwdString;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Trimming means a field with only whitespace also counts as empty.
            pwdString = mQrcodePwdEditText.getText().toString().trim();
            if (TextUtils.isEmpty(pwdString)) {
                mQrcodePwdEditText.append(DEFAULT_PWD);
                pwdString = DEFAULT_PWD;
            }
            if (mOnQrcodeListener != null) {
                mOnQrcodeListener.onPasswordSetOver(true, pwdString);
            }
            // When the box was not checked, setChecked(true) inside this call fires the checkbox
            // listener, which re-enters password entry.
            updateQrcodeInfoStatus(true, pwdString);
            mQrcodePwdCheckBox.setVisibility(View.VISIBLE);
            mQrcodePwdEditText.setVisibility(View.GONE);
        } else {
            // Other codes are replayed as a synthetic ACTION_DOWN on the field, so digits insert
            // text and KEYCODE_DEL deletes as if they were typed.
            KeyEvent mKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            mQrcodePwdEditText.onKeyDown(keyCode, mKeyEvent);
        }
    }

    /**
     * Returns the panel to loading: it hides the image, error, lock area and field, unchecks the
     * box, and restarts the spinner.
     */
    public void resetQrcodeView() {
        resetQrcodeInfo();
        mQrcodeLockRelativeLayout.setVisibility(View.GONE);
        mQrcodePwdEditText.setVisibility(View.GONE);
        mQrcodePwdCheckBox.setVisibility(View.VISIBLE);
        mQrCodeLayout.setVisibility(View.GONE);
        mLoadingAnimatorView.setVisibility(View.VISIBLE);
        mLoadingAnimatorView.startAnimation();
    }

    public void setOnQrcodeListener(OnQrcodeListener onClick) {
        mOnQrcodeListener = onClick;
    }

    /**
     * Stops the spinner, shows the image with the share text, and closes any open password field
     * or error view.
     */
    public void setQrcodeImageInfos(Bitmap bitmap) {
        setQrcodeImageVisiable();
        mQrcodeInfoTextView.setText(R.string.qrcode_info_share);
        mQrcodeImageView.setImageBitmap(bitmap);
        mQrcodeLockRelativeLayout.setVisibility(View.VISIBLE);
        mQrcodePwdEditText.setVisibility(View.GONE);
        mQrcodeUnableLayout.setVisibility(View.GONE);
    }

    public void setQrcodeNetworkUnavailable() {
        mQrcodeUnableLayout.setVisibility(View.VISIBLE);
        mErrorTextView.setText(mContext.getString(R.string.qrcode_error_info));
        mRetryButton.setText(mContext.getString(R.string.qrcode_error_retry));
        // Rebinds the button, replacing PopViewClickListener or a DismissClickListener left by
        // setQrcodeUnEnable; otherwise it might only close the popup.
        mRetryButton.setOnClickListener(new RetryClickListener(this));
    }

    public void setQrcodeUnEnable(String errorMessage) {
        mQrCodeLayout.setVisibility(View.GONE);
        mQrcodeUnableLayout.setVisibility(View.VISIBLE);
        mErrorTextView.setText(errorMessage);
        mRetryButton.setText(mContext.getString(R.string.button_ok));
        // The OK button closes the popup until setQrcodeNetworkUnavailable rebinds it.
        mRetryButton.setOnClickListener(new DismissClickListener(this));
    }

    /**
     * width and height are showAtLocation x and y offsets; the y offset is saved as the bottom
     * margin used to place the keypad.
     */
    public void show(View parentView, int gravity, int width, int height) {
        mGravity = gravity;
        mMarginBottom = height;
        // The loading animation restarts on every show, even when an image is already displayed.
        mLoadingAnimatorView.startAnimation();
        mPopupWindow.showAtLocation(parentView, gravity, width, height);
    }

    public void updateQrcodeInfoStatus(boolean isPwd, String pwd) {
        mQrcodePwdCheckBox.setVisibility(View.VISIBLE);
        mQrcodePwdEditText.setVisibility(View.GONE);
        // For example, (true, "") shows the unchecked lock state because the text is empty, while
        // (true, "4321") checks the box and displays 4321.
        if (TextUtils.isEmpty(pwd) || !isPwd) {
            mQrcodePwdCheckBox.setChecked(false);
            mQrcodePwdCheckBox.setText(R.string.qrcode_lock);
            mQrcodePwdInfoLayout.setVisibility(View.GONE);
        } else {
            mQrcodePwdCheckBox.setChecked(true);
            mQrcodePwdCheckBox.setText(R.string.qrcode_unlock);
            mQrcodePwdInfoLayout.setVisibility(View.VISIBLE);
            mPwdInfoTextView.setText(pwd);
        }
    }

    /**
     * Callbacks from the panel to its owner; BaseQrcodeShareManager implements them.
     */
    interface OnQrcodeListener {
        public void onPasswordButtonClick(int gravity, int width, int height, int marginBottom);

        public void onPasswordSetCancel();

        public void onPasswordSetOver(boolean isPwd, String pwd);

        public void onRetryButtonClick();
    }
}
