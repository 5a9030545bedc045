/*
 * Shows styled toasts for JavaScript. showToast hops onto the UI thread of the current activity.
 * showNativeToast then cancels any previous toast, inflates a fresh toast_view layout, and sets
 * the text, icon, background, padding and position according to the type string. Types are matched
 * by ToastType enum name, and getConstants exports those names so callers pass matching strings. A
 * null or unknown type gets the centered normal look with no icon. hideToast cancels whichever
 * toast mToast holds.
 */
package com.evrebex.scorpion.teams.module.widget.toast;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrebex.scorpion.teams.R;
import com.evrebex.scorpion.teams.module.log.RNLog;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * the toast widget
 */

public class ToastWidget extends ReactContextBaseJavaModule {
    /**
     * The names of these values are the type strings compared in showNativeToast and
     * updateImageIcon; only the names matter, not their order.
     */
    private enum ToastType {
        CONFIRM, ERROR, TOP_NORMAL, NORMAL, BOTTOM_NORMAL, WHITEBOARD_OPEN, WHITEBOARD_CLOSE, AUDIO_MUTE, AUDIO_UNMUTE, MEETING_QUIT, MEETING_LOCK, MEETING_UNLOCK, MAIN_VENUE, OTA,
        RECORD,AUDIO_SPEAKER_MUTE, AUDIO_SPEAKER_UNMUTE
    }

    private static final String MODULE_NAME = "ToastWidget";
    /**
     * The toast last shown, kept so a new toast or hideToast can cancel it; it is replaced on
     * every show.
     */
    private Toast mToast;
    /**
     * These three views are rebuilt by initView for every toast, so padding or icons set for one
     * type never carry over to the next.
     */
    private View mToastView;
    private ImageView mImageView;
    private TextView mTextView;

