/*
 * Decides whether the speakerphone is on from headset, call and app-resume events, all handled by
 * a single enum instance. init must run first: it fetches the audio, sensor and telephony
 * services, listens to call state and activity lifecycle, applies the current call state once, and
 * asks the Bluetooth headset profile whether a device is already connected. Two flags, one for a
 * wired and one for a Bluetooth headset, are the shared state. The speaker is turned on only when
 * both flags are false, and turned off when a headset appears or a call goes off-hook. The
 * proximity listener only logs readings.
 */
package com.fenranor.maxme.implement.speaker;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenranor.maxme.nativeimp.LoggingJNI;

/**
 * 扬声器自动管理，用于监听耳机状态、近距离传感器状态和通话状态，作出更改扬声器状态的正确决定。
 *
 * 传感器监听功能默认关闭。
 */

public enum SpeakerController implements SensorEventListener, Application.ActivityLifecycleCallbacks, HeadsetBroadcastReceiver.HeadsetBroadcastEventListener {
    INSTANCE;

    private static final String TAG = "SpeakerController";
    /**
     * Set once by init and never cleared. The receiver and sensor registration methods and both
     * headset handlers return early while it is false.
     */
    private boolean mIsInit = false;

    // 负责管理扬声器状态的AudioManager
    private AudioManager mAudioManager = null;

    private TelephonyManager mTelephonyManager = null;

    // 负责监听通话状态
    private PhoneStateListener mCallDetectionPhoneStateListener = null;

    // 负责监听接近传感器状态
    private SensorManager mSensorManager = null;

    /**
     * Set from the profile query in init and from broadcasts; together with the wired flag it
     * decides whether the speaker may be turned on.
     */
    private boolean mHasBluetoothHeadset = false;
    private boolean mHasWiredHeadset = false;

    // 监听耳机插入 & 拔出。以及蓝牙耳机状态的变化
    private HeadsetBroadcastReceiver mHeadsetBroadcastReceiver;

    /**
     * Logs a warning when called before init and returns the flag, so each caller can bail out
     * with one check.
     */
    private boolean checkIsInit() {
        if (!mIsInit) {
            LoggingJNI.w(TAG, "SpeakerController not initialized! You should call <init> before calling any other functions in SpeakerController!");
        }
        return mIsInit;
    }

    private void handleBluetoothConnectionChanged(boolean isConnected) {
        if (!checkIsInit()) {
            return;
        }

        // Stored before acting so that later decisions in onPhoneCallEnd, onActivityResumed and
        // the wired handler see the new state.
        mHasBluetoothHeadset = isConnected;
        if (isConnected) {
            onBluetoothHeadsetConnected();
        } else {
            onBluetoothHeadsetDisconnected();
        }
    }

    private void handleWiredHeadsetPlug(boolean isPlugged) {
        if (!checkIsInit()) {
            return;
        }

        mHasWiredHeadset = isPlugged;
        // Plugging in a wired headset always turns the speaker off; unplugging turns it on only if
        // no Bluetooth headset is still connected.
        if (isPlugged) {
            LoggingJNI.d(TAG, "Wired headset plugged in!");
            mAudioManager.setSpeakerphoneOn(false);
            return;
        }

        LoggingJNI.d(TAG, "Wired headset unplugged!");
        if (!mHasBluetoothHeadset) {
            LoggingJNI.d(TAG, "No connected audio devices, turning on the speaker...");
            mAudioManager.setSpeakerphoneOn(true);
        } else {
            mAudioManager.setSpeakerphoneOn(false);
        }
    }

    private void onBluetoothHeadsetConnected() {
        LoggingJNI.d(TAG, "Bluetooth headset connected!");
        if (mAudioManager != null) {
            mAudioManager.setSpeakerphoneOn(false);
        }
    }

    private void onBluetoothHeadsetDisconnected() {
        LoggingJNI.d(TAG, "Bluetooth headset disconnected!");

        if (mAudioManager != null) {
            if (!mHasWiredHeadset) {
                LoggingJNI.d(TAG, "No connected audio devices, turning on the speaker...");
                mAudioManager.setSpeakerphoneOn(true);
            } else {
                mAudioManager.setSpeakerphoneOn(false);
            }
        }
    }

    private void onPhoneCallBegin() {
        // Switches off only when the speaker is currently on, so an off-hook call with the speaker
        // already off makes no change and logs nothing.
        if (mAudioManager != null && mAudioManager.isSpeakerphoneOn()) {
            LoggingJNI.d(TAG, "Switching off the speaker because a phone call has begun...");
            mAudioManager.setSpeakerphoneOn(false);
        }

    }

