/*
 * Tracks a Bluetooth headset and its SCO audio link for the WebRTC audio path, and reports each
 * change to a WebRtcAudioManager. start() checks the permission, the adapter and off-call SCO
 * support, requests a HEADSET profile proxy and registers a broadcast receiver. The proxy arrives
 * later in BluetoothServiceListener, which stores it and calls updateBluetoothDevice. From then
 * on, headset and SCO broadcasts move bluetoothState through the State values; each new state goes
 * to updateBluetoothScoState, and the hasBluetoothSco flag goes to updateBluetoothScoPlug. stop()
 * undoes start and returns to UNINITIALIZED, a state in which the receiver and the service
 * listener ignore late events.
 */
package org.webrtc.voiceengine;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Set;

import org.webrtc.Logging;

public class AppRTCBluetoothManager {
  private static final String TAG = "AppRTCBluetoothManager";

  /**
   * Delay in milliseconds used when startTimer is given DELAYED_BT_UPDATE.
   */
  private static final int SCO_CONNECTION_DELAY = 500;
  /**
   * Delay in milliseconds used when startTimer is given CHECK_SCO_CONNECTION.
   */
  private static final int BLUETOOTH_SCO_TIMEOUT_MS = 2000;
  /**
   * Retry limit checked in bluetoothTimeout before it calls startScoAudio again.
   */
  private static final int MAX_SCO_CONNECTION_ATTEMPTS = 2;

  /**
   * UNINITIALIZED holds before start and after stop; start moves to HEADSET_UNAVAILABLE before
   * anything else, and broadcasts or device queries move the state on from there.
   */
  public enum State {
    UNINITIALIZED,
    ERROR,
    HEADSET_UNAVAILABLE,
    HEADSET_AVAILABLE,
    SCO_DISCONNECTING,
    SCO_CONNECTING,
    SCO_CONNECTED,
    SCO_DISCONNECTED,
  }

  /**
   * Records which delay the pending bluetoothTimeoutRunnable was posted with; INVALID makes
   * bluetoothTimeout return at once.
   */
  private enum TimerType {
    INVALID,
    DELAYED_BT_UPDATE,
    CHECK_SCO_CONNECTION,
  }

  private final Context webrtcContext;
  private final WebRtcAudioManager webrtcAudioManager;
  private final AudioManager audioManager;
  private final Handler handler;

  /**
   * Counts startScoAudio retries made by bluetoothTimeout; reset to 0 by start, on a confirmed SCO
   * link, and when the limit is reached.
   */
  private int scoConnectionAttempts;
  private State bluetoothState;
  private BluetoothAdapter bluetoothAdapter;
  private BluetoothHeadset bluetoothHeadset;
  private BluetoothDevice bluetoothDevice;
  /**
   * Plug flag pushed to updateBluetoothScoPlug; set true on a headset or SCO connection and false
   * on headset disconnection.
   */
  private boolean hasBluetoothSco;
  private final BluetoothProfile.ServiceListener bluetoothServiceListener;
  private final BroadcastReceiver bluetoothHeadsetReceiver;
  private TimerType timerType = TimerType.INVALID;
  /**
   * One shared Runnable instance, so that cancelTimer's removeCallbacks can find and remove
   * whatever startTimer posted.
   */
  private final Runnable bluetoothTimeoutRunnable = () -> bluetoothTimeout();
  /**
   * Set only at the end of a start() in which every check passed, so an early return there leaves
   * it false and makes stop() a no-op.
   */
  private boolean started = false;

