/*
 * Routes call audio between speaker, earpiece, wired headset and Bluetooth SCO, and tracks who
 * holds audio focus and the microphone, reporting changes to a client through AudioManagerEvents.
 * create() builds the instance, whose constructor prepares the focus listener and request and
 * registers a recording-configuration callback; start() saves the prior speaker and mic state,
 * sets the audio mode, requests focus and runs updateAudioDevices, which picks an output and
 * applies it through setAudioDeviceInternal; stop() restores state and abandons focus.
 * Focus-listener events, setPhoneState calls and recording-configuration changes update the shared
 * fields phoneState, isRecordingSilenced, isOther*Recording and focusChanged, and report codes via
 * onAudioFocusTransferred. Delayed work runs through one main-looper Handler, and most public
 * entry points return early unless start() has run.
 */
package org.webrtc.voiceengine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import android.os.SystemProperties;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.webrtc.Logging;

/**
 * One instance per create() call; only stop(), updateRecordFocusState() and updateAudioDevices()
 * are synchronized, and the timers and focus listener run on the main looper.
 */
public class AppRTCAudioManager {
  private static final String TAG = "AppRTCAudioManager";

  /**
   * Codes handed to AudioManagerEvents.onAudioFocusTransferred; the two phone-call codes share one
   * int space with the FOCUS_ codes, so 6 and 7 must stay distinct from 0 to 5 and 8.
   */
  private static final int PHONE_CALL_STATE_RING = 6;
  private static final int PHONE_CALL_STATE_IDLE = 7;
  private static final int FOCUS_CHANGED_REGAIN = 1;
  private static final int FOCUS_CHANGED_BY_MEDIA = 5;
  private static final int FOCUS_CHANGED_BY_PHONE = 2;
  private static final int FOCUS_CHANGED_BY_RECORD = 3;
  private static final int FOCUS_CHANGED_BY_VOIP = 4;
  private static final int FOCUS_UNCHANGED = 0;
  private static final int FOCUS_UNCHANGED_BY_REVERSE = 8;
  /**
   * Debounce for recording-configuration callbacks: each change restarts this 600 ms timer, so a
   * burst of changes yields one updateRecordFocusState run 600 ms after the last one.
   */
  private static final int UPDATE_RECORDFOCUS_TIMEOUT_MS = 600;
  /**
   * getCurrentDeviceInUse sleeps this long when no call is active and recording is not silenced,
   * and 500 ms otherwise.
   */
  private static final int MAX_DEVICE_UPDATE_WITH_FOCUS_WAIT_MS = 100;
  private static final int MAX_DEVICE_UPDATE_WITHOUT_FOCUS_WAIT_MS = 500;
  private static final int MAX_AUDIO_MODE_CHECK_TIME = 5;
  
  /**
   * 10 * 60 * 1000 = 600000 ms, ten minutes: the timeout on each proximity wake-lock acquire, so
   * the screen-off lock lapses even if setScreenOn is never reached.
   */
  private static final long MAX_KEEP_SCREEN_OFF_MS = 10 * 60 * 1000;
  /**
   * Delay before audioFocusTimeout runs, first after startTimer and again after each refused
   * request in it.
   */
  private static final int AUDIOFOCUS_REQUEST_TIMEOUT_MS = 2000;
  /**
   * Delay after AUDIOFOCUS_LOSS_TRANSIENT before checkingAudioFocusTimeout works out what took
   * focus.
   */
  private static final int CHECKING_AUDIOFOCUS_TIMEOUT_MS = 1000;
  /**
   * Delay after a call goes from OFFHOOK to IDLE before regainAudioFocusAfterCall requests focus
   * again.
   */
  private static final int REGAIN_AUDIOFOCUS_AFTER_CALL_TIMEOUT_MS = 1500;
  private static final int AndroidQ = 29;

  private int savedAudioMode = AudioManager.MODE_INVALID;
  /**
   * Captured in start() and written back in stop(): speakerphone always, mic mute only when
   * isVivoSeries() is false.
   */
  private boolean savedIsSpeakerPhoneOn = false;
  private boolean savedIsMicrophoneMute = false;
  /**
   * Recomputed from the output device list by updateAudioDevices on API 23+ and also writable
   * through updateExtendAudioDevice; the proximity listener reads these to leave routing alone
   * when an external device is present.
   */
  private boolean hasBluetooth = false;
  private boolean hasBluetoothSCO = false;
  private boolean hasWiredHeadset = false;
  private boolean hasUnknownDev = false;

  /**
   * Output routes with numeric codes; updateAudioDevices only ever adds SPEAKER_PHONE, EARPIECE,
   * WIRED_HEADSET and BLUETOOTH to the available set.
   */
  public enum AudioOutputDevice {
    NONE(0x00),
    EARPIECE(0x01),
    SPEAKER_PHONE(0x02),
    WIRED_HEADSET(0x03),
    BLUETOOTH(0x04),
    UNKNOWN(0x05);

    private int value;

    AudioOutputDevice(int value) {
      this.value = value;
    }

    /**
     * Maps codes 0 to 4 to their constants; every other value, including 5 and negatives, maps to
     * UNKNOWN.
     */
    public static AudioOutputDevice getEnum(int type) {
      switch (type) {
        case 0x00:
          return NONE;
        case 0x01:
          return EARPIECE;
        case 0x02:
          return SPEAKER_PHONE;
        case 0x03:
          return WIRED_HEADSET;
        case 0x04:
          return BLUETOOTH;
        default:
          return UNKNOWN;
      }
    }
  };

  /**
   * Input routes with numeric codes; this class never assigns one, and getEnum is the only way to
   * turn a code into one.
   */
  public enum AudioInputDevice {
    NONE(0x00),
    MIC(0x01),
    WIRED_HEADSET(0x02),
    BLUETOOTH(0x03),
    UNKNOWN(0x04);

    private int value;

    AudioInputDevice(int value) {
      this.value = value;
    }

    /**
     * Maps codes 0 to 3 to their constants; 4 and any other value map to UNKNOWN.
     */
    public static AppRTCAudioManager.AudioInputDevice getEnum(int type) {
      switch (type) {
        case 0x00:
          return NONE;
        case 0x01:
          return MIC;
        case 0x02:
          return WIRED_HEADSET;
        case 0x03:
          return BLUETOOTH;
        default:
          return UNKNOWN;
      }
    }
  };

  /**
   * start() moves the state to RUNNING and stop() back to UNINITIALIZED; PREINITIALIZED is never
   * assigned here.
   */
  public enum AudioManagerState {
    UNINITIALIZED,
    PREINITIALIZED,
    RUNNING,
  };

  /**
   * onAudioDeviceChanged fires only when updateAudioDevices actually switches the route;
   * onAudioFocusTransferred receives one of the FOCUS_ or PHONE_CALL_STATE_ codes.
   */
  public interface AudioManagerEvents {
    void onAudioDeviceChanged(
        AudioOutputDevice selectedAudioDevice, Set<AudioOutputDevice> availableAudioDevices);

    void onAudioFocusTransferred(int info);
  };