    public ToastWidget(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 初始化带有图标，文字等的 view
     */
    private void initView() {
        // Inflated with no parent, because the toast takes ownership of the view through setView.
        mToastView = LayoutInflater.from(getReactApplicationContext()).inflate(R.layout.toast_view, null);
        mImageView = mToastView.findViewById(R.id.toast_imageView);
        mTextView = mToastView.findViewById(R.id.toast_textView);
    }

    /**
     * 按类型显示 Toast
     *
     * @param type 确认：CONFIRM，错误：ERROR，顶部文本：TOP_NORMAL，文本：NORMAL，底部文本：BOTTOM_NORMAL。
     */
    private void showNativeToast(String msg, String type) {
        RNLog.v(MODULE_NAME, "show toast msg = " + msg + " type = " + type);
        // Cancelling first makes a new toast replace the visible one instead of waiting behind it.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = new Toast(getReactApplicationContext());
        // Must run before the text and icon are set, since it replaces the views those calls write
        // to.
        initView();
        mToast.setDuration(Toast.LENGTH_SHORT);
        mTextView.setText(msg);
        updateImageIcon(type);
        // Both paddings are zeroed first, and each branch below sets only what its style needs.
        mToastView.setPadding(0, 0, 0, 0);
        mTextView.setPadding(0, 0, 0, 0);
        // TOP_NORMAL sits 20 px below the top. OTA sits 56 px below the top with its own
        // background. BOTTOM_NORMAL sits 120 px above the bottom. Every other type, including the
        // icon types and null, is centered with extra padding on the outer view.
        if (ToastType.TOP_NORMAL.name().equals(type)) {
            mToastView.setBackgroundResource(R.drawable.toast_backgroud_color);
            mTextView.setPadding(20, 10, 20, 10);
            mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 20);
        }else if (ToastType.OTA.name().equals(type)){
            mToastView.setBackgroundResource(R.drawable.toast_backgroud_ota);
            mTextView.setPadding(20, 10, 20, 10);
            mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 56);
        } else if (ToastType.BOTTOM_NORMAL.name().equals(type)) {
            mToastView.setBackgroundResource(R.drawable.toast_backgroud_normal);
            mTextView.setPadding(30, 40, 30, 40);
            mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 120);
        } else {
            mToastView.setPadding(41, 38, 41, 38);
            mToastView.setBackgroundResource(R.drawable.toast_backgroud_normal);
            mTextView.setPadding(30, 0, 30, 0);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.setView(mToastView);
        mToast.show();
    }

    /**
     * 设置 Toast 显示的图标
     */
    private void updateImageIcon(String type) {
        // Each icon type shows the image view with its picture. TOP_NORMAL, NORMAL, BOTTOM_NORMAL,
        // OTA, null and unknown strings hide it with GONE, so the text takes its space.
        if (ToastType.CONFIRM.name().equals(type)) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.mipmap.icon_success);
        } else if (ToastType.ERROR.name().equals(type)) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.mipmap.icon_fail);
        } else if(ToastType.WHITEBOARD_OPEN.name().equals(type)) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.mipmap.toast_whitebroad_open);
        } else if(ToastType.WHITEBOARD_CLOSE.name().equals(type)) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.mipmap.toast_whitebroad_off);
        } else if(ToastType.AUDIO_MUTE.name().equals(type)) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.mipmap.icon_toast_mute);
        } else if(ToastType.AUDIO_UNMUTE.name().equals(type)) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.mipmap.icon_toast_unmute);
        } else if(ToastType.MEETING_QUIT.name().equals(type)) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.mipmap.icon_toast_quit);
        } else if(ToastType.MEETING_LOCK.name().equals(type)) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.mipmap.icon_toast_locked);
        } else if(ToastType.MEETING_UNLOCK.name().equals(type)) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.mipmap.icon_toast_unlock);
        } else if(ToastType.MAIN_VENUE.name().equals(type)) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.mipmap.icon_toast_mainvenue);
        } else if(ToastType.RECORD.name().equals(type)) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.mipmap.icon_toast_record);
        } else if(ToastType.AUDIO_SPEAKER_MUTE.name().equals(type)) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.mipmap.icon_toast_speaker_mute);
        } else if(ToastType.AUDIO_SPEAKER_UNMUTE.name().equals(type)) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.mipmap.icon_toast_speaker_unmute);
        } else {
            mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public Map<String, Object> getConstants() {
        // Each key maps to the enum name itself, so JavaScript reading the ERROR constant gets the
        // string ERROR to pass back to showToast.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("CONFIRM", ToastType.CONFIRM.name());
        constants.put("ERROR", ToastType.ERROR.name());
        constants.put("TOP_NORMAL", ToastType.TOP_NORMAL.name());
        constants.put("NORMAL", ToastType.NORMAL.name());
        constants.put("BOTTOM_NORMAL", ToastType.BOTTOM_NORMAL.name());
        constants.put("WHITEBOARD_OPEN", ToastType.WHITEBOARD_OPEN.name());
        constants.put("WHITEBOARD_CLOSE", ToastType.WHITEBOARD_CLOSE.name());
        constants.put("AUDIO_MUTE", ToastType.AUDIO_MUTE.name());
        constants.put("AUDIO_UNMUTE", ToastType.AUDIO_UNMUTE.name());
        constants.put("MEETING_QUIT", ToastType.MEETING_QUIT.name());
        constants.put("OTA", ToastType.OTA.name());
        constants.put("AUDIO_SPEAKER_MUTE", ToastType.AUDIO_SPEAKER_MUTE.name());
        constants.put("AUDIO_SPEAKER_UNMUTE", ToastType.AUDIO_SPEAKER_UNMUTE.name());
        return constants;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 隐藏当前 Toast
     */
    @ReactMethod
    public void hideToast() {
        // Does nothing before the first toast; otherwise it cancels the last toast, whether or not
        // it is still showing.
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * 显示一条 Toast，显示的类型为 "NORMAL"
     *
     * @param msg 文本内容
     *            Not a @ReactMethod: the bridge refuses a module with two methods of one name; JS gets
     *            the same toast from showToast(msg, "NORMAL") or showToast(msg, null).
     */
    public void showToast(String msg) {
        showToast(msg, ToastType.NORMAL.name());
    }

    /**
     * 显示一条 Toast
     *
     * @param type 显示的 Toast 样式，取 ToastType 中的名称
     */
    @ReactMethod
    public void showToast(String msg, String type) {
        // Without a current activity the call is dropped and no toast appears.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Toast creation and view changes are posted to the UI thread, because bridge methods run
        // on the native modules thread.
        activity.runOnUiThread(() -> showNativeToast(msg, type));
    }
}