    private void onPhoneCallEnd() {
        // The end of a call restores the speaker only when neither headset flag is set; otherwise
        // the routing is left as it was.
        if (mAudioManager != null && !mHasBluetoothHeadset && !mHasWiredHeadset) {
            LoggingJNI.d(TAG, "Switching on the speaker since no phone call is processing and no audio output devices were connected...");
            mAudioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * 初始化扬声器自动管理，用于监听耳机状态、近距离传感器状态和通话状态，作出更改扬声器状态的正确决定。
     * 传感器监听功能默认关闭。
     *
     * @param context 任意Context
     */
    public void init(Context context) {
        // A second init is ignored, so the listeners below are registered at most once.
        if (mIsInit) {
            return;
        }
        mIsInit = true;

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // 听听当前接入通话的情况
        mCallDetectionPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        onPhoneCallBegin();
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        onPhoneCallEnd();
                        break;
                    default:
                        // do nothing
                }
            }
        };
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mCallDetectionPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // 监听Activity的生命周期，以便于在用户返回应用时作出扬声器决策
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);

        // 主动Ping一次，以保证监听器第一次生效的时候也能通知到扬声器模式的变更
        mCallDetectionPhoneStateListener.onCallStateChanged(mTelephonyManager.getCallState(), "");

        // 因为BluetoothReceiver只能收到状态变化的广播，所以在Open时先获取一次已连接设备数量，作为初始状态
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the profile query is skipped, and the Bluetooth flag keeps
        // its false value.
        if (adapter == null) {
            return;
        }
        adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                LoggingJNI.d(TAG, "Bluetooth profile headset service connected!");
                if (profile == BluetoothProfile.HEADSET) {
                    // Any connected headset device sets the flag and turns the speaker off; with
                    // none connected the flag is left unchanged. The proxy is closed right after
                    // this single query.
                    if (proxy.getConnectedDevices().size() > 0) {
                        mHasBluetoothHeadset = true;
                        onBluetoothHeadsetConnected();
                    }
                    adapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {

            }
        }, BluetoothProfile.HEADSET);
    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Registered only in init, so mAudioManager is already set when this runs. Returning to
        // any activity with neither headset flag set turns the speaker on.
        if (!mHasBluetoothHeadset && !mHasWiredHeadset) {
            LoggingJNI.d(TAG, "Switching on the speaker since we just resume our app and no audio devices were connected...");
            mAudioManager.setSpeakerphoneOn(true);
        }
    }

    // 有线耳机状态监听
    @Override
    public void onHeadsetPlugStateChanged(boolean isPlugged) {
        handleWiredHeadsetPlug(isPlugged);
    }

    // 蓝牙连接状态监听
    @Override
    public void onBluetoothConnectionChanged(boolean isConnected) {
        handleBluetoothConnectionChanged(isConnected);
    }

    // 近距离传感器状态监听
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are only logged, and only while no headset is connected; the speaker is not
        // changed here.
        if (event != null && !mHasBluetoothHeadset && !mHasWiredHeadset) {
            float distance = event.values[0];
            LoggingJNI.d(TAG, "Proximity sensor x-value changed to " + distance);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 为耳机插入状态和蓝牙连接状态注册状态接收器。在Activity的onResume和onPause方法中，应成对调用本方法和{@link SpeakerController#unregisterReceiver(Context)}。
     *
     * @param context 任意Context。
     */
    public void registerReceiver(Context context) {
        if (!checkIsInit()) {
            return;
        }
        LoggingJNI.d(TAG, "Register speaker state change intent receiver.");
        // Each call creates a new receiver, and unregisterReceiver acts on the most recent one, so
        // calls have to alternate register then unregister.
        mHeadsetBroadcastReceiver = new HeadsetBroadcastReceiver();
        mHeadsetBroadcastReceiver.addListener(this);

        // 注册Intent接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        // The adapter state action lets switching Bluetooth off count as a headset disconnection.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(mHeadsetBroadcastReceiver, intentFilter);
    }

    /**
     * 注册近距离传感器监听器。在Activity的onResume和onPause方法中，应成对调用本方法和{@link SpeakerController#unregisterSensorListener()}。
     */
    public void registerSensorListener() {
        if (!checkIsInit()) {
            return;
        }
        LoggingJNI.d(TAG, "Register proximity sensor listener.");
        if (mSensorManager != null) {
            mSensorManager.registerListener(
                    this,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                    SensorManager.SENSOR_DELAY_NORMAL
            );
        }
    }

    /**
     * 为耳机插入状态和蓝牙连接状态解注册状态接收器。在Activity的onResume和onPause方法中，应成对调用本方法和{@link SpeakerController#registerReceiver(Context)}。
     *
     * @param context 任意Context。
     */
    public void unregisterReceiver(Context context) {
        if (!checkIsInit()) {
            return;
        }
        LoggingJNI.d(TAG, "Unregister speaker state change intent receiver.");
        // Clearing the listener first means any broadcast that still reaches this receiver
        // afterwards is dropped.
        mHeadsetBroadcastReceiver.removeListener();
        context.unregisterReceiver(mHeadsetBroadcastReceiver);
    }

    /**
     * 解注册近距离传感器监听器。在Activity的onResume和onPause方法中，应成对调用本方法和{@link SpeakerController#registerSensorListener()}。
     */
    public void unregisterSensorListener() {
        if (!checkIsInit()) {
            return;
        }
        LoggingJNI.d(TAG, "Unregister proximity sensor listener.");
        // Removes this listener from every sensor it was registered for.
        mSensorManager.unregisterListener(this);
    }

}