  /**
   * Set true as the very last step of start() and false as the last step of stop(); most methods
   * check it rather than amState.
   */
  private boolean started = false;
  private final Context apprtcContext;
  private AudioManager audioManager;
  private AudioManagerEvents audioManagerEvents;
  private AudioManagerState amState;
  private AudioOutputDevice defaultAudioDevice = AudioOutputDevice.SPEAKER_PHONE;
  /**
   * The user's explicit choice, or NONE for automatic selection; updateAudioDevices resets it to
   * NONE whenever the choice is not in the available set.
   */
  private AppRTCAudioManager.AudioOutputDevice userSelectedAudioDevice = AudioOutputDevice.NONE;
  /**
   * The route updateAudioDevices decided on, set by setAudioDeviceInternal or by the selection
   * logic.
   */
  private AppRTCAudioManager.AudioOutputDevice selectedAudioDevice = AudioOutputDevice.NONE;
  /**
   * The route derived from live AudioManager state by updateCurrentDev, which is compared against
   * selectedAudioDevice to decide whether to switch.
   */
  private AppRTCAudioManager.AudioOutputDevice currentDeviceInUse = AudioOutputDevice.NONE;
  private AppRTCProximitySensor proximitySensor = null;
  /**
   * Replaced wholesale on each updateAudioDevices; getAudioDevices hands out a copy.
   */
  private Set<AudioOutputDevice> audioDevices = new HashSet<>();
  /**
   * Static, so it is shared by all instances; it stays false until the first non-silenced
   * setSilenceState pass, which suppresses a REGAIN report on that first pass, and finalize()
   * clears it.
   */
  private static boolean hasInitSilence = false;

  /**
   * Set on transient focus loss, on a refused request in start(), and during a phone call; cleared
   * on focus gain, successful regain and stop().
   */
  private boolean isAudioFocusLossTransient = false;
  private boolean isAudioFocusLossPermanent = false;
  /**
   * Holds TelephonyManager CALL_STATE_* values, updated only through setPhoneState.
   */
  private int phoneState = TelephonyManager.CALL_STATE_IDLE;
  /**
   * The last code reported to the client; several paths reset it to FOCUS_UNCHANGED after
   * reporting.
   */
  private int focusChanged = FOCUS_UNCHANGED;

  private final PowerManager mPowerManager;
  private PowerManager.WakeLock wakeLock;
  private SensorManager sensorManager;
  private Sensor sensor;
  private Application application;
  private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

  /**
   * Bound to the main looper, so every posted timer and, on API 26+, the focus listener run on the
   * main thread.
   */
  private final Handler handler;
  /**
   * Kept as fields so that removeCallbacks can cancel exactly these posts by identity.
   */
  private final Runnable audioFocusTimeoutRunnable = () -> AppRTCAudioManager.this.audioFocusTimeout();
  private final Runnable updateRecordFocusTimeoutRunnable = () ->
          AppRTCAudioManager.this.updateRecordFocusState();
  private final Runnable checkingAudioFocusTimeoutRunnable = () ->
          AppRTCAudioManager.this.checkingAudioFocusTimeout();
  private final Runnable regainAudioFocusAfterCallTimeoutRunnable = () ->
          AppRTCAudioManager.this.regainAudioFocusAfterCall();

  private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
  private AudioFocusRequest audioFocusRequest;
  private AudioAttributes audioAttributes;
  private AudioManager.AudioRecordingCallback recordingMonitor = null;

  /**
   * Latest list from onRecordingConfigChanged; read only on the API 24 to 28 path of
   * updateRecordFocusState.
   */
  private List<AudioRecordingConfiguration> recordConfig = null;
  /**
   * Recording-state flags: isOther* are set by isRecordSilenceNow or the API 24 to 28 path, while
   * isRecordingSilenced is the last silenced state of this app's own recorder.
   */
  private boolean isOtherAppRecording = false;
  private boolean isOtherVoipRecording = false;
  private boolean isRecordingSilenced = false;

  /**
   * Forwards a code to the client and does nothing when no listener is set, that is, before
   * start() or after stop(); the log line prints the field focusChanged, not the argument.
   */
  private void CacheFocusParametersCallback(int inFocusChanged) {
    Logging.w(TAG, "Notify client. focusChanged is " + focusChanged);
    if (audioManagerEvents != null) {
      audioManagerEvents.onAudioFocusTransferred(inFocusChanged);
    }
  }