  private class BluetoothHeadsetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // After stop, broadcasts already queued are dropped here instead of overwriting the reset
      // state.
      if (bluetoothState == State.UNINITIALIZED) {
        return;
      }
      final String action = intent.getAction();
      if (action == null) {
        Logging.e(TAG, "action is null while BroadcastReceiver from BluetoothHeadset");
        return;
      }
      switch (action) {
        case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
          // A missing extra defaults to STATE_DISCONNECTED, so an intent with no state is treated
          // as losing the headset.
          final int state =
              intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
          Logging.d(TAG, "BluetoothHeadsetBroadcastReceiver.onReceive: "
                  + "action: ACTION_CONNECTION_STATE_CHANGED, "
                  + "state: " + btAdapterStateToString(state) + ", "
                  + "sticky: " + isInitialStickyBroadcast() + ", "
                  + "internal BT state: " + bluetoothState);
          // Only CONNECTED and DISCONNECTED change the state; CONNECTING and DISCONNECTING keep
          // it, yet the unchanged state is still reported after the switch.
          switch (state) {
            case BluetoothHeadset.STATE_CONNECTED:
              bluetoothState = State.HEADSET_AVAILABLE;
              hasBluetoothSco = true;
              webrtcAudioManager.updateBluetoothScoPlug(hasBluetoothSco);
              break;

            case BluetoothHeadset.STATE_DISCONNECTED:
              bluetoothState = State.HEADSET_UNAVAILABLE;
              hasBluetoothSco = false;
              webrtcAudioManager.updateBluetoothScoPlug(hasBluetoothSco);
              break;
            default:
              break;
          }
          break;

        // Headset audio-state changes are logged only; the SCO state is taken from
        // ACTION_SCO_AUDIO_STATE_UPDATED instead.
        case BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED:
          final int audioState = intent.getIntExtra(
              BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
          Logging.d(TAG, "BluetoothHeadsetBroadcastReceiver.onReceive - "
                  + "action: ACTION_AUDIO_STATE_CHANGED, "
                  + "state: " + scoAudioStateToString(audioState) + ", "
                  + "sticky:" + isInitialStickyBroadcast() + ", "
                  + "internal BT state: " + bluetoothState);
          break;
        case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
          // A missing extra defaults to SCO_AUDIO_STATE_ERROR, which maps to State.ERROR below.
          final int scoAudioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
          switch (scoAudioState) {
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
              bluetoothState = State.SCO_CONNECTED;
              // An SCO link implies a headset even if no connection broadcast was seen; the plug
              // is reported only when the flag actually flips.
              if (!hasBluetoothSco) {
                hasBluetoothSco = true;
                webrtcAudioManager.updateBluetoothScoPlug(hasBluetoothSco);
              }
              Logging.d(TAG, ">>> Bluetooth audio SCO is now connected.");
              break;
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
              bluetoothState = State.SCO_CONNECTING;
              break;
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
              Logging.d(TAG, ">>> Bluetooth audio SCO is now disconnected.");
              bluetoothState = State.SCO_DISCONNECTED;
              break;
            case AudioManager.SCO_AUDIO_STATE_ERROR:
              Logging.d(TAG, ">>> Bluetooth audio SCO is now error.");
              bluetoothState = State.ERROR;
              break;
          }
          Logging.d(TAG, "BluetoothHeadsetBroadcastReceiver.onReceive - "
                  + "action: ACTION_SCO_AUDIO_STATE_UPDATED, "
                  + "state: " + scoAudioStateToString(scoAudioState) + ", "
                  + "sticky:" + isInitialStickyBroadcast() + ", "
                  + "internal BT state: " + bluetoothState);
          break;
        default:
          break;
      }

      // Notify audio manager about a change.
      webrtcAudioManager.updateBluetoothScoState(bluetoothState);
      Logging.d(TAG, "onReceive done: "
              + "internal BT state: " + String.valueOf(bluetoothState));
    }
  }

  /**
   * getProfileProxy delivers the headset proxy here asynchronously; events for other profiles, or
   * events arriving after stop, are ignored.
   */
  private class BluetoothServiceListener implements BluetoothProfile.ServiceListener {
    @Override
    public void onServiceConnected(int profileId, BluetoothProfile proxy) {
      if (profileId != BluetoothProfile.HEADSET || bluetoothState == State.UNINITIALIZED) {
        return;
      }
      Logging.d(TAG, "BluetoothServiceListener.onServiceConnected: "
              + "internal BT state=" + String.valueOf(bluetoothState));
      // The proxy is used by every device query in this class and is closed in stop.
      bluetoothHeadset = (BluetoothHeadset) proxy;

      Logging.d(TAG, "onServiceConnected done: "
              + "internal BT state=" + String.valueOf(bluetoothState));

      // Takes the first connected device and derives HEADSET_AVAILABLE or SCO_CONNECTED before
      // that state is reported.
      updateBluetoothDevice();
      webrtcAudioManager.updateBluetoothScoState(bluetoothState);
    }

    @Override
    public void onServiceDisconnected(int profileId) {
      if (profileId != BluetoothProfile.HEADSET || bluetoothState == State.UNINITIALIZED) {
        return;
      }
      Logging.d(TAG, "BluetoothServiceListener.onServiceDisconnected: "
              + "internal BT state=" + String.valueOf(bluetoothState));
      // Runs before the fields are cleared because stopScoAudio acts only while the state is still
      // SCO_CONNECTING or SCO_CONNECTED.
      stopScoAudio();
      // Uses the same class-level lock as stop and isScoAudioConnected, so those paths see the
      // three fields change together.
      synchronized (AppRTCBluetoothManager.class) {
        bluetoothHeadset = null;
        bluetoothDevice = null;
        bluetoothState = State.HEADSET_UNAVAILABLE;
      }
      // Notify audio manager about a change.
      webrtcAudioManager.updateBluetoothScoState(bluetoothState);
      Logging.d(TAG, "onServiceDisconnected done: "
              + "internal BT state=" + String.valueOf(bluetoothState));
    }
  }

  /**
   * Runs on the main looper after a startTimer delay; only CHECK_SCO_CONNECTION does any work. On
   * each run at or past the limit check: with MAX_SCO_CONNECTION_ATTEMPTS at 2, runs at 0 and 1
   * attempts retry and raise the count to 1 and 2, and a run at 2 stops SCO, resets the count and
   * sets SCO_DISCONNECTED.
   */
  private void bluetoothTimeout() {
    Logging.d(TAG,
        "++++ bluetoothTimeout begins: "
            + "internal BT state=" + bluetoothState
            + ", attempts: " + scoConnectionAttempts
            + ", isBluetoothScoOn: " + isBluetoothScoOn()
            + ", isSpeakerphoneOn: " + audioManager.isSpeakerphoneOn()
            + ", Timer Type: " + timerType + ", ");
    if (timerType == TimerType.INVALID) {
      return;
    }
    // Drops any other pending post of the same Runnable; timerType itself is not reset here.
    cancelTimer();
    if (timerType == TimerType.CHECK_SCO_CONNECTION) {
      // If a broadcast has already moved the state to SCO_CONNECTED, ERROR or another state, this
      // check ends the run without changes.
      if (bluetoothState != State.SCO_CONNECTING) {
        return;
      }
      if (bluetoothHeadset == null) {
        return;
      }
      // Bluetooth is probably in good shape, SCO is connecting or connected.
      boolean scoConnected = false;
      List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
      if (devices.size() > 0) {
        // Only the first connected device is considered, matching updateBluetoothDevice and
        // isScoAudioConnected.
        bluetoothDevice = devices.get(0);
        if (bluetoothHeadset.isAudioConnected(bluetoothDevice)) {
          Logging.d(TAG, "SCO connected with <" + bluetoothDevice.getName() + ">");
          scoConnected = true;
        } else {
          Logging.d(TAG, "SCO is not connected with <" + bluetoothDevice.getName() + ">");
        }

        if (scoConnected) {
          // Sco connected with BT headset.
          scoConnectionAttempts = 0;
          bluetoothState = State.SCO_CONNECTED;
        } else if (scoConnectionAttempts < MAX_SCO_CONNECTION_ATTEMPTS) {
          final int connectionState = bluetoothHeadset.getConnectionState(bluetoothDevice);
          // A retry happens only while the headset profile is connected; otherwise the state stays
          // SCO_CONNECTING and the count is unchanged.
          if (BluetoothHeadset.STATE_CONNECTED == connectionState) {
            scoConnectionAttempts++;
            startScoAudio();
          }
        } else {
          Logging.w(TAG, "!!! Reaches maximum SCO connection attempts. Give up");
          stopScoAudio();
          scoConnectionAttempts = 0;
          bluetoothState = State.SCO_DISCONNECTED;
        }
      } else {
        // With no connected device, the headset is treated as gone and no retry is made.
        bluetoothDevice = null;
        bluetoothState = State.HEADSET_UNAVAILABLE;
        Logging.e(TAG, "No BT headset is available");
      }
    }

    Logging.d(TAG, "++ bluetoothTimeout done: internal BT state=" + bluetoothState);
  }

  @SuppressLint("HardwareIds")
  private void logBluetoothAdapterInfo(BluetoothAdapter localAdapter) {
    // Logs only the adapter's enabled flag, its state, and device names.
    Logging.d(TAG, "BluetoothAdapter: "
            + "enabled=" + localAdapter.isEnabled() + ", "
            + "state=" + btAdapterStateToString(localAdapter.getState()) + ", "
            + "name=" + localAdapter.getName());
    Set<BluetoothDevice> pairedDevices = localAdapter.getBondedDevices();
    if (pairedDevices.isEmpty()) {
      return;
    }
    Logging.d(TAG, "paired devices:");
    for (BluetoothDevice device : pairedDevices) {
      Logging.d(TAG, " name=" + device.getName());
    }
  }

  /**
   * Types other than the two handled here schedule nothing and leave timerType as it was; each
   * call posts again without removing an earlier post.
   */
  private synchronized void startTimer(TimerType newTimerType) {
    Logging.d(TAG, "startTimer for bluetooth connection. Type: " + newTimerType);
    if (newTimerType == TimerType.CHECK_SCO_CONNECTION) {
      this.timerType = newTimerType;
      handler.postDelayed(bluetoothTimeoutRunnable, BLUETOOTH_SCO_TIMEOUT_MS);
    } else if (newTimerType == TimerType.DELAYED_BT_UPDATE) {
      this.timerType = newTimerType;
      handler.postDelayed(bluetoothTimeoutRunnable, SCO_CONNECTION_DELAY);
    }
  }

  /**
   * Removes pending posts only; a run already in progress is not affected, and timerType is kept.
   */
  private synchronized void cancelTimer() {
    Logging.d(TAG, "cancelTimer for bluetooth connection");
    handler.removeCallbacks(bluetoothTimeoutRunnable);
  }

  /**
   * Factory used in place of the protected constructor.
   */
  static AppRTCBluetoothManager create(Context context, WebRtcAudioManager audioManager) {
    Logging.d(TAG, "create" + WebRtcAudioUtils.getThreadInfo());
    return new AppRTCBluetoothManager(context, audioManager);
  }

  /**
   * Makes no Bluetooth calls, so nothing is registered until start(); the Handler is bound to the
   * main looper, so timeouts run on the main thread whatever thread creates the object.
   */
  protected AppRTCBluetoothManager(Context context, WebRtcAudioManager audioManager) {
    Logging.d(TAG, "ctor begins");
    this.webrtcContext = context;
    this.webrtcAudioManager = audioManager;
    this.audioManager = getAudioManager(context);
    this.hasBluetoothSco = false;
    this.bluetoothState = State.UNINITIALIZED;
    this.bluetoothServiceListener = new BluetoothServiceListener();
    this.bluetoothHeadsetReceiver = new BluetoothHeadsetBroadcastReceiver();
    this.handler = new Handler(Looper.getMainLooper());
    Logging.d(TAG, "ctor done");
  }

  private AudioManager getAudioManager(Context context) {
    return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  private boolean getBluetoothProfileProxy(
      Context context, BluetoothProfile.ServiceListener listener) {
    return bluetoothAdapter.getProfileProxy(context, listener, BluetoothProfile.HEADSET);
  }

  /**
   * Protected so a subclass can replace how the receiver is registered.
   */
  protected void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    webrtcContext.registerReceiver(receiver, filter);
  }

  private void unregisterReceiver(BroadcastReceiver receiver) {
    webrtcContext.unregisterReceiver(receiver);
  }

  /**
   * Checks the BLUETOOTH permission for this process's own pid and uid.
   */
  private boolean hasBluetoothPermission() {
    return webrtcContext.checkPermission(
               android.Manifest.permission.BLUETOOTH, android.os.Process.myPid(), android.os.Process.myUid())
        == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Each check returns early and leaves started false; only when all of them pass are the receiver
   * registered and started set.
   */
  public void start() {
    Logging.d(TAG, "start");
    if (!hasBluetoothPermission()) {
      Logging.w(TAG, "Process (pid=" + android.os.Process.myPid() + ") lacks BLUETOOTH permission");
      return;
    }
    if (bluetoothState != State.UNINITIALIZED) {
      Logging.w(TAG, "Invalid internal BT state");
      return;
    }
    bluetoothHeadset = null;
    bluetoothDevice = null;
    scoConnectionAttempts = 0;
    // Set before the adapter checks, so an early return below leaves HEADSET_UNAVAILABLE rather
    // than UNINITIALIZED.
    bluetoothState = State.HEADSET_UNAVAILABLE;
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (bluetoothAdapter == null) {
      Logging.w(TAG, "Device does not support Bluetooth");
      return;
    }
    if (!audioManager.isBluetoothScoAvailableOffCall()) {
      Logging.e(TAG, "Bluetooth SCO audio is not available off call");
      return;
    }
    logBluetoothAdapterInfo(bluetoothAdapter);
    // A true result only means the request was accepted; the proxy comes later through
    // onServiceConnected.
    if (!getBluetoothProfileProxy(webrtcContext, bluetoothServiceListener)) {
      Logging.e(TAG, "BluetoothAdapter.getProfileProxy(HEADSET) failed");
      return;
    }
    IntentFilter bluetoothHeadsetFilter = new IntentFilter();
    bluetoothHeadsetFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
    bluetoothHeadsetFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
    bluetoothHeadsetFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
    // Registered after the state has left UNINITIALIZED, so sticky broadcasts replayed on
    // registration are processed rather than ignored.
    registerReceiver(bluetoothHeadsetReceiver, bluetoothHeadsetFilter);
    Logging.d(TAG, "HEADSET profile state: "
            + btAdapterStateToString(bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)));
    Logging.d(TAG, "Bluetooth proxy for headset profile has started");
    started = true;
    Logging.d(TAG, "start done");
  }

  /**
   * Order matters: SCO is stopped while the state still shows a link, then the receiver and timer
   * are removed so nothing changes the state again, and then the proxy is closed and the fields
   * are reset.
   */
  public synchronized void stop() {
    if (!started) {
      return;
    }
    Logging.d(TAG, "stop: internal BT state=" + bluetoothState);
    if (bluetoothAdapter == null) {
      return;
    }
    stopScoAudio();
    if (bluetoothState == State.UNINITIALIZED) {
      return;
    }

    unregisterReceiver(bluetoothHeadsetReceiver);
    cancelTimer();
    synchronized (AppRTCBluetoothManager.class) {
      if (bluetoothHeadset != null) {
        // Hands the proxy back to the adapter; the listener may never have received one, hence the
        // null check.
        bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
        bluetoothHeadset = null;
      }
      bluetoothAdapter = null;
      bluetoothDevice = null;
      bluetoothState = State.UNINITIALIZED;
    }
    started = false;
    Logging.d(TAG, "stop done");
  }

  /**
   * Returns true on every path; callers learn the outcome from later broadcasts or from
   * bluetoothTimeout. The state switch only logs; it does not block unexpected states.
   */
  private synchronized boolean startScoAudio() {
    final boolean isScoAudioOn = isScoAudioConnected();
    Logging.d(TAG, ".... startScoAudio begins: "
            + "internal BT state=" + bluetoothState + ", "
            + "attempts: " + scoConnectionAttempts + ", "
            + "isSpeakerphoneOn = " + audioManager.isSpeakerphoneOn() + ", "
            + "isBluetoothScoOn: " + audioManager.isBluetoothScoOn() + ", "
            + "isScoAudioConnected: " + isScoAudioOn);
    switch (bluetoothState) {
      case SCO_CONNECTED:
      case SCO_CONNECTING:
      case HEADSET_AVAILABLE:
        break;
      default:
        Logging.w(TAG, "!!! Unexpected internal bluetooth state, bluetoothState = " + bluetoothState);
        break;
    }
    // isScoAudioConnected needs the headset to be connected, its audio connected and AudioManager
    // SCO on; when all three hold, there is nothing to start.
    if (isScoAudioOn) {
      Logging.w(TAG, "!!! Unexpected situation. Bluetooth SCO audio is already connected");
      bluetoothState = State.SCO_CONNECTED;
      return true;
    }
    if (bluetoothState == State.SCO_CONNECTED) {
      Logging.w(TAG, "!!! Unexpected situation. Force to start SCO audio again");
    }

    Logging.d(TAG, "Starting Bluetooth SCO and waits for ACTION_AUDIO_STATE_CHANGED...");
    // The audio mode is switched to communication before SCO is started and routed.
    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    audioManager.startBluetoothSco();
    // This method does not change bluetoothState; SCO_CONNECTING and SCO_CONNECTED arrive through
    // ACTION_SCO_AUDIO_STATE_UPDATED.
    audioManager.setBluetoothScoOn(true);
    Logging.d(TAG, ".. startScoAudio done: "
            + "internal internal BT state: " + bluetoothState + ", "
            + "isBluetoothScoOn: " + audioManager.isBluetoothScoOn());

    return true;
  }

  /**
   * Does nothing unless the state is SCO_CONNECTING or SCO_CONNECTED, and does not change
   * bluetoothState itself.
   */
  private synchronized void stopScoAudio() {
    Logging.d(TAG, "stopScoAudio: "
            + "internal BT state=" + bluetoothState + ", "
            + "isBluetoothScoOn: " + audioManager.isBluetoothScoOn());
    switch (bluetoothState) {
      case SCO_CONNECTING:
      case SCO_CONNECTED:
        break;
      default:
        return;
    }

    audioManager.stopBluetoothSco();
    audioManager.setBluetoothScoOn(false);
    Logging.d(TAG, "stopScoAudio done: "
            + "internal BT state=" + bluetoothState + ", "
            + "isBluetoothScoOn: " + audioManager.isBluetoothScoOn());
  }

  /**
   * Rebuilds the state from the first connected device. Example: a device that is connected but
   * has no audio yields HEADSET_AVAILABLE; with audio as well it yields SCO_CONNECTED; an empty
   * list yields HEADSET_UNAVAILABLE.
   */
  synchronized void updateBluetoothDevice() {
    Logging.d(TAG, "**** updateBluetoothDevice begins");
    if (bluetoothState == State.UNINITIALIZED || bluetoothHeadset == null) {
      return;
    }
    // Get a list of all the headsets that are currently connected to the device
    List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
    if (devices.isEmpty()) {
      bluetoothDevice = null;
      bluetoothState = State.HEADSET_UNAVAILABLE;
      Logging.d(TAG, "No connected bluetooth headset");
    } else {
      bluetoothDevice = devices.get(0);
      bluetoothState = State.HEADSET_AVAILABLE;
      if(!hasBluetoothSco) {
        hasBluetoothSco = true;
        webrtcAudioManager.updateBluetoothScoPlug(hasBluetoothSco);
      }
      final int connectionState = bluetoothHeadset.getConnectionState(bluetoothDevice);
      final boolean isAudioConnected = bluetoothHeadset.isAudioConnected(bluetoothDevice);
      // Both the profile connection and the audio link must hold before the state is promoted to
      // SCO_CONNECTED.
      if (connectionState == BluetoothHeadset.STATE_CONNECTED && isAudioConnected) {
        bluetoothState = State.SCO_CONNECTED;
      }

      Logging.d(TAG, "Connected bluetooth headset: "
              + "name: <" + bluetoothDevice.getName() + ">, "
              + "BT connection state=" + btAdapterStateToString(connectionState) + ", "
              + "isBluetoothScoOn=" + audioManager.isBluetoothScoOn() + ", "
              + "Audio connected=" + isAudioConnected + ", "
              + "Internal BT state=" + bluetoothState);
    }
    Logging.d(TAG, "** updateBluetoothDevice done: internal BT state=" + bluetoothState);
  }

  /**
   * Maps adapter power states and profile connection states through one switch, which compiles
   * only because all the case constants are distinct.
   */
  private static String btAdapterStateToString(final int state) {
    switch (state) {
      case BluetoothAdapter.STATE_DISCONNECTED:
        return "BT_HEADSET_DISCONNECTED";
      case BluetoothAdapter.STATE_CONNECTING:
        return "BT_HEADSET_CONNECTING";
      case BluetoothAdapter.STATE_CONNECTED:
        return "BT_HEADSET_CONNECTED";
      case BluetoothAdapter.STATE_DISCONNECTING:
        return "BT_HEADSET_DISCONNECTING";
      case BluetoothAdapter.STATE_ON:
        return "Adapter_STATE_ON";
      case BluetoothAdapter.STATE_OFF:
        return "Adapter_STATE_OFF";
      case BluetoothAdapter.STATE_TURNING_ON:
        return "Adapter_STATE_TURNING_ON";
      case BluetoothAdapter.STATE_TURNING_OFF:
        return "Adapter_STATE_TURNING_OFF";
      default:
        return "INVALID";
    }
  }

  /**
   * Covers both AudioManager SCO constants and BluetoothHeadset audio constants, because both
   * receiver branches log through it; the switch shows their values are distinct.
   */
  private static String scoAudioStateToString(final int state) {
    switch (state) {
      case AudioManager.SCO_AUDIO_STATE_CONNECTED:
        return "SCO_AUDIO_CONNECTED";
      case AudioManager.SCO_AUDIO_STATE_CONNECTING:
        return "SCO_AUDIO_CONNECTING";
      case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
        return "SCO_AUDIO_DISCONNECTED";
      case AudioManager.SCO_AUDIO_STATE_ERROR:
        return "SCO_AUDIO_ERROR";
      case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
        return "SCO_AUDIO_DISCONNECTED";
      case BluetoothHeadset.STATE_AUDIO_CONNECTING:
        return "SCO_AUDIO_CONNECTING";
      case BluetoothHeadset.STATE_AUDIO_CONNECTED:
        return "SCO_AUDIO_CONNECTED";
      default:
        return "INVALID";
    }
  }

  /**
   * Read without any lock.
   */
  public State getState() {
    return bluetoothState;
  }

  /**
   * Requires both a currently connected device, queried live, and the plug flag.
   */
  boolean hasBluetoothSco() {
    return isBluetoothHeadsetAvailable() && hasBluetoothSco;
  }

  /**
   * Based only on the internal state; it does not query AudioManager.
   */
  boolean isBluetoothScoOn() {
    return bluetoothState == State.SCO_CONNECTED;
  }

  /**
   * Returns the first connected device's name, or null when the proxy or device list is missing.
   */
  String getBluetoothHeadsetName() {
    if (isBluetoothHeadsetAvailable()) {
      List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
      if (!devices.isEmpty()) {
        return devices.get(0).getName();
      }
      Logging.e(TAG, "Bluetooth headset list is Empty.");
    }
    Logging.e(TAG, "Bluetooth Headset unavailable");
    return null;
  }

  /**
   * Queries the proxy each time and logs every connected device as a side effect.
   */
  private boolean isBluetoothHeadsetAvailable() {
    if (bluetoothState == State.UNINITIALIZED || bluetoothHeadset == null) {
      Logging.e(TAG, "Bluetooth should init first.");
      return false;
    }
    List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
    if (devices.isEmpty()) {
      Logging.d(TAG, "No connected bluetooth headset");
      return false;
    }
    Logging.d(TAG, "There are " + devices.size() + " connected bluetooth headsets:");
    for (int i = 0; i < devices.size(); i++) {
        Logging.d(TAG, "    " + i + ": <" + devices.get(i).getName() + ">");
    }
    return true;
  }

  /**
   * Holds the class-level lock while it also refreshes bluetoothDevice, setting it to the first
   * device or to null when the list is empty.
   */
  private boolean isScoAudioConnected() {
    synchronized (AppRTCBluetoothManager.class) {
      if (bluetoothState == State.UNINITIALIZED || bluetoothHeadset == null) {
        return false;
      }
      final List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
      if (!devices.isEmpty()) {
        bluetoothDevice = devices.get(0);
        final int connectionState = bluetoothHeadset.getConnectionState(bluetoothDevice);
        final boolean audioConnected = bluetoothHeadset.isAudioConnected(bluetoothDevice);
        final boolean isScoOn =
            (connectionState == BluetoothHeadset.STATE_CONNECTED) && (audioConnected) && (audioManager.isBluetoothScoOn());
        Logging.d(TAG, "isScoAudioConnected - Connected bluetooth headset: "
                + "<" + bluetoothDevice.getName() + ">, "
                + "BT connection state: " + btAdapterStateToString(connectionState) + ", "
                + "isBluetoothScoOn: " + audioManager.isBluetoothScoOn() + ", "
                + "Audio connected: " + audioConnected + ", "
                + "Final SCO audio state: " + isScoOn + ", "
                + "Internal BT state=" + bluetoothState);
        return isScoOn;
      }
      bluetoothDevice = null;
      Logging.d(TAG, "isScoAudioConnected - No connected bluetooth headset");
    }
    return false;
  }

  /**
   * If still started when collected, runs stop, which takes this instance's lock.
   */
  @Override
  protected void finalize() {
    if (started) {
      stop();
    }
    Logging.d(TAG, "destructor");
  }
}