  /**
   * Acts only while isAudioFocusLossPermanent is set. A granted request clears both loss flags; a
   * refused one clears the permanent flag and posts this runnable again 2000 ms later.
   */
  private void audioFocusTimeout() {
    if (!isAudioFocusLossPermanent)
      return;
    if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == focusAudio()) {
      Logging.d(TAG, "audioFocusTimeout: Regain audio focus.");
      isAudioFocusLossPermanent = false;
      isAudioFocusLossTransient = false;
    } else {
      isAudioFocusLossPermanent = false;
      Logging.d(TAG, "audioFocusTimeout: Failed to gain audio focus, Will retry in a few seconds ...");
      startTimer();
    }
    Logging.d(TAG, "audioFocusTimeout done: isAudioFocusLossTransient = "
            + isAudioFocusLossTransient + ", isAudioFocusLossPermanent = " + isAudioFocusLossPermanent);
  }

  /**
   * removeCallbacks drops only pending posts of that runnable and does nothing when none is
   * queued, so each cancel helper may be called at any time.
   */
  private void cancelTimer() {
    Logging.d(TAG, "cancelTimer for audio focus request");
    handler.removeCallbacks(audioFocusTimeoutRunnable);
  }

  private void cancelTimerForCheckingFocus() {
    Logging.d(TAG, "cancelTimer for checking whether the focus was lost or not");
    handler.removeCallbacks(checkingAudioFocusTimeoutRunnable);
  }

  private void cancelTimerForRegainAudioFocusAfterCall() {
    Logging.d(TAG, "cancelTimer to regain audio focus after call ends");
    handler.removeCallbacks(regainAudioFocusAfterCallTimeoutRunnable);
  }

  private void cancelTimerForUpdateRecordFocus() {
    Logging.d(TAG, "cancelTimer for update record focus.");
    handler.removeCallbacks(updateRecordFocusTimeoutRunnable);
  }

  /**
   * Runs 1000 ms after a transient focus loss and names the cause in priority order: active phone
   * call, other app recording, then own recording silenced. Only the last fallback, media
   * playback, reports a code (FOCUS_CHANGED_BY_MEDIA, 5); the other causes are reported through
   * setPhoneState and the recording-state path.
   */
  private void checkingAudioFocusTimeout() {
    if (phoneState != TelephonyManager.CALL_STATE_IDLE) {
      Logging.w(TAG, "Lost audio focus transient, because phone call state=" + phoneState);
    } else if (isOtherAppRecording) {
      Logging.w(TAG, "Lost audio focus transient, because other apps recording.");
    } else if (isRecordingSilenced) {
      Logging.w(TAG, "Lost audio focus transient, because other voip apps got it.");
    } else {
      focusChanged = FOCUS_CHANGED_BY_MEDIA;
      Logging.w(TAG, "Lost audio focus transient, because media apps got it.");
      CacheFocusParametersCallback(focusChanged);
    }
  }

  /**
   * The registered callbacks only log foreground and background transitions; stop() unregisters
   * them.
   */
  private void registerForeground(Application application) {
    application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
  }

  private void unregisterForeground(Application application) {
    application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
  }

  /**
   * Calls AudioManager only when the mute state differs from the request.
   */
  private void setMicrophoneMute(boolean on) {
    if (audioManager.isMicrophoneMute() == on) {
      return;
    }
    audioManager.setMicrophoneMute(on);
  }

  private void setSpeakerphoneOn(boolean on) {
    if (audioManager.isSpeakerphoneOn() == on) {
      return;
    }
    audioManager.setSpeakerphoneOn(on);
  }

  /**
   * Treats the telephony feature as proof of an earpiece, so devices without it get no EARPIECE
   * entry.
   */
  private boolean hasEarpiece() {
    return apprtcContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
  }

  /**
   * On API 29+ reads the active recording configurations, returns whether this app's session
   * (matched by WebRtcAudioRecord.audioSessionId) is silenced, and as a side effect marks whether
   * other apps or other VoIP apps are recording. It returns false when not started or below API
   * 29, leaving the flags untouched in those cases.
   */
  private boolean isRecordSilenceNow() {
    boolean isRecordSilenced = false;
    if (!started || audioManager == null) {
      Logging.w(TAG, "isRecordSilenceNow failed while audio manager not start.");
      return isRecordSilenced;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      List<AudioRecordingConfiguration> mainList = audioManager.getActiveRecordingConfigurations();
      // With no active recorders both flags are cleared and nothing can be silenced.
      if (mainList.size() <= 0) {
        Logging.w(TAG, "system has none recording thread.");
        isOtherAppRecording = false;
        isOtherVoipRecording = false;
        return false;
      } else if (mainList.size() == 1 && WebRtcAudioRecord.isRecording) {
        Logging.w(TAG, "system has only self recording.");
        isOtherAppRecording = false;
        isOtherVoipRecording = false;
        return false;
      }

      Logging.w(TAG, "system recording thread num=" + mainList.size());
      // Inside this loop the two flags are only ever set to true; they return to false through the
      // two cases above, initRecordState or stop().
      for (AudioRecordingConfiguration config : mainList) {
        Logging.w(TAG, "recording source=" + config.getClientAudioSource()
                + ", isClientSilenced=" + config.isClientSilenced()
                + ", ClientFormat=" + config.getClientFormat()
                + ", device=" + config.getAudioDevice()
                + ", SessionId=" + config.getClientAudioSessionId()
                + ", toString=" + config.toString());
        if (config.getClientAudioSessionId() == WebRtcAudioRecord.audioSessionId) {
          isRecordSilenced = config.isClientSilenced();
        } else {
          isOtherAppRecording = true;
          // A recorder using the VOICE_COMMUNICATION source counts as another VoIP app, which
          // setSilenceState and updateRecordFocusState use to report FOCUS_UNCHANGED_BY_REVERSE
          // when it stops.
          if (config.getAudioSource() == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
            isOtherVoipRecording = true;
          }
        }
      }
    }
    return isRecordSilenced;
  }

  /**
   * Cancels before posting, so only the newest change within the 600 ms window triggers an update.
   */
  private void startTimerForUpdateRecordFocus() {
    cancelTimerForUpdateRecordFocus();
    Logging.d(TAG, "startTimer for update while record callback.");
    handler.postDelayed(updateRecordFocusTimeoutRunnable,
            UPDATE_RECORDFOCUS_TIMEOUT_MS);
  }

  private void startTimer() {
    Logging.d(TAG, "startTimer for audio focus request");
    handler.postDelayed(audioFocusTimeoutRunnable,
            AUDIOFOCUS_REQUEST_TIMEOUT_MS);
  }

  private void startTimerForCheckingFocus() {
    Logging.d(TAG, "startTimer for checking whether the focus was lost or not");
    handler.postDelayed(checkingAudioFocusTimeoutRunnable,
            CHECKING_AUDIOFOCUS_TIMEOUT_MS);
  }

  private void startTimerForRegainAudioFocusAfterCall() {
    Logging.d(TAG, "startTimer to regain audio focus after call ends");
    handler.postDelayed(regainAudioFocusAfterCallTimeoutRunnable,
            REGAIN_AUDIOFOCUS_AFTER_CALL_TIMEOUT_MS);
  }

  /**
   * Builds a proximity listener: a reading at or above the sensor's maximum range counts as far,
   * switching to speaker and releasing the screen-off lock; anything closer counts as near,
   * switching to earpiece and turning the screen off. It returns early when there is no context or
   * sensor service.
   */
  private void registerProximitySensorListener() {
    if (apprtcContext == null) {
      return;
    }
    sensorManager = ((SensorManager) apprtcContext.getSystemService(Context.SENSOR_SERVICE));
    if (sensorManager == null) {
      return;
    }
    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

    SensorEventListener sensorEventListener = new SensorEventListener() {
      public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Logging.d(TAG, "onAccuracyChanged done");
      }

      public void onSensorChanged(SensorEvent event) {
        if (audioManager == null) {
          Logging.e(TAG, "onSensorChanged: audioManager is null.");
          return;
        }
        // With a headset, Bluetooth or unrecognized output present, proximity must not override
        // the route.
        if (hasWiredHeadset || hasUnknownDev || hasBluetooth) {
          Logging.d(TAG, "onSensorChanged: has external audio devices.");
          return;
        }
        // Example: with a maximum range of 5.0, a reading of 5.0 is far and 0.0 is near; a sensor
        // that reports only these two values behaves as an on/off switch.
        if(event.values[0] >= sensor.getMaximumRange()){
          Logging.d(TAG, "onSensorChanged: user's face far away from phone now.");
          selectAudioDevice(AudioOutputDevice.SPEAKER_PHONE);
          setScreenOn();
        }else{
          Logging.d(TAG, "onSensorChanged: user's face closed to phone now.");
          selectAudioDevice(AudioOutputDevice.EARPIECE);
          setScreenOff();
        }
      }
    };

    sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
  }

  /**
   * Brand test on Build.BRAND or the ro.product.system.brand property; contains() is
   * case-sensitive. It gates mic-mute handling in start() and stop() and extra branches in
   * updateRecordFocusState and updateCurrentDev.
   */
  static boolean isVivoSeries() {
    return android.os.Build.BRAND.contains("vivo")
        || SystemProperties.get("ro.product.system.brand").contains("vivo");
  }

  /**
   * Returns false when ro.cvte.ic contains any of the three listed substrings; together with
   * isNeedCommunication it gates every setMode call that would enter a communication mode.
   */
  private static boolean isNotAndroidSynevel(){
    return !((SystemProperties.get("ro.cvte.ic").contains("3399") ||
            SystemProperties.get("ro.cvte.ic").contains("810") ||
            SystemProperties.get("ro.cvte.ic").contains("811")));
  }

  /**
   * Returns false for one brand and model pair, compared in lower case, so that on that pair the
   * audio mode is left as it is.
   */
  private static boolean isNeedCommunication() {
    String brand = android.os.Build.BRAND.toLowerCase();
    String model = android.os.Build.MODEL.toLowerCase();
    return !(brand.contains("xiaomi") && model.contains("note 3"));
  }

  /**
   * Mutes or unmutes both WebRTC streams through WebRtcAudioUtils, apart from AudioManager's own
   * mic mute; each stream is written only when its state differs.
   */
  private void setMicAndSpeakerMute(boolean on) {
    Logging.d(TAG, "setMicAndSpeakerMute " + on);
    if (WebRtcAudioUtils.getMicStreamMute() != on) {
      WebRtcAudioUtils.setMicStreamMute(on);
    }
    if (WebRtcAudioUtils.getSpeakerMute() != on) {
      WebRtcAudioUtils.setSpeakerMute(on);
    }
  }

  /**
   * Applies a route: requires the device to be in audioDevices, otherwise it throws AssertionError
   * even when Java assertions are off. It then retries the communication mode, switches speaker
   * and SCO for the device, and records the result in selectedAudioDevice.
   */
  private void setAudioDeviceInternal(AppRTCAudioManager.AudioOutputDevice device) {
    Logging.d(TAG, "setAudioDeviceInternal (device=" + device + ")");
    if (!audioDevices.contains(device)) {
      throw new AssertionError("Expected condition to be true");
    }
    // The mode is checked up to MAX_AUDIO_MODE_CHECK_TIME (5) times, because setMode can leave the
    // mode unchanged. When isNotAndroidSynevel or isNeedCommunication is false, the mode is never
    // set, and the loop only logs, up to 5 times.
    for (int i = 0; i < MAX_AUDIO_MODE_CHECK_TIME; i++) {
      if (isNotAndroidSynevel() && isNeedCommunication() && audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        Logging.d(TAG, "setMode " + i + "th times with result=" + audioManager.getMode());
      } else {
        Logging.d(TAG, "getMode " + i + "th times with result=" + audioManager.getMode());
      }

      // Sometimes setMode fail, make sure mode is changed as expects
      if (audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
        break;
      }
    }

    switch (device) {
      case SPEAKER_PHONE:
        if (isNotAndroidSynevel() && isNeedCommunication()) {
          audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        // SCO is stopped before the speaker is enabled, so output does not stay on the Bluetooth
        // headset.
        if (audioManager.isBluetoothScoOn()) {
          audioManager.setBluetoothScoOn(false);
          audioManager.stopBluetoothSco();
        }
        audioManager.setSpeakerphoneOn(true);
        break;

      case EARPIECE:
      case WIRED_HEADSET:
        if (audioManager.isBluetoothScoOn()) {
          audioManager.setBluetoothScoOn(false);
          audioManager.stopBluetoothSco();
        }
        audioManager.setSpeakerphoneOn(false);
        break;

      // Speaker is turned off first so SCO, once started, carries both directions.
      case BLUETOOTH:
        audioManager.setSpeakerphoneOn(false);
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        break;
      // NONE and UNKNOWN never reach here, because they are never in audioDevices and the check
      // above throws first.
      default:
        Logging.e(TAG, "Invalid audio device selection");
        break;
    }
    selectedAudioDevice = device;
  }

  /**
   * Reference counting is turned off before release so that one release drops every acquire that
   * setScreenOff has made.
   */
  private void setScreenOn() {
    if (wakeLock != null) {
      wakeLock.setReferenceCounted(false);
      wakeLock.release();
      wakeLock = null;
    }
  }

  /**
   * On API 21+ creates the proximity screen-off wake lock on first use and acquires it with the
   * ten-minute timeout on each call.
   */
  @SuppressLint("InvalidWakeLockTag")
  private void setScreenOff() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Logging.d(TAG, "setScreenOff");
      if (wakeLock == null) {
        int wakeLockLevel = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
        wakeLock = mPowerManager.newWakeLock(wakeLockLevel, "AppRTCAudioManager");
      }
      wakeLock.acquire(MAX_KEEP_SCREEN_OFF_MS);
    }
  }

  /**
   * On API 26+ uses the prebuilt AudioFocusRequest, which accepts delayed gain, so the result can
   * be AUDIOFOCUS_REQUEST_DELAYED, and that result is logged and treated by callers as not
   * granted. Older versions request transient focus for STREAM_VOICE_CALL with the listener.
   */
  private int focusAudio() {
    int ret = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      ret = audioManager.requestAudioFocus(audioFocusRequest);
    else
      ret = audioManager.requestAudioFocus(audioFocusChangeListener,
              AudioManager.STREAM_VOICE_CALL,
              AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

    if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
      Logging.d(TAG, "Audio focus request granted for VOICE_CALL streams");
    else
      Logging.e(TAG, "Audio focus request failed");
    return ret;
  }

  /**
   * Runs 1500 ms after a call ends. It stops if a new call has gone off-hook, and keeps the
   * streams muted and reports FOCUS_CHANGED_BY_VOIP (4) when another VoIP app has silenced this
   * app's recording. Otherwise it requests focus, ignores the result, re-routes, reports
   * FOCUS_CHANGED_REGAIN (1) and resets focusChanged.
   */
  private void regainAudioFocusAfterCall() {
    Logging.d(TAG, "regainAudioFocusAfterCall start.");
    if (phoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
      Logging.w(TAG, "regainAudioFocusAfterCall stop while phone call restart.");
      return;
    }

    if (isRecordingSilenced && isOtherVoipRecording) {
      Logging.w(TAG, "Webrtc silenced by VOIP while PhoneState IDLE.");
      setMicAndSpeakerMute(true);
      focusChanged = FOCUS_CHANGED_BY_VOIP;
      CacheFocusParametersCallback(focusChanged);
      updateAudioDevices();
      return;
    }

    focusAudio();
    updateAudioDevices();
    isAudioFocusLossTransient = false;
    focusChanged = FOCUS_CHANGED_REGAIN;
    CacheFocusParametersCallback(focusChanged);
    Logging.d(TAG, "PhoneStateChange. Notify client. focusChanged is " + focusChanged);
    Logging.d(TAG, "PhoneStateChange. Unmute Mic and Speaker after call ends");
    focusChanged = FOCUS_UNCHANGED;
    Logging.d(TAG, "regainAudioFocusAfterCall end.");
  }

  /**
   * The context's application context must be an Application, or the cast throws. The handler is
   * created before the focus request because the request binds the listener to it, and
   * audioManager is fetched before any method that uses it.
   */
  private AppRTCAudioManager(Context context) {
    Logging.d(TAG, "ctor begins");
    apprtcContext = context;
    application = (Application) apprtcContext.getApplicationContext();
    activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks(){
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

      @Override
      public void onActivityDestroyed(Activity activity) {}

      @Override
      public void onActivityPaused(Activity activity) {}

      @Override
      public void onActivityResumed(Activity activity) {}

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

      @Override
      public void onActivityStarted(Activity activity) {
        Logging.d(TAG, "now in foreground");
      }

      @Override
      public void onActivityStopped(Activity activity) {
        Logging.d(TAG, "now in background");
      }
    };
    handler = new Handler(Looper.getMainLooper());
    audioManager = ((AudioManager) apprtcContext.getSystemService(Context.AUDIO_SERVICE));
    mPowerManager = ((PowerManager) apprtcContext.getSystemService(Context.POWER_SERVICE));
    // started is still false here, so isRecordSilenceNow returns at its guard and this call only
    // clears the two recording flags.
    initRecordState();

    /* Create the audio focus change listener to capture Audio focus related changes */
    audioFocusChangeListener = focusChange -> {
      String typeOfChange = "AUDIOFOCUS_INVALID";
      switch (focusChange) {
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
          typeOfChange = "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
          break;

        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
          typeOfChange = "AUDIOFOCUS_LOSS_TRANSIENT";
          isAudioFocusLossTransient = true;
          startTimerForCheckingFocus();
          Logging.d(TAG, "onAudioFocusChange: mute mic and speaker on "
                  + typeOfChange + " event: ");
          break;
        case AudioManager.AUDIOFOCUS_LOSS:
          typeOfChange = "AUDIOFOCUS_LOSS";
          break;

        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
          typeOfChange = "AUDIOFOCUS_GAIN_TRANSIENT";
          if (isAudioFocusLossPermanent) {
            isAudioFocusLossPermanent = false;
            cancelTimer();
          }
          if (isAudioFocusLossTransient) {
            isAudioFocusLossTransient = false;
            Logging.d(TAG, "onAudioFocusChange: AUDIOFOCUS_GAIN_TRANSIENT event");
          }
          Logging.d(TAG, " AUDIOFOCUS_GAIN_TRANSIENT.");
          break;
        case AudioManager.AUDIOFOCUS_GAIN:
          typeOfChange = "AUDIOFOCUS_GAIN";
          if (isAudioFocusLossPermanent) {
            isAudioFocusLossPermanent = false;
            cancelTimer();
          }
          if (isAudioFocusLossTransient) {
            isAudioFocusLossTransient = false;
            Logging.d(TAG, "onAudioFocusChange: unmute mic and speaker on "
                    + typeOfChange + " event: ");
          }
          Logging.d(TAG, " AUDIOFOCUS_GAIN.");
          break;

        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
          typeOfChange = "AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE";
          break;
        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
          typeOfChange = "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK";
          break;
        default:
          typeOfChange = "AUDIOFOCUS_INVALID";
          break;
      }
      Logging.d(TAG, "onAudioFocusChange: " + typeOfChange
              + ", isAudioFocusLossTransient: " + isAudioFocusLossTransient
              + ", speaker mute: " + WebRtcAudioUtils.getSpeakerMute()
              + ", microphone mute: " + WebRtcAudioUtils.getMicStreamMute());
    };

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      audioAttributes = new AudioAttributes.Builder()
              .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
              .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
              .build();

      // Delayed gain is accepted, and callbacks are delivered on the main-looper handler.
      audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
              .setAudioAttributes(audioAttributes)
              .setAcceptsDelayedFocusGain(true)
              .setOnAudioFocusChangeListener(audioFocusChangeListener, handler)
              .build();
    }

    // On API 24+ every recording-configuration change is cached and handed to the 600 ms debounce;
    // stop() unregisters the callback and nulls the field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      recordingMonitor = new AudioManager.AudioRecordingCallback() {
        @Override
        public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
          recordConfig = configs;
          startTimerForUpdateRecordFocus();
        }
      };

      Logging.d(TAG, "registerAudioRecordingCallback now.");
      audioManager.registerAudioRecordingCallback(recordingMonitor, null);
    }

    amState = AudioManagerState.UNINITIALIZED;

    // Log out the hardware info clearly
    WebRtcAudioUtils.logDeviceInfo(TAG);
    Logging.d(TAG, "ctor done. defaultAudioDevice: " + defaultAudioDevice);
  }

  /**
   * The only way to obtain an instance, since the constructor is private.
   */
  static AppRTCAudioManager create(Context context) {
    Logging.d(TAG, "create" + WebRtcAudioUtils.getThreadInfo());
    return new AppRTCAudioManager(context);
  }

  /**
   * Ignored while already RUNNING. audioMode is passed to setMode as given, which is why the
   * WrongConstant lint warning is suppressed. Prior speaker and mic state are saved before
   * anything is changed, so stop() can put them back.
   */
  @SuppressLint("WrongConstant")
  public void start(AudioManagerEvents audioManagerEvents, int audioMode) {
    Logging.d(TAG, "start");
    if (amState == AudioManagerState.RUNNING) {
      Logging.e(TAG, "AudioManager is already active");
      return;
    }

    Logging.d(TAG, "AudioManager starts ...");
    Logging.d(TAG, "AudioManager starts ...");
    this.audioManagerEvents = audioManagerEvents;
    amState = AudioManagerState.RUNNING;

    // Retrieve original audio settings. Speakerphone and microphone mute are
    // restored in the stop() function.
    savedAudioMode = audioManager.getMode();
    savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
    savedIsMicrophoneMute = audioManager.isMicrophoneMute();

    if (isNotAndroidSynevel() && isNeedCommunication()) {
      audioManager.setMode(audioMode);
    }
    int focusResult = focusAudio();
    // A refused or delayed focus request marks a transient loss right away.
    isAudioFocusLossTransient = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != focusResult);

    // Unmute the microphone, except on Vivo series phones.
    if (!isVivoSeries()) {
      setMicrophoneMute(false);
    }
    setMicAndSpeakerMute(false);

    // Reset the device selection.
    userSelectedAudioDevice = AudioOutputDevice.NONE;
    selectedAudioDevice = AudioOutputDevice.NONE;
    // The selection and available set are cleared so updateAudioDevices starts from scratch. On
    // the first start currentDeviceInUse is still NONE, and updateCurrentDev returns at its guard
    // because started is not yet true, so the chosen route always differs and is applied.
    audioDevices.clear();

    // Update the set of available audio devices.
    updateAudioDevices();
    registerForeground(application);
    // Set only after routing, so the started guards in updateCurrentDev and isRecordSilenceNow
    // still return early during the setup above.
    started = true;

    Logging.d(TAG, "start done. Audio mode: " + audioManager.getMode());
  }

  /**
   * Returns when not started or not RUNNING. All four timers are cancelled before state is
   * restored so none fires into a stopped manager, and focus is abandoned in the same form it was
   * requested.
   */
  @SuppressLint("WrongConstant")
  public synchronized void stop() {
    if (!started)
      return;
    Logging.d(TAG, "stop");

    if (amState != AudioManagerState.RUNNING) {
      Logging.e(TAG, "Trying to stop AudioManager in incorrect state: " + amState);
      return;
    }
    amState = AudioManagerState.UNINITIALIZED;

    unregisterForeground(application);
    cancelTimer();
    cancelTimerForUpdateRecordFocus();
    cancelTimerForCheckingFocus();
    cancelTimerForRegainAudioFocusAfterCall();

    setSpeakerphoneOn(savedIsSpeakerPhoneOn);
    // isVivoSeries devices get the mic unmuted and the speaker forced off, both before and after
    // the mode change, instead of the saved mic state.
    if (isVivoSeries()) {
      Logging.w(TAG, "set devices state for vivo series phone.");
      setMicrophoneMute(false);
      audioManager.setSpeakerphoneOn(false);
      audioManager.setMode(AudioManager.MODE_NORMAL);
      audioManager.setSpeakerphoneOn(false);
    } else {
      Logging.v(TAG, "set devices state for normal phone.");
      setMicrophoneMute(savedIsMicrophoneMute);
      audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    audioManager.setBluetoothScoOn(false);
    audioManager.stopBluetoothSco();

    Logging.d(TAG, "stopBluetoothSco done, isBluetoothScoOn: " + audioManager.isBluetoothScoOn());

    // Restore micphorone's volumn.
    isAudioFocusLossTransient = false;
    isAudioFocusLossPermanent = false;
    setMicAndSpeakerMute(false);
    focusChanged = FOCUS_UNCHANGED;

    // reset record params
    isOtherAppRecording = false;
    isOtherVoipRecording = false;

    // Abandon audio focus. Gives the previous focus owner, if any, focus.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      audioManager.abandonAudioFocusRequest(audioFocusRequest);
    } else {
      audioManager.abandonAudioFocus(audioFocusChangeListener);
    }
    Logging.d(TAG, "Abandoned audio focus request");

    // Stop and release the proximity sensor if it is active.
    if (proximitySensor != null) {
      proximitySensor.stop();
      proximitySensor = null;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      if (recordingMonitor != null) {
        Logging.d(TAG, "unregisterAudioRecordingCallback now.");
        audioManager.unregisterAudioRecordingCallback(recordingMonitor);
      }
    }
    recordingMonitor = null;
    // With the listener gone, CacheFocusParametersCallback becomes a no-op until the next start().
    audioManagerEvents = null;
    started = false;
    Logging.d(TAG, "stop done");
  }

  /**
   * Requests focus and updates the loss flags; it always returns true, so callers learn the
   * outcome only through those flags.
   */
  boolean regainAudioFocus() {
    Logging.d(TAG, " regainAudioFocus start");

    int focusResult = focusAudio();
    if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == focusResult) {
      Logging.d(TAG, "Regain audio focus. Update audio devices now");
      isAudioFocusLossTransient = false;
      isAudioFocusLossPermanent = false;
    } else {
      isAudioFocusLossPermanent = false;
      Logging.d(TAG, "Regain audio focus failed.");
    }
    return true;
  }

  /**
   * Compares the silenced state before and after isRecordSilenceNow. During an off-hook call it
   * only stores the new value. Otherwise: newly silenced mutes the streams and reports VOIP (4);
   * no longer silenced unmutes and reports REGAIN (1); when neither holds, it unmutes and reports
   * REGAIN (1) on every pass after the first, and also reports 8 if another VoIP recorder has just
   * stopped.
   */
  private void setSilenceState() {
    if (!started || audioManager == null) {
      Logging.w(TAG, "can not setSilenceState while audio manager not start.");
      return;
    }
    boolean oldVoipState = isOtherVoipRecording;
    boolean oldSilenced = isRecordingSilenced;
    boolean newSilenced = isRecordSilenceNow();
    boolean newVoipState = isOtherVoipRecording;
    if (phoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
      Logging.w(TAG, "setSilenceState end while phone call state.");
      isRecordingSilenced = newSilenced;
      return;
    }
    if (newSilenced) {
      focusChanged = FOCUS_CHANGED_BY_VOIP;
      setMicAndSpeakerMute(true);
      CacheFocusParametersCallback(focusChanged);
    } else if (oldSilenced) {
      focusChanged = FOCUS_CHANGED_REGAIN;
      setMicAndSpeakerMute(false);
      CacheFocusParametersCallback(focusChanged);
    } else {
      // Example: at the first pass after process start, with no silencing, hasInitSilence is
      // false, so no REGAIN is sent; from the second pass on, a REGAIN goes out each time.
      if (hasInitSilence) {
        focusChanged = FOCUS_CHANGED_REGAIN;
        setMicAndSpeakerMute(false);
        CacheFocusParametersCallback(focusChanged);
      }
      hasInitSilence = true;
      if (!newVoipState && oldVoipState) {
        Logging.w(TAG, "just reset audio devices while other voip stop recording.");
        focusChanged = FOCUS_UNCHANGED_BY_REVERSE;
        CacheFocusParametersCallback(focusChanged);
      }
    }
    isRecordingSilenced = newSilenced;
  }

  /**
   * Runs 600 ms after the last recording change. Below API 24 it only logs. From API 24 to 28 it
   * uses the cached configurations: if this app is recording it resets focusChanged and returns
   * without refreshing the device; otherwise any recorder counts as another app and BY_RECORD (3)
   * is reported. On API 29+ it compares silenced and VoIP state as below.
   */
  private synchronized void updateRecordFocusState() {
    Logging.d(TAG, "updateAudioFocusState begin: Android version=" + android.os.Build.VERSION.SDK_INT
            + ", isRecordingSilenced=" + isRecordingSilenced
            + ", isOtherAppRecording=" + isOtherAppRecording
            + ", isOtherVoipRecording=" + isOtherVoipRecording
            + ", focusChanged=" + focusChanged
            + ", needGetRecordBack=" + needGetRecordBack());
    if (!started || audioManager == null) {
      Logging.w(TAG, "can not updateRecordFocusState while audio manager not start.");
      return;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      Logging.w(TAG, "can not check record threads while version < Android N.");
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      if (WebRtcAudioRecord.isRecording) {
        Logging.d(TAG, "WebRtcAudioRecord isRecording.");
        focusChanged = FOCUS_UNCHANGED;
        return;
      }
      if (recordConfig == null || recordConfig.size() <= 0) {
        Logging.w(TAG, "system has none recording thread.");
        return;
      }

      Logging.w(TAG, "system recording thread num=" + recordConfig.size());
      for (AudioRecordingConfiguration config : recordConfig) {
        Logging.w(TAG, "recording source=" + config.getClientAudioSource()
                + ", device=" + config.getAudioDevice()
                + ", toString=" + config.toString()
                + ", SessionId=" + config.getClientAudioSessionId());
      }
      isOtherAppRecording = true;
      focusChanged = FOCUS_CHANGED_BY_RECORD;
      CacheFocusParametersCallback(focusChanged);
    } else {
      focusChanged = FOCUS_UNCHANGED;
      // While WebRtcAudioRecord.startRecording is set, the shared setSilenceState logic decides
      // what to report.
      if (WebRtcAudioRecord.startRecording) {
        Logging.w(TAG, "WebRtcAudioRecord.startRecording is true");
        setSilenceState();
      } else {
        boolean oldVoipState = isOtherVoipRecording;
        boolean oldSilenced = isRecordingSilenced;
        boolean newSilenced = isRecordSilenceNow();
        boolean newVoipState = isOtherVoipRecording;
        Logging.w(TAG, "WebRtcAudioRecord.startRecording is false"
                + ", oldVoipState" + oldVoipState
                + ", oldSilenced" + oldSilenced
                + ", newSilenced" + newSilenced
                + ", newVoipState" + newVoipState);
        // The order of these branches matters: an off-hook call suppresses every report, silencing
        // wins over VoIP transitions, and the VoIP start and stop reports differ by
        // isVivoSeries().
        if (phoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
          Logging.w(TAG, "CALL_STATE_OFFHOOK now, do not show voip UI.");
        } else if (newSilenced) {
          focusChanged = FOCUS_CHANGED_BY_VOIP;
          setMicAndSpeakerMute(true);
          CacheFocusParametersCallback(focusChanged);
        } else if (oldSilenced) {
          focusChanged = FOCUS_CHANGED_REGAIN;
          setMicAndSpeakerMute(false);
          CacheFocusParametersCallback(focusChanged);
        } else if (isVivoSeries() && newVoipState && !oldVoipState) {
          Logging.w(TAG, "loss focus after VOIP for Vivo.");
          focusChanged = FOCUS_CHANGED_BY_VOIP;
          CacheFocusParametersCallback(focusChanged);
        } else if (isVivoSeries() && !newVoipState && oldVoipState) {
          Logging.w(TAG, "regain focus after VOIP for Vivo.");
          focusChanged = FOCUS_CHANGED_REGAIN;
          CacheFocusParametersCallback(focusChanged);
        } else if (!isVivoSeries() && !newVoipState && oldVoipState) {
          Logging.w(TAG, "other voip stop recording.");
          focusChanged = FOCUS_UNCHANGED_BY_REVERSE;
          CacheFocusParametersCallback(focusChanged);
        } else {
          Logging.w(TAG, "record focus state do nothing.");
        }
        isRecordingSilenced = newSilenced;
      }
    }
    // Refreshed only on paths that did not return early, so the API 24 to 28 self-recording path
    // leaves currentDeviceInUse unchanged.
    updateCurrentDev();
    Logging.d(TAG, "updateAudioFocusState end: Android version=" + android.os.Build.VERSION.SDK_INT
            + ", isRecordingSilenced=" + isRecordingSilenced
            + ", isOtherAppRecording=" + isOtherAppRecording
            + ", isOtherVoipRecording=" + isOtherVoipRecording
            + ", focusChanged=" + focusChanged
            + ", needGetRecordBack=" + needGetRecordBack());
  }

  /**
   * Derives the live route. On isVivoSeries devices recording on API 29+, it uses the device of
   * this app's own recording configuration (an SCO device means BLUETOOTH) and returns on the
   * first match. Otherwise SCO on means BLUETOOTH, then speakerphone means SPEAKER_PHONE, else
   * WIRED_HEADSET or EARPIECE depending on the cached hasWiredHeadset flag.
   */
  private void updateCurrentDev() {
    Logging.d(TAG, "updateCurrentDev start.");
    if (!started || audioManager == null) {
      Logging.w(TAG, "updateCurrentDev failed while audio manager not start.");
      return;
    }
    if (isVivoSeries() && WebRtcAudioRecord.isRecording
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      List<AudioRecordingConfiguration> mainList = audioManager.getActiveRecordingConfigurations();

      for (AudioRecordingConfiguration config : mainList) {
        AudioDeviceInfo device = config.getAudioDevice();
        Logging.w(TAG, "recording source=" + config.getClientAudioSource()
                + ", isClientSilenced=" + config.isClientSilenced()
                + ", ClientFormat=" + config.getClientFormat()
                + ", device=" + device
                + ", SessionId=" + config.getClientAudioSessionId()
                + ", toString=" + config.toString());
        if (config.getClientAudioSessionId() == WebRtcAudioRecord.audioSessionId) {
          if (device != null && device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
            currentDeviceInUse = AudioOutputDevice.BLUETOOTH;
          } else if (audioManager.isSpeakerphoneOn()) {
            currentDeviceInUse = AudioOutputDevice.SPEAKER_PHONE;
          } else {
            if (hasWiredHeadset) {
              currentDeviceInUse = AudioOutputDevice.WIRED_HEADSET;
            } else {
              currentDeviceInUse = AudioOutputDevice.EARPIECE;
            }
          }
          return;
        }
      }
    }

    if (audioManager.isBluetoothScoOn()) {
      currentDeviceInUse = AudioOutputDevice.BLUETOOTH;
    } else if (audioManager.isSpeakerphoneOn()) {
      currentDeviceInUse = AudioOutputDevice.SPEAKER_PHONE;
    } else {
      if (hasWiredHeadset) {
        currentDeviceInUse = AudioOutputDevice.WIRED_HEADSET;
      } else {
        currentDeviceInUse = AudioOutputDevice.EARPIECE;
      }
    }
    Logging.d(TAG, "updateCurrentDev: hasWiredHeadset=" + hasWiredHeadset);
  }

  /**
   * Resets both "other recorder" flags before any recording state is read.
   */
  private void initRecordState() {
    Logging.w(TAG, "initRecordState start.");
    isOtherAppRecording = false;
    isOtherVoipRecording = false;
    isRecordSilenceNow();
    Logging.w(TAG, "initRecordState end.");
  }

  /**
   * Takes TelephonyManager CALL_STATE_* values. OFFHOOK marks a transient loss, mutes the streams
   * and reports 2. RINGING reports 6. IDLE after OFFHOOK reports 7, unmutes and schedules the
   * focus regain in 1500 ms; IDLE after RINGING only reports 7; IDLE after IDLE does nothing.
   * Unknown values are ignored.
   */
  void setPhoneState(int originState) {
    switch (originState) {
      case TelephonyManager.CALL_STATE_IDLE:
        Logging.d(TAG, "phone state change from " + phoneState + " to CALL_STATE_IDLE");
        int forwardPhoneState = phoneState;
        if (forwardPhoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
          focusChanged = PHONE_CALL_STATE_IDLE;
          phoneState = TelephonyManager.CALL_STATE_IDLE;
          CacheFocusParametersCallback(focusChanged);
          setMicAndSpeakerMute(false);
          startTimerForRegainAudioFocusAfterCall();
        } else if (forwardPhoneState == TelephonyManager.CALL_STATE_RINGING) {
          focusChanged = PHONE_CALL_STATE_IDLE;
          phoneState = TelephonyManager.CALL_STATE_IDLE;
          CacheFocusParametersCallback(focusChanged);
        }
        Logging.d(TAG, "phone state: CALL_STATE_IDLE");
        break;
      case TelephonyManager.CALL_STATE_RINGING:
        Logging.d(TAG, "phone state: CALL_STATE_RINGING");
        phoneState = TelephonyManager.CALL_STATE_RINGING;
        focusChanged = PHONE_CALL_STATE_RING;
        CacheFocusParametersCallback(focusChanged);
        break;
      case TelephonyManager.CALL_STATE_OFFHOOK:
        phoneState = TelephonyManager.CALL_STATE_OFFHOOK;
        Logging.d(TAG, "phone state: CALL_STATE_OFFHOOK ");
        isAudioFocusLossTransient = true;
        // Mute microphone and speaker while the phone call is active.
        setMicAndSpeakerMute(true);
        focusChanged = FOCUS_CHANGED_BY_PHONE;
        Logging.d(TAG, "lost audio focus because of phone call and notify client. focusChanged is " + focusChanged);
        CacheFocusParametersCallback(focusChanged);
        break;
      default:
        break;
    }
  }

  /**
   * True only on API 29+ while this app records and its last check found it silenced.
   */
  boolean needGetRecordBack() {
    if (WebRtcAudioRecord.isRecording && isRecordingSilenced
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      return true;
    }
    return false;
  }

  /**
   * Returns a read-only snapshot, so later updateAudioDevices runs do not change a set already
   * handed out.
   */
  public Set<AudioOutputDevice> getAudioDevices() {
    return Collections.unmodifiableSet(new HashSet<>(audioDevices));
  }

  /**
   * Blocks the calling thread for 100 ms, or 500 ms during a call or silencing, so the route can
   * settle before it is read. Returns NONE when not started, and an interrupt only shortens the
   * wait.
   */
  AudioOutputDevice getCurrentDeviceInUse() {
    int sleepTime = MAX_DEVICE_UPDATE_WITHOUT_FOCUS_WAIT_MS;
    if (!started) {
      Logging.w(TAG, "getCurrentDeviceInUse failed while audio manager not start.");
      return AudioOutputDevice.NONE;
    } else if (phoneState == TelephonyManager.CALL_STATE_IDLE && !isRecordingSilenced) {
      sleepTime = MAX_DEVICE_UPDATE_WITH_FOCUS_WAIT_MS;
    }
    try {
      Thread.sleep(sleepTime);
    } catch (InterruptedException e) {
      Logging.e(TAG, "sleep " + sleepTime + "ms error while getCurrentDeviceInUse.");
      e.printStackTrace();
    }
    updateCurrentDev();
    return currentDeviceInUse;
  }

  /**
   * Takes effect only until the next updateAudioDevices on API 23+, which recomputes both flags,
   * and it does not itself trigger a re-selection.
   */
  void updateExtendAudioDevice(boolean wiredHeadsetState, boolean bluetoothState) {
    this.hasWiredHeadset = wiredHeadsetState;
    this.hasBluetooth = bluetoothState;
  }

  /**
   * A device missing from the available set is still stored, but updateAudioDevices then ignores
   * it and falls back to automatic choice. Example: choosing WIRED_HEADSET with nothing plugged in
   * selects Bluetooth, speaker or earpiece instead and resets the choice to NONE.
   */
  void selectAudioDevice(AppRTCAudioManager.AudioOutputDevice device) {
    if (!started) {
      Logging.w(TAG, "Can not select " + device + " while not started.");
      return;
    }
    if (!audioDevices.contains(device)) {
      Logging.w(TAG, "Can not select " + device + " from available " + audioDevices);
    }
    userSelectedAudioDevice = device;
    updateAudioDevices();
  }

  void setBluetoothSCO(boolean status) {
    hasBluetoothSCO = status;
  }

  /**
   * Only SPEAKER_PHONE and EARPIECE are accepted; EARPIECE becomes SPEAKER_PHONE without the
   * telephony feature, and any other value leaves the default unchanged. The selection is re-run
   * immediately.
   */
  public void setDefaultAudioDevice(AppRTCAudioManager.AudioOutputDevice defaultDevice) {
    switch (defaultDevice) {
      case SPEAKER_PHONE:
        defaultAudioDevice =  defaultDevice;
        break;
      case EARPIECE:
        if (hasEarpiece()) {
          defaultAudioDevice = defaultDevice;
        } else {
          defaultAudioDevice = AudioOutputDevice.SPEAKER_PHONE;
        }
        break;
      default:
        Logging.e(TAG, "Invalid default audio device selection");
        break;
    }
    Logging.d(TAG, "setDefaultAudioDevice(device=" + defaultAudioDevice + ")");
    updateAudioDevices();
  }

  /**
   * Refreshes the live route, rebuilds the external-device flags and the available set, then picks
   * a target: the user's choice if it is available, otherwise Bluetooth, then wired headset, then
   * the default. It switches and notifies only when the target differs from the live route, then
   * refreshes the live route again.
   */
  private synchronized void updateAudioDevices() {
    Set<AudioOutputDevice> newAudioDevices = new HashSet<>();

    updateCurrentDev();

    // Debug purpose
    Logging.d(TAG, "---- updateAudioDevices begins: "
            + "wired headset=" + hasWiredHeadset
            + ", isSpeakerphoneOn=" + audioManager.isSpeakerphoneOn()
            + ", hasBluetooth=" + hasBluetooth
            + ", hasApprtcBluetooth=" + hasBluetoothSCO
            + ", isBluetoothScoOn=" + audioManager.isBluetoothScoOn()
            + ", hasUnknownDev=" + hasUnknownDev);
    Logging.d(TAG, "  Current device status: "
            + "available=" + audioDevices + ", "
            + "default=" + defaultAudioDevice + ", "
            + "selected=" + selectedAudioDevice + ", "
            + "userSelect=" + userSelectedAudioDevice + ", "
            + "currentInUse=" + currentDeviceInUse);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      hasBluetooth = false;
      hasWiredHeadset = false;
      hasUnknownDev = false;
      // Update the external device flags from the output devices.
      AudioDeviceInfo[] audioDevs = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);

      for (AudioDeviceInfo info : audioDevs) {
        // Telephony, dock and A2DP outputs are skipped before the switch, so Bluetooth
        // availability comes from SCO outputs and an A2DP-only device leaves hasBluetooth false.
        if (info.getType() == AudioDeviceInfo.TYPE_TELEPHONY
            || info.getType() == AudioDeviceInfo.TYPE_DOCK
            || info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
          continue;
        }

        Logging.d(TAG, "getDevices: apprtc, name=" + info.getProductName().toString()
                + ", type=" + info.getType()
                + ", id=" + info.getId()
                + ", info=" + info.toString());

        switch (info.getType()) {
          case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
          case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
            break;
          case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
          case AudioDeviceInfo.TYPE_WIRED_HEADSET:
          case AudioDeviceInfo.TYPE_USB_HEADSET:
            hasWiredHeadset = true;
            break;
          case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
          case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
            hasBluetooth = true;
            break;
          case AudioDeviceInfo.TYPE_DOCK:
          case AudioDeviceInfo.TYPE_TELEPHONY:
            break;
          // Any other output type, for example HDMI, sets hasUnknownDev, which stops the proximity
          // listener from switching routes.
          default:
            hasUnknownDev = true;
            break;
        }
      }
    } else {
      // Below API 23 the wired and Bluetooth flags keep whatever updateExtendAudioDevice last set.
      Logging.d(TAG, "getDevices while version < android M, can not check unknown audio devices.");
      hasUnknownDev = false;
    }

    // Always include SPEAKERPHONE in the list of audio devices.
    newAudioDevices.add(AudioOutputDevice.SPEAKER_PHONE);
    if (hasBluetooth) {
      newAudioDevices.add(AudioOutputDevice.BLUETOOTH);
    }
    if (hasWiredHeadset) {
      // A connected wired headset replaces the earpiece.
      newAudioDevices.add(AudioOutputDevice.WIRED_HEADSET);
    } else {
      // No wired headset, hence the audio-device list can contain speaker
      // phone (on a tablet), or speaker phone and earpiece (on mobile phone).
      if (hasEarpiece()) {
        newAudioDevices.add(AudioOutputDevice.EARPIECE);
      }
    }

    audioDevices = newAudioDevices;
    if (userSelectedAudioDevice != AudioOutputDevice.NONE
        && audioDevices.contains(userSelectedAudioDevice)) {
      if (hasWiredHeadset && userSelectedAudioDevice == AudioOutputDevice.EARPIECE) {
        userSelectedAudioDevice = AudioOutputDevice.NONE;
        selectedAudioDevice = currentDeviceInUse;
      } else {
        selectedAudioDevice = userSelectedAudioDevice;
      }
    } else {
      // Example: with both a Bluetooth device and a wired headset present and no user choice,
      // BLUETOOTH wins; with neither, a SPEAKER_PHONE default gives the speaker, and any other
      // default gives the earpiece.
      if (hasBluetooth) {
        selectedAudioDevice = AudioOutputDevice.BLUETOOTH;
      } else if (hasWiredHeadset) {
        selectedAudioDevice = AudioOutputDevice.WIRED_HEADSET;
      } else if (defaultAudioDevice == AudioOutputDevice.SPEAKER_PHONE) {
        selectedAudioDevice = AudioOutputDevice.SPEAKER_PHONE;
      } else {
        selectedAudioDevice = AudioOutputDevice.EARPIECE;
      }
      userSelectedAudioDevice = AudioOutputDevice.NONE;
    }

    // The comparison is against the live route rather than the previous selection, so a route
    // changed outside this class is re-applied. Example: the target is SPEAKER_PHONE but
    // speakerphone was turned off elsewhere, so the live route reads EARPIECE and the speaker is
    // switched back on.
    if (currentDeviceInUse != selectedAudioDevice) {
      // Do the required device switch.
      setAudioDeviceInternal(selectedAudioDevice);
      // Notify a listening client that audio device has been changed.
      if (audioManagerEvents != null) {
        audioManagerEvents.onAudioDeviceChanged(selectedAudioDevice, audioDevices);
      }
    }

    updateCurrentDev();
    Logging.d(TAG, "  Update device status: "
              + "available=" + audioDevices + ", "
              + "selected=" + selectedAudioDevice + ", "
              + "currentInUse=" + currentDeviceInUse);
    Logging.d(TAG, "-- updateAudioDevices done. "
              + "speaker mute=" + WebRtcAudioUtils.getSpeakerMute() + ", "
              + "microphone mute=" + WebRtcAudioUtils.getMicStreamMute() + ", "
              + "isSpeakerphoneOn=" + audioManager.isSpeakerphoneOn() + ", "
              + "Audio mode=" + audioManager.getMode());
  }

  /**
   * When the object is collected while still started, stop() runs on the finalizer thread;
   * clearing the static hasInitSilence affects every instance.
   */
  @Override
  protected void finalize() {
    if (started) {
      stop();
    }
    hasInitSilence = false;
    Logging.d(TAG, "destructor");
  }
}
