package org.webrtc.voiceengine;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import android.os.SystemProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.ContextUtils;
import org.webrtc.Logging;

/**
 * One instance belongs to one native audio manager handle; the listeners and threads started in
 * the constructor are only released in finalize, so they live until the object is
 * garbage-collected.
 */
public class WebRtcAudioManager {
    private static final boolean DEBUG = false;
    private static final String TAG = "WebRtcAudioManager";
    /**
     * Used only when blacklistDeviceForOpenSLESUsageIsOverridden is true; otherwise
     * WebRtcAudioUtils decides the blacklist status per device.
     */
    private static boolean blacklistDeviceForOpenSLESUsage;
    private static boolean blacklistDeviceForOpenSLESUsageIsOverridden;
    private static final int BITS_PER_SAMPLE = 16;
    /**
     * Indexed directly by AudioManager.getMode() in init and read by position elsewhere, so index
     * 1 is the ringtone mode and index 3 is the communication mode that isCommunicationModeEnabled
     * and VolumeLogger compare against.
     */
    private static final String[] AUDIO_MODES = new String[]{"MODE_NORMAL", "MODE_RINGTONE", "MODE_IN_CALL", "MODE_IN_COMMUNICATION"};
    /**
     * Frames-per-buffer fallback used when the platform is older than JellyBean MR1 or the
     * output-frames property is missing.
     */
    private static final int DEFAULT_FRAME_PER_BUFFER = 256;
    /**
     * Stream type codes accepted by setupAudioManager and resetAudioManager; any other value fails
     * their assertion.
     */
    private static final int PLAYOUT_STREAM = 2;
    private static final int RECORD_STREAM = 1;
    /**
     * Polling bounds for hasDevChanged: a switch into or out of Bluetooth gets up to 13 checks 150
     * ms apart (about 1950 ms), any other switch gets 10 checks (1500 ms).
     */
    private static final int MAX_BLUETOOTH_CHECK_COUNT = 13;
    private static final int MAX_NON_BLUETOOTH_CHECK_COUNT = 10;
    private static final int MAX_DEVICES_CHECK_MS = 150;
    /**
     * Delay before keepSpeakerWithin1s re-checks a device chosen through selectSpeaker during a
     * meeting.
     */
    private static final int AUDIO_DEV_KEEP_TIMEOUT_MS = 1000;
    /**
     * hasDevChanged re-issues the selection on vivo series devices when its wait counter reaches
     * this value, that is on the fifth unsuccessful check.
     */
    private static final int SECOND_AUDIO_DEVICE_CHOOSE_COUNT = 4;
    private static final int TYPE_INPUT_REMOTE_SUBMIX = 25;
    private static final int GET_DEVICES_INPUTS = AudioManager.GET_DEVICES_INPUTS;
    private static final int GET_DEVICES_OUTPUTS = AudioManager.GET_DEVICES_OUTPUTS;
    // Device state codes passed to onAudioDevAddedOrRemoved.
    private static final int DEVICE_WIREDHEAD_ADD = 1;
    private static final int DEVICE_WIREDHEAD_REMOVE = 2;
    private static final int DEVICE_BLUETOOTH_ADD = 3;
    private static final int DEVICE_BLUETOOTH_REMOVE = 4;
    /**
     * Static, so the stereo choice is shared by every instance and read through the synchronized
     * static accessors; storeAudioParameters turns it into a channel count of 1 or 2.
     */
    private static boolean useStereoInput;
    private static boolean useStereoOutput;
    private final AudioManager audioManager;
    /**
     * Opaque handle passed back unchanged on every native call so the native side can find its own
     * object.
     */
    private final long nativeAudioManager;
    private final Context webrtcContext;
    private final VolumeLogger volumeLogger;
    /**
     * Bound to the main looper, so keepDevTimeoutRunnable always runs on the main thread whatever
     * thread called selectSpeaker.
     */
    private final Handler handler;
    /**
     * Held in a field so the same instance can be both posted and removed with removeCallbacks.
     */
    private final Runnable keepDevTimeoutRunnable = () -> keepSpeakerWithin1s();
    /**
     * Written by the LooperThread callback; updateBluetoothScoState treats any nonzero value as a
     * reason to suppress the focus notification while a stream is starting.
     */
    private int phoneState = 0;
    private boolean recordStarted;
    private boolean playoutStarted;
    /**
     * True from the end of the first setupAudioManager until resetAudioManager has cleared both
     * stream flags; while it is true appRTCAudioManager is expected to be non-null.
     */
    private boolean streamingStarted;
    /**
     * True only while startStreaming runs, which is the window updateBluetoothScoState checks.
     */
    private boolean isStreamStarting = false;
    /**
     * Audio mode handed to AppRTCAudioManager.start; it defaults to 3 and can be replaced by
     * setManagerCloudConfig, which takes effect only on the next startStreaming.
     */
    private int audioModeFromConfigServer;
    /**
     * Outside a meeting this is guessed by priority (Bluetooth, then wired headset, then speaker
     * phone); during a meeting it is read from AppRTCAudioManager.
     */
    private AppRTCAudioManager.AudioOutputDevice currentAudioDev;
    /**
     * preAudioDev and chooseDevPreMeeting form a pair: when the flag is set, preAudioDev holds the
     * output the client asked for before streaming started, and startStreaming applies it; every
     * path that clears the flag also resets preAudioDev to NONE.
     */
    private AppRTCAudioManager.AudioOutputDevice preAudioDev = AppRTCAudioManager.AudioOutputDevice.NONE;
    private boolean chooseDevPreMeeting;
    /**
     * Output confirmed by selectSpeaker during a meeting; NONE means keepSpeakerWithin1s has
     * nothing to re-apply.
     */
    private AppRTCAudioManager.AudioOutputDevice keepDevice;
    /**
     * Last reported device maps; on API 23 and up the key is the guid and the value the product
     * name, while on older platforms the key is the enum name and the value the guid.
     */
    private Map<String, String> audioOutputDev;
    private Map<String, String> audioInputDev;
    /**
     * hasWiredHeadset, hasBluetooth and hasUnknownDev come from the system output list on API 23
     * and up (updateExtDevInfo), while hasApprtcBluetooth mirrors the SCO state reported by
     * AppRTCBluetoothManager.
     */
    private boolean hasWiredHeadset;
    private boolean hasBluetooth;
    private boolean hasUnknownDev;
    private boolean hasApprtcBluetooth;
    private BroadcastReceiver wiredHeadsetReceiver;
    private AudioDeviceMonitor audioDevMonitor;
    private boolean initialized;
    /**
     * Cleared when a wired headset is present and SCO is reported but no Bluetooth output is
     * listed; selectSpeaker then refuses Bluetooth until onAudioDevicesAdded sees Bluetooth again.
     */
    private boolean canSelectBluetooth;
    /**
     * Set on the first usedSpeaker call and never cleared; it enables the SCO-disconnect focus
     * notification in updateBluetoothScoState.
     */
    private boolean hasGetUsedSpeaker;
    private AppRTCAudioManager appRTCAudioManager;
    private AppRTCBluetoothManager.State bluetoothState;
    /**
     * Parameters gathered by storeAudioParameters and the constructor and handed to native code in
     * one nativeCacheAudioParameters call.
     */
    private int sampleRate;
    private int outputChannels;
    private boolean hardwareAEC;
    private boolean hardwareAGC;
    private boolean hardwareNS;
    private boolean lowLatencyOutput;
    private boolean lowLatencyInput;
    private boolean proAudio;
    private int inputChannels;
    private int outputBufferSize;
    private int inputBufferSize;
    /**
     * Background looper thread that reports phone state changes through cbPhoneStateChange.
     */
    private LooperThread phoneStateThread;
    private AppRTCBluetoothManager bluetoothManager;

    /**
     * Setup order matters: the Bluetooth manager must exist before updateAudioDevices runs,
     * because building a Bluetooth guid asks it for the headset name, and the audio parameters
     * must be complete before they are cached in native code.
     */
    WebRtcAudioManager(long nativeAudioManager) {
        this.keepDevice = AppRTCAudioManager.AudioOutputDevice.NONE;
        this.audioOutputDev = new HashMap();
        this.audioInputDev = new HashMap();
        this.hasWiredHeadset = false;
        this.hasBluetooth = false;
        this.hasUnknownDev = false;
        this.hasApprtcBluetooth = false;
        this.canSelectBluetooth = true;
        this.chooseDevPreMeeting = false;
        this.hasGetUsedSpeaker = false;
        this.recordStarted = false;
        this.playoutStarted = false;
        this.streamingStarted = false;
        this.initialized = false;
        // Default audio mode 3, the communication mode in AUDIO_MODES.
        this.audioModeFromConfigServer = 3;
        this.currentAudioDev = AppRTCAudioManager.AudioOutputDevice.NONE;
        Logging.d("WebRtcAudioManager", "ctor" + WebRtcAudioUtils.getThreadInfo());
        this.nativeAudioManager = nativeAudioManager;
        this.webrtcContext = ContextUtils.getApplicationContext();
        this.handler = new Handler(Looper.getMainLooper());
        this.audioManager = (AudioManager) this.webrtcContext.getSystemService(Context.AUDIO_SERVICE);
        this.volumeLogger = new VolumeLogger(this.audioManager);
        this.phoneStateThread = new LooperThread();
        // Runs on the phone-state thread; the value is always stored, but it is forwarded only
        // while streaming, and startStreaming forwards the stored value when the
        // AppRTCAudioManager is created.
        this.phoneStateThread.cbPhoneStateChange = (phoneState) -> {
            Logging.d("WebRtcAudioManager", "phone state change from " + this.phoneState + " to " + phoneState);
            this.phoneState = phoneState;
            // Reads the field once into a local so that a concurrent stopStreaming, which sets the
            // field to null, cannot change it between the null check and the call.
            AppRTCAudioManager manager = this.appRTCAudioManager;
            if (this.streamingStarted && manager != null) {
                manager.setPhoneState(phoneState);
            }

        };
        this.phoneStateThread.start();
        // From API 23 device changes arrive through AudioDeviceCallback; older platforms only get
        // the wired headset plug broadcast, and Bluetooth changes come from
        // updateBluetoothScoPlug.
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.audioManager != null) {
                this.audioDevMonitor = this.new AudioDeviceMonitor();
                this.audioManager.registerAudioDeviceCallback(this.audioDevMonitor, null);
            } else {
                Logging.e("WebRtcAudioManager", "audioManager is null, please check error");
            }
        } else {
            this.wiredHeadsetReceiver = this.new WiredHeadsetReceiver();
            this.webrtcContext.registerReceiver(this.wiredHeadsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
        }

        this.bluetoothState = AppRTCBluetoothManager.State.HEADSET_UNAVAILABLE;
        this.bluetoothManager = AppRTCBluetoothManager.create(this.webrtcContext, this);
        this.bluetoothManager.start();
        // storeAudioParameters sets sampleRate from the native output rate, but the two lines
        // below replace it with 16000, or 48000 when the vendor model contains VX30; the buffer
        // sizes computed inside storeAudioParameters keep the earlier rate.
        this.storeAudioParameters();
        this.sampleRate = 16000;
        if (isAndroidVX30()) {
            this.sampleRate = 48000;
        }

        // The only call that passes the cached parameters to native code from this class.
        nativeCacheAudioParameters(this.sampleRate, this.outputChannels, this.inputChannels, this.hardwareAEC, this.hardwareAGC, this.hardwareNS, this.lowLatencyOutput, this.lowLatencyInput, this.proAudio, this.outputBufferSize, this.inputBufferSize, nativeAudioManager);
        // Builds the first device maps and currentAudioDev so device queries work before any
        // stream is set up.
        updateAudioDevices();
    }

    /**
     * Throws an AssertionError whenever the condition is false, independent of whether JVM
     * assertions are enabled.
     */
    private static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    /**
     * Decides hardware echo cancellation purely from the brand and model strings, both lowercased;
     * the first brand that matches decides the result and other brands give false.
     */
    private static boolean autoOpenAec() {
        String phoneName = Build.BRAND.toLowerCase();
        String modName = Build.MODEL.toLowerCase();
        boolean phoneNameisHuawei = false;
        boolean phoneNameisHonor = false;
        boolean phoneNameisXiaomi = false;
        boolean phoneNameisOneplus = false;
        String[] hws = new String[]{"ele-al00", "ele-tl00", "vog-al00", "vog-al10", "vie-al10", "vtr-al00", "eml-al00", "clt-al00", "mha-al00", "alp-al00", "bla-al00", "hma-al00", "evr-al00", "tas-al00", "tas-an00", "lio-an00", "lio-al00", "lio-an00p", "sea-al10", "par-al00", "hwi-al00", "pot-al00a"};
        String[] hos = new String[]{"yal-al00", "yal-al10", "pct-al10", "col-al10", "bkl-al20", "bkl-al00", "duk-al20", "hlk-al00", "stf-al10", "cor-al10", "tny-al00"};
        String[] xms = new String[]{"mi 9"};
        String[] ops = new String[]{"oneplus a6010"};
        Logging.d("WebRtcAudioManager", "phoneName: " + phoneName + ", phoneMod: " + modName);
        // Huawei and Honor models match by substring, so a longer model string containing a listed
        // entry also matches; for example brand "huawei" with model "ele-al00" returns true.
        if (phoneName.contains("huawei")) {
            String[] models = hws;
            int count = hws.length;

            for (int index = 0; index < count; ++index) {
                String mod = models[index];
                if (modName.contains(mod)) {
                    phoneNameisHuawei = true;
                    break;
                }
            }

            if (phoneNameisHuawei) {
                Logging.d("WebRtcAudioManager", "phoneNameisHuawei = true");
                phoneNameisHuawei = true;
                return phoneNameisHuawei;
            }

            phoneNameisHuawei = false;
            return phoneNameisHuawei;
        }

        if (phoneName.contains("honor")) {
            String[] models = hos;
            int count = hos.length;

            for (int index = 0; index < count; ++index) {
                String mod = models[index];
                if (modName.contains(mod)) {
                    phoneNameisHonor = true;
                    break;
                }
            }

            if (phoneNameisHonor) {
                Logging.d("WebRtcAudioManager", "phoneNameisHonor = true");
                phoneNameisHonor = true;
                return phoneNameisHonor;
            }

            phoneNameisHonor = false;
            return phoneNameisHonor;
        }

        // Xiaomi and OnePlus models must equal an entry exactly; brand "xiaomi" with model "mi 9
        // se" returns false.
        if (phoneName.contains("xiaomi")) {
            if (modName.equals(xms[0])) {
                Logging.d("WebRtcAudioManager", "phoneNameisXiaomi = true");
                phoneNameisXiaomi = true;
                return phoneNameisXiaomi;
            }

            phoneNameisXiaomi = false;
            return phoneNameisXiaomi;
        }

        if (phoneName.contains("oneplus")) {
            String[] models = ops;
            int count = ops.length;

            for (int index = 0; index < count; ++index) {
                String mod = models[index];
                if (modName.equals(mod)) {
                    phoneNameisOneplus = true;
                    break;
                }
            }

            if (phoneNameisOneplus) {
                Logging.d("WebRtcAudioManager", "phoneNameisOneplus = true");
                phoneNameisOneplus = true;
                return phoneNameisOneplus;
            }

            phoneNameisOneplus = false;
            return phoneNameisOneplus;
        }

        return false;
    }

    // Guid format: name, subtype, subtype, bluetooth, microphone, capabilities, null, null
    @TargetApi(23)
    private String createGuidOnMarshmallowOrHigher(AudioDeviceInfo audioDevice) {
        // The subtype is the ordinal from getSubtype and fills both numeric fields. For input
        // devices the microphone flag is true only for the built-in MIC subtype and capabilities
        // is always false; for outputs the microphone flag is true for subtypes at or after
        // WIRED_HEADSET in enum order, and capabilities is false only for the earpiece while a
        // wired headset is present.
        int subtype = getSubtype(audioDevice);
        boolean bluetooth = false;
        boolean microphone = false;
        boolean capabilities = true;
        String dname;
        if (audioDevice.isSource()) {
            AppRTCAudioManager.AudioInputDevice microphoneType = AppRTCAudioManager.AudioInputDevice.getEnum(subtype);
            // Device types 7 and 8 are the ones getSubtype maps to BLUETOOTH; their display name
            // comes from the Bluetooth manager, falling back to the product name when that returns
            // null.
            boolean isBlueAudioDev = audioDevice.getType() == 7 || audioDevice.getType() == 8;
            if (isBlueAudioDev) {
                dname = this.getBluetoothHeadsetName();
                if (dname == null) {
                    Logging.e("WebRtcAudioManager", "get bluetooth audio device name from BluetoothAdapter failed.");
                    dname = audioDevice.getProductName().toString();
                }
            } else {
                // Non-Bluetooth devices are named by the enum constant, so the first guid field
                // stays the same across devices of one kind.
                dname = microphoneType.name();
            }

            bluetooth = isBlueAudioDev;
            microphone = microphoneType == AppRTCAudioManager.AudioInputDevice.MIC;
            capabilities = false;
        } else {
            AppRTCAudioManager.AudioOutputDevice microphoneType = AppRTCAudioManager.AudioOutputDevice.getEnum(subtype);
            boolean isBlueAudioDev = audioDevice.getType() == 7 || audioDevice.getType() == 8;
            if (isBlueAudioDev) {
                dname = this.getBluetoothHeadsetName();
                if (dname == null) {
                    Logging.e("WebRtcAudioManager", "get bluetooth audio device name from BluetoothAdapter failed.");
                    dname = audioDevice.getProductName().toString();
                }
            } else {
                dname = microphoneType.name();
            }

            bluetooth = isBlueAudioDev;
            // Relies on the declaration order of AudioOutputDevice: reordering the enum changes
            // which outputs are flagged as having a microphone.
            microphone = subtype >= AppRTCAudioManager.AudioOutputDevice.WIRED_HEADSET.ordinal();
            capabilities = microphoneType != AppRTCAudioManager.AudioOutputDevice.EARPIECE || !this.hasWiredHeadset;
        }

        // selectSpeaker splits this string on ", " and parses field 1, so the subtype must stay in
        // the second position as a plain integer.
        String guid = dname + ", " + subtype + ", " + subtype + ", " + bluetooth + ", " + microphone + ", " + capabilities + ", null, null";
        Logging.d("WebRtcAudioManager", "AudioDeviceInfo: name=" + dname + ", guid=" + guid);
        return guid;
    }

    /**
     * Builds the same eight-field guid as the API 23 path from an enum value instead of an
     * AudioDeviceInfo, using the ordinal for both numeric fields; wired, unknown and Bluetooth
     * outputs are flagged as having a microphone, and the earpiece loses capabilities while a
     * wired headset is present.
     */
    private String createSpkGuidOnLollipopOrLower(AppRTCAudioManager.AudioOutputDevice audioDevice) {
        boolean bluetooth = false;
        boolean microphone;
        boolean capabilities;
        switch(audioDevice) {
            case WIRED_HEADSET:
            case UNKNOWN:
                microphone = true;
                capabilities = true;
                break;
            case BLUETOOTH:
                bluetooth = true;
                microphone = true;
                capabilities = true;
                break;
            case EARPIECE:
                microphone = false;
                capabilities = !this.hasWiredHeadset;
                break;
            default:
                microphone = false;
                capabilities = true;
        }

        String dname;
        if (audioDevice == AppRTCAudioManager.AudioOutputDevice.BLUETOOTH) {
            dname = this.getBluetoothHeadsetName();
            if (dname == null) {
                Logging.e("WebRtcAudioManager", "get bluetooth audio device name from BluetoothAdapter failed.");
                dname = audioDevice.name();
            }
        } else {
            dname = audioDevice.name();
        }

        String guid = dname + ", " + audioDevice.ordinal() + ", " + audioDevice.ordinal() + ", " + bluetooth + ", " + microphone + ", " + capabilities + ", null, null";
        return guid;
    }

    /**
     * Builds a shorter five-field guid: name, enum name, the enum name prefixed by "0000_000",
     * Bluetooth flag and microphone flag; for MIC it gives "MIC, MIC, 0000_000MIC, false, false".
     * Field 1 holds a name rather than a number, so selectSpeaker cannot parse these guids.
     */
    private String createMicGuidOnLollipopOrLower(AppRTCAudioManager.AudioInputDevice audioDevice) {
        boolean bluetooth = false;
        boolean microphone = true;
        switch(audioDevice) {
            // BLUETOOTH falls through into the wired headset case, so Bluetooth, wired and unknown
            // inputs are flagged as microphones and everything else, including MIC, is not.
            case BLUETOOTH:
                bluetooth = true;
            case WIRED_HEADSET:
            case UNKNOWN:
                microphone = true;
                break;
            default:
                microphone = false;
        }

        String dname;
        if (audioDevice == AppRTCAudioManager.AudioInputDevice.BLUETOOTH) {
            dname = this.getBluetoothHeadsetName();
            if (dname == null) {
                Logging.e("WebRtcAudioManager", "get bluetooth audio device name from BluetoothAdapter failed.");
                dname = audioDevice.name();
            }
        } else {
            dname = audioDevice.name();
        }

        String guid = dname + ", " + audioDevice + ", 0000_000" + audioDevice + ", " + bluetooth + ", " + microphone;
        return guid;
    }

    /**
     * Does nothing unless init has run; otherwise it only stops a running stream.
     */
    private void dispose() {
        Logging.d("WebRtcAudioManager", "dispose" + WebRtcAudioUtils.getThreadInfo());
        if (!this.initialized) {
            return;
        } else {
            if (this.streamingStarted) {
                this.stopStreaming();
            }

        }
    }

    private String getBluetoothHeadsetName() {
        return this.bluetoothManager.getBluetoothHeadsetName();
    }

    /**
     * Input uses the output frames-per-buffer value; the assertion holds only when low latency
     * input is supported, which already requires low latency output.
     */
    private int getLowLatencyInputFramesPerBuffer() {
        assertTrue(this.isLowLatencyInputSupported());
        return this.getLowLatencyOutputFramesPerBuffer();
    }

    /**
     * Reads the platform frames-per-buffer property; a missing property or a platform older than
     * JellyBean MR1 gives 256, and a non-numeric property makes parseInt throw.
     */
    @TargetApi(17)
    private int getLowLatencyOutputFramesPerBuffer() {
        assertTrue(this.isLowLatencyOutputSupported());
        if (!WebRtcAudioUtils.runningOnJellyBeanMR1OrHigher()) {
            return DEFAULT_FRAME_PER_BUFFER;
        } else {
            String sFramesPerBuffer = this.audioManager.getProperty("android.media.property.OUTPUT_FRAMES_PER_BUFFER");
            return sFramesPerBuffer == null ? DEFAULT_FRAME_PER_BUFFER : Integer.parseInt(sFramesPerBuffer);
        }
    }

    /**
     * Converts the minimum AudioRecord buffer from bytes to frames at 16-bit samples; for example
     * 3840 bytes in stereo gives 3840 / (2 * 2) = 960 frames.
     */
    private static int getMinInputFrameSize(int sampleRateInHz, int numChannels) {
        int channelConfig = numChannels == 1 ? 16 : 12;
        return AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, 2) / (2 * numChannels);
    }

    /**
     * Same conversion for AudioTrack, using the output mono or stereo channel mask.
     */
    private static int getMinOutputFrameSize(int sampleRateInHz, int numChannels) {
        int channelConfig = numChannels == 1 ? 4 : 12;
        return AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, 2) / (2 * numChannels);
    }

    /**
     * Picks the rate in priority order: 8000 Hz on an emulator, then an override set in
     * WebRtcAudioUtils, then the platform output-rate property, then the default rate.
     */
    private int getNativeOutputSampleRate() {
        if (WebRtcAudioUtils.runningOnEmulator()) {
            Logging.d("WebRtcAudioManager", "Running emulator, overriding sample rate to 8 kHz.");
            return 8000;
        } else if (WebRtcAudioUtils.isDefaultSampleRateOverridden()) {
            Logging.d("WebRtcAudioManager", "Default sample rate is overriden to " + WebRtcAudioUtils.getDefaultSampleRateHz() + " Hz");
            return WebRtcAudioUtils.getDefaultSampleRateHz();
        } else {
            int sampleRateHz;
            if (WebRtcAudioUtils.runningOnJellyBeanMR1OrHigher()) {
                sampleRateHz = this.getSampleRateOnJellyBeanMR10OrHigher();
            } else {
                sampleRateHz = WebRtcAudioUtils.getDefaultSampleRateHz();
            }

            Logging.d("WebRtcAudioManager", "Sample rate is set to " + sampleRateHz + " Hz");
            return sampleRateHz;
        }
    }

    /**
     * Falls back to the default rate when the property is missing; a non-numeric value makes
     * parseInt throw.
     */
    @TargetApi(17)
    private int getSampleRateOnJellyBeanMR10OrHigher() {
        String sampleRateString = this.audioManager.getProperty("android.media.property.OUTPUT_SAMPLE_RATE");
        return sampleRateString == null ? WebRtcAudioUtils.getDefaultSampleRateHz() : Integer.parseInt(sampleRateString);
    }

    public static synchronized boolean getStereoInput() {
        return useStereoInput;
    }

    public static synchronized boolean getStereoOutput() {
        return useStereoOutput;
    }

    /**
     * Folds a platform device type into an ordinal of AudioInputDevice for sources or
     * AudioOutputDevice for sinks. The explicit case lists before default change nothing, since
     * every unlisted type also maps to UNKNOWN; for example output type 2 gives SPEAKER_PHONE and
     * input type 15 gives MIC.
     */
    @TargetApi(23)
    private static int getSubtype(AudioDeviceInfo device) {
        int subtype;
        if (device.isSource()) {
            switch(device.getType()) {
                case 3:
                case 4:
                case 22:
                    subtype = AppRTCAudioManager.AudioInputDevice.WIRED_HEADSET.ordinal();
                    break;
                case 5:
                case 6:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                default:
                    subtype = AppRTCAudioManager.AudioInputDevice.UNKNOWN.ordinal();
                    break;
                case 7:
                case 8:
                    subtype = AppRTCAudioManager.AudioInputDevice.BLUETOOTH.ordinal();
                    break;
                case 15:
                    subtype = AppRTCAudioManager.AudioInputDevice.MIC.ordinal();
            }
        } else {
            switch(device.getType()) {
                case 1:
                    subtype = AppRTCAudioManager.AudioOutputDevice.EARPIECE.ordinal();
                    break;
                case 2:
                    subtype = AppRTCAudioManager.AudioOutputDevice.SPEAKER_PHONE.ordinal();
                    break;
                case 3:
                case 4:
                case 22:
                    subtype = AppRTCAudioManager.AudioOutputDevice.WIRED_HEADSET.ordinal();
                    break;
                case 5:
                case 6:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                default:
                    subtype = AppRTCAudioManager.AudioOutputDevice.UNKNOWN.ordinal();
                    break;
                case 7:
                case 8:
                    subtype = AppRTCAudioManager.AudioOutputDevice.BLUETOOTH.ordinal();
            }
        }

        return subtype;
    }

    /**
     * Returns a one-entry map from guid to product name; with null it returns a fixed placeholder
     * entry, which is how usedSpeaker and usedMicrophone report that no device matched.
     */
    @TargetApi(23)
    private Map<String, String> getUnknownSpeaker(AudioDeviceInfo audioDevInfo) {
        Map<String, String> deviceNames = new HashMap();
        if (audioDevInfo == null) {
            Logging.e("WebRtcAudioManager", "spkDev is null should not happened");
            deviceNames.put("unknown, 2, 0000_0000, false, false", "unknown");
        } else {
            String guid = this.createGuidOnMarshmallowOrHigher(audioDevInfo);
            deviceNames.put(guid, audioDevInfo.getProductName().toString());
        }

        return deviceNames;
    }

    /**
     * Blocks the calling thread, polling AppRTCAudioManager every 150 ms. A switch into or out of
     * Bluetooth succeeds as soon as the device in use is on the requested side of
     * Bluetooth/non-Bluetooth, with at most 13 checks; any other switch needs an exact match
     * within 10 checks. An interrupted sleep is logged and polling goes on, because the counter
     * was already advanced.
     */
    private boolean hasDevChanged(AppRTCAudioManager.AudioOutputDevice preDev, AppRTCAudioManager.AudioOutputDevice selectDev) {
        Logging.d("WebRtcAudioManager", "hasDevChanged start.");
        AppRTCAudioManager.AudioOutputDevice currentAudioDevInUse;
        int waitCount;
        if (preDev == AppRTCAudioManager.AudioOutputDevice.BLUETOOTH && selectDev != AppRTCAudioManager.AudioOutputDevice.BLUETOOTH || preDev != AppRTCAudioManager.AudioOutputDevice.BLUETOOTH && selectDev == AppRTCAudioManager.AudioOutputDevice.BLUETOOTH) {
            waitCount = 1;

            // Counter runs 1 to 13, so the last failing check still sleeps once more before the
            // loop ends, about 1950 ms in total.
            while (waitCount <= 13) {
                currentAudioDevInUse = this.appRTCAudioManager.getCurrentDeviceInUse();

                try {
                    if (selectDev == AppRTCAudioManager.AudioOutputDevice.BLUETOOTH && currentAudioDevInUse == AppRTCAudioManager.AudioOutputDevice.BLUETOOTH || selectDev != AppRTCAudioManager.AudioOutputDevice.BLUETOOTH && currentAudioDevInUse != AppRTCAudioManager.AudioOutputDevice.BLUETOOTH) {
                        Logging.d("WebRtcAudioManager", "hasDevChanged end.");
                        return true;
                    }

                    ++waitCount;
                    Thread.sleep(MAX_DEVICES_CHECK_MS);
                } catch (InterruptedException e) {
                    Logging.e("WebRtcAudioManager", "sleep " + waitCount * MAX_DEVICES_CHECK_MS + "ms error while bluetooth mode change.");
                    e.printStackTrace();
                }
            }
        } else {
            waitCount = 0;

            while (waitCount < 10) {
                currentAudioDevInUse = this.appRTCAudioManager.getCurrentDeviceInUse();

                try {
                    if (currentAudioDevInUse == selectDev) {
                        Logging.d("WebRtcAudioManager", "hasDevChanged end.");
                        return true;
                    }

                    // On the fifth failed check on vivo series devices the selection is re-issued
                    // three times before polling resumes.
                    if (waitCount == 4 && AppRTCAudioManager.isVivoSeries()) {
                        this.appRTCAudioManager.selectAudioDevice(selectDev);
                        this.appRTCAudioManager.selectAudioDevice(selectDev);
                        this.appRTCAudioManager.selectAudioDevice(selectDev);
                        Logging.e("WebRtcAudioManager", "selectSpeaker 3's time for vivo none bluetooth.");
                    }

                    ++waitCount;
                    Thread.sleep(MAX_DEVICES_CHECK_MS);
                } catch (InterruptedException e) {
                    Logging.e("WebRtcAudioManager", "sleep " + waitCount * MAX_DEVICES_CHECK_MS + "ms error while mode change.");
                    e.printStackTrace();
                }
            }
        }

        Logging.d("WebRtcAudioManager", "hasDevChanged end, switch dev mode too long.");
        return false;
    }

    /**
     * Treats the telephony feature as the sign of an earpiece; the result only appears in the init
     * log.
     */
    private boolean hasEarpiece() {
        return this.webrtcContext.getPackageManager().hasSystemFeature("android.hardware.telephony");
    }

    /**
     * Idempotent; its only lasting effect is setting initialized, which startStreaming asserts and
     * dispose checks, so init must run before the first setupAudioManager.
     */
    private boolean init() {
        Logging.d("WebRtcAudioManager", "init" + WebRtcAudioUtils.getThreadInfo());
        if (this.initialized) {
            return true;
        } else {
            Logging.d("WebRtcAudioManager", "Android version: " + Build.VERSION.RELEASE + ", SDK: " + Build.VERSION.SDK_INT);
            // Uses getMode() as an index into AUDIO_MODES, which covers modes 0 to 3.
            Logging.d("WebRtcAudioManager", "audio mode is: " + AUDIO_MODES[this.audioManager.getMode()] + ", has earpiece: " + this.hasEarpiece());
            this.initialized = true;
            return true;
        }
    }

    private static boolean isAcousticEchoCancelerSupported() {
        return autoOpenAec();
    }

    /**
     * Reads the vendor model through the platform SystemProperties class; a substring match on
     * VX30 is enough.
     */
    private static boolean isAndroidVX30() {
        return SystemProperties.get("ro.product.vendor.model").contains("VX30");
    }

    private boolean isCommunicationModeEnabled() {
        return this.audioManager.getMode() == 3;
    }

    /**
     * An explicit setBlacklistDeviceForOpenSLESUsage call wins over the per-device check in
     * WebRtcAudioUtils.
     */
    private boolean isDeviceBlacklistedForOpenSLESUsage() {
        boolean blacklisted = blacklistDeviceForOpenSLESUsageIsOverridden ? blacklistDeviceForOpenSLESUsage : WebRtcAudioUtils.deviceIsBlacklistedForOpenSLESUsage();
        if (blacklisted) {
            Logging.d("WebRtcAudioManager", Build.MODEL + " is blacklisted for OpenSL ES usage!");
        }

        return blacklisted;
    }

    /**
     * Low latency input requires Lollipop or later and the low latency output feature.
     */
    private boolean isLowLatencyInputSupported() {
        return WebRtcAudioUtils.runningOnLollipopOrHigher() && this.isLowLatencyOutputSupported();
    }

    private boolean isLowLatencyOutputSupported() {
        return this.webrtcContext.getPackageManager().hasSystemFeature("android.hardware.audio.low_latency");
    }

    private static boolean isNoiseSuppressorSupported() {
        return WebRtcAudioEffects.canUseNoiseSuppressor();
    }

    @TargetApi(23)
    private boolean isProAudioSupported() {
        return WebRtcAudioUtils.runningOnMarshmallowOrHigher() && this.webrtcContext.getPackageManager().hasSystemFeature("android.hardware.audio.pro");
    }

    /**
     * Runs one second after a successful in-meeting selectSpeaker; if the device in use has
     * drifted from keepDevice it selects keepDevice again, then clears it so the correction
     * happens at most once per selection. Removing callbacks first drops any other pending run.
     */
    private void keepSpeakerWithin1s() {
        this.handler.removeCallbacks(this.keepDevTimeoutRunnable);
        if (this.streamingStarted && this.keepDevice != AppRTCAudioManager.AudioOutputDevice.NONE && this.keepDevice != this.appRTCAudioManager.getCurrentDeviceInUse()) {
            Logging.w("WebRtcAudioManager", " keepSpeaker speaker to " + this.keepDevice + " within 1s twice now.");
            this.appRTCAudioManager.selectAudioDevice(this.keepDevice);
            this.keepDevice = AppRTCAudioManager.AudioOutputDevice.NONE;
        }

    }

    /**
     * Handles the DEVICE_* codes sent below API 23 by WiredHeadsetReceiver and
     * updateBluetoothScoPlug. While streaming, an output change picks a new route at once; before
     * streaming it adjusts the pre-meeting choice and refreshes the device maps; in both cases the
     * event is then forwarded to native code.
     */
    private void onAudioDevAddedOrRemoved(boolean isSource, int DevState) {
        if (this.streamingStarted && !isSource) {
            AppRTCAudioManager.AudioOutputDevice keyDev = AppRTCAudioManager.AudioOutputDevice.NONE;
            this.appRTCAudioManager.updateExtendAudioDevice(this.hasWiredHeadset, this.hasApprtcBluetooth);
            // Route after an output event: Bluetooth added gives BLUETOOTH; wired added, or
            // Bluetooth removed while wired is present, gives WIRED_HEADSET; Bluetooth removed
            // without wired, or wired removed, gives EARPIECE, even when Bluetooth is still
            // connected.
            if (DevState == 3) {
                keyDev = AppRTCAudioManager.AudioOutputDevice.BLUETOOTH;
            } else if (DevState == 1 || DevState == 4 && this.hasWiredHeadset) {
                keyDev = AppRTCAudioManager.AudioOutputDevice.WIRED_HEADSET;
            } else if (DevState == 4 || DevState == 2) {
                keyDev = AppRTCAudioManager.AudioOutputDevice.EARPIECE;
            }

            this.appRTCAudioManager.selectAudioDevice(keyDev);
        } else if (!this.streamingStarted && !isSource) {
            // Before streaming, adding Bluetooth or a wired headset, or removing the wired headset
            // with no SCO, drops the pre-meeting choice; removing the wired headset with SCO drops
            // it only if it named the wired headset; removing Bluetooth with no wired headset and
            // no earlier choice makes the earpiece the choice.
            if (DevState == 3 || DevState == 1 || DevState == 2 && !this.hasApprtcBluetooth) {
                this.chooseDevPreMeeting = false;
                this.preAudioDev = AppRTCAudioManager.AudioOutputDevice.NONE;
            } else if (DevState == 2) {
                if (this.preAudioDev == AppRTCAudioManager.AudioOutputDevice.WIRED_HEADSET) {
                    this.chooseDevPreMeeting = false;
                    this.preAudioDev = AppRTCAudioManager.AudioOutputDevice.NONE;
                }
            } else if (DevState == 4 && !this.hasWiredHeadset && this.preAudioDev == AppRTCAudioManager.AudioOutputDevice.NONE) {
                this.chooseDevPreMeeting = true;
                this.preAudioDev = AppRTCAudioManager.AudioOutputDevice.EARPIECE;
            }

            this.updateAudioDevices();
        }

        // Reports to native code: inputOutput is 1 for input and 2 for output, and isPlugged is
        // true for the add codes 1 and 3.
        if ((DevState == 1 || DevState == 2) && isSource) {
            this.updateAudioDevicePlug(AppRTCAudioManager.AudioInputDevice.WIRED_HEADSET.name(), this.createMicGuidOnLollipopOrLower(AppRTCAudioManager.AudioInputDevice.WIRED_HEADSET), 1, DevState == 1);
        } else if ((DevState == 1 || DevState == 2) && !isSource) {
            this.updateAudioDevicePlug(AppRTCAudioManager.AudioOutputDevice.WIRED_HEADSET.name(), this.createSpkGuidOnLollipopOrLower(AppRTCAudioManager.AudioOutputDevice.WIRED_HEADSET), 2, DevState == 1);
        } else if ((DevState == 3 || DevState == 4) && isSource) {
            this.updateAudioDevicePlug(AppRTCAudioManager.AudioInputDevice.BLUETOOTH.name(), this.createMicGuidOnLollipopOrLower(AppRTCAudioManager.AudioInputDevice.BLUETOOTH), 1, DevState == 3);
        } else if ((DevState == 3 || DevState == 4) && !isSource) {
            this.updateAudioDevicePlug(AppRTCAudioManager.AudioOutputDevice.BLUETOOTH.name(), this.createSpkGuidOnLollipopOrLower(AppRTCAudioManager.AudioOutputDevice.BLUETOOTH), 2, DevState == 3);
        } else {
            Logging.e("WebRtcAudioManager", "onAudioDevAddedOrRemoved: unknown device, isSource=" + isSource + ", devState=" + DevState);
        }

    }

    private void onAudioManagerDevicesChanged(AppRTCAudioManager.AudioOutputDevice device, Set<AppRTCAudioManager.AudioOutputDevice> availableDevices) {
        Logging.d("WebRtcAudioManager", "onAudioManagerDevicesChanged: " + availableDevices + ", selected: " + device);
    }

    /**
     * Forwards AppRTCAudioManager focus changes, and the code 8 sent by updateBluetoothScoState,
     * to native code unchanged.
     */
    private void onAudioManagerFocusChanged(int focusChange) {
        Logging.d("WebRtcAudioManager", "onAudioManagerFocusChanged: " + focusChange);
        nativeAudioManagerFocusChanged(focusChange, this.nativeAudioManager);
    }

    private native void nativeAudioManagerFocusChanged(int focusChange, long nativeAudioManager);

    private native void nativeCacheAudioParameters(int sampleRate, int outputChannels, int inputChannels, boolean hardwareAEC, boolean hardwareAGC, boolean hardwareNS, boolean lowLatencyOutput, boolean lowLatencyInput, boolean proAudio, int outputBufferSize, int inputBufferSize, long nativeAudioManager);

    private native void nativeUpdateAudioDevicePlug(String audioDevName, String guids, int inputOutput, boolean isPlugged, long nativeAudioManager);

    /**
     * Sets the override flag as well, so the value sticks for all later blacklist checks.
     */
    public static synchronized void setBlacklistDeviceForOpenSLESUsage(boolean enable) {
        blacklistDeviceForOpenSLESUsageIsOverridden = true;
        blacklistDeviceForOpenSLESUsage = enable;
    }

    /**
     * Replaces the sample rate, input channels, AEC flag and audio mode, and recomputes both
     * buffer sizes with the new rate; the audio mode reaches AppRTCAudioManager only when
     * startStreaming next runs, so it must be set before streaming.
     */
    private void setManagerCloudConfig(int recordSampleRate, int recordAudioChannel, int audioMode, boolean aec) {
        this.sampleRate = recordSampleRate;
        this.inputChannels = recordAudioChannel;
        this.hardwareAEC = aec;
        this.audioModeFromConfigServer = audioMode;
        // Updates the static stereo flag shared by every instance, so later getStereoInput callers
        // see 2 input channels as stereo.
        setStereoInput(this.inputChannels == 2);
        this.outputBufferSize = this.lowLatencyOutput ? this.getLowLatencyOutputFramesPerBuffer() : getMinOutputFrameSize(this.sampleRate, this.outputChannels);
        this.inputBufferSize = this.lowLatencyInput ? this.getLowLatencyInputFramesPerBuffer() : getMinInputFrameSize(this.sampleRate, this.inputChannels);
        Logging.d("WebRtcAudioManager", "setManagerCloudConfig: sampleRate = " + this.sampleRate + ", inputChannels = " + this.inputChannels + ", hardwareAEC = " + this.hardwareAEC + ", Audio mode = " + this.audioModeFromConfigServer);
    }

    public static synchronized void setStereoInput(boolean enable) {
        Logging.w("WebRtcAudioManager", "Overriding default input behavior: setStereoInput(" + enable + ')');
        useStereoInput = enable;
    }

    public static synchronized void setStereoOutput(boolean enable) {
        Logging.w("WebRtcAudioManager", "Overriding default output behavior: setStereoOutput(" + enable + ')');
        useStereoOutput = enable;
    }

    /**
     * Requires init to have run. Each start creates a fresh AppRTCAudioManager, gives it the
     * current wired, Bluetooth and SCO flags before start, then passes the stored phone state, and
     * only after start applies a pending pre-meeting choice, since selection needs the started
     * manager.
     */
    private void startStreaming() {
        Logging.d("WebRtcAudioManager", "startStreaming");
        this.isStreamStarting = true;
        assertTrue(this.initialized);
        if (!this.streamingStarted) {
            this.volumeLogger.start();
            this.bluetoothManager.updateBluetoothDevice();
            this.appRTCAudioManager = AppRTCAudioManager.create(this.webrtcContext);
            // Passes hasBluetooth from the system device list, while onAudioDevAddedOrRemoved
            // passes hasApprtcBluetooth in the same position.
            this.appRTCAudioManager.updateExtendAudioDevice(this.hasWiredHeadset, this.hasBluetooth);
            this.appRTCAudioManager.setBluetoothSCO(this.hasApprtcBluetooth);
            // Device-change callbacks are only logged; focus changes are forwarded to native code.
            this.appRTCAudioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
                @Override
                public void onAudioDeviceChanged(AppRTCAudioManager.AudioOutputDevice device, Set<AppRTCAudioManager.AudioOutputDevice> availableDevices) {
                    WebRtcAudioManager.this.onAudioManagerDevicesChanged(device, availableDevices);
                }

                @Override
                public void onAudioFocusTransferred(int focusChange) {
                    WebRtcAudioManager.this.onAudioManagerFocusChanged(focusChange);
                }
            }, this.audioModeFromConfigServer);
            Logging.d("WebRtcAudioManager", "set phone state " + this.phoneState + " while AppRTCAudioManager start.");
            this.appRTCAudioManager.setPhoneState(this.phoneState);
            if (this.chooseDevPreMeeting) {
                this.appRTCAudioManager.selectAudioDevice(this.preAudioDev);
            }
        }

        this.isStreamStarting = false;
        Logging.d("WebRtcAudioManager", "startStreaming done");
    }

    /**
     * Sets appRTCAudioManager to null, so needGetRecordBack and regainAudioFocus return false
     * afterwards; the caller is responsible for clearing streamingStarted.
     */
    private void stopStreaming() {
        Logging.d("WebRtcAudioManager", "stopStreaming");
        this.volumeLogger.stop();
        if (this.appRTCAudioManager != null) {
            this.appRTCAudioManager.stop();
        }

        this.appRTCAudioManager = null;
        Logging.d("WebRtcAudioManager", "stopStreaming done");
    }

    /**
     * Order matters: channel counts and sample rate must be set before the buffer sizes, which are
     * either the low latency frame count or the minimum AudioRecord/AudioTrack size converted to
     * frames. Automatic gain control is always reported as unavailable.
     */
    private void storeAudioParameters() {
        this.outputChannels = getStereoOutput() ? 2 : 1;
        this.inputChannels = getStereoInput() ? 2 : 1;
        this.sampleRate = this.getNativeOutputSampleRate();
        this.hardwareAEC = isAcousticEchoCancelerSupported();
        this.hardwareAGC = false;
        this.hardwareNS = isNoiseSuppressorSupported();
        this.lowLatencyOutput = this.isLowLatencyOutputSupported();
        this.lowLatencyInput = this.isLowLatencyInputSupported();
        this.proAudio = this.isProAudioSupported();
        this.outputBufferSize = this.lowLatencyOutput ? this.getLowLatencyOutputFramesPerBuffer() : getMinOutputFrameSize(this.sampleRate, this.outputChannels);
        this.inputBufferSize = this.lowLatencyInput ? this.getLowLatencyInputFramesPerBuffer() : getMinInputFrameSize(this.sampleRate, this.inputChannels);
    }

    private void updateAudioDevicePlug(String audioDevName, String guids, int inputOutput, boolean isPlugged) {
        Logging.d("WebRtcAudioManager", "updateAudioDevicePlug: " + audioDevName + ", " + guids + ", " + inputOutput + ", " + isPlugged);
        nativeUpdateAudioDevicePlug(audioDevName, guids, inputOutput, isPlugged, this.nativeAudioManager);
    }

    /**
     * Synchronized because device callbacks, the broadcast receiver and client calls all rebuild
     * the shared state. It builds fresh input and output maps, replaces both fields, recomputes
     * currentAudioDev, and drops a pre-meeting choice that no longer fits the connected devices.
     */
    private synchronized void updateAudioDevices() {
        Map<String, String> outputDevices = new HashMap();
        Map<String, String> inputDevices = new HashMap();
        if (Build.VERSION.SDK_INT >= 23) {
            this.updateExtDevInfo();
            AudioDeviceInfo[] outputDevInfos = this.audioManager.getDevices(GET_DEVICES_OUTPUTS);
            AudioDeviceInfo[] inputDevInfos = this.audioManager.getDevices(GET_DEVICES_INPUTS);
            AudioDeviceInfo[] devInfos = outputDevInfos;
            int count = outputDevInfos.length;

            int index;
            for(index = 0; index < count; ++index) {
                AudioDeviceInfo audioDev = devInfos[index];
                // Only the device types accepted by isFrequentlyUsedDev are listed, which leaves
                // out type 8 and most other types.
                if (this.isFrequentlyUsedDev(audioDev.getType())) {
                    Logging.d("WebRtcAudioManager", "getDevices: isSink, name=" + audioDev.getProductName().toString() + ", type=" + audioDev.getType() + ", id=" + audioDev.getId() + ", info=" + audioDev.toString());
                    String audioDevName = audioDev.getProductName().toString();
                    String outguids = this.createGuidOnMarshmallowOrHigher(audioDev);
                    outputDevices.put(outguids, audioDevName);
                }
            }

            // With a wired headset present, SCO reported and no Bluetooth output listed, a
            // Bluetooth entry is added from the enum-based guid and Bluetooth selection is blocked
            // until onAudioDevicesAdded sees Bluetooth again.
            if (this.hasWiredHeadset && !this.hasBluetooth && this.hasApprtcBluetooth) {
                this.canSelectBluetooth = false;
                Logging.d("WebRtcAudioManager", "canNotSelectSpk now set to true");
                String bluetoothName = this.getBluetoothHeadsetName();
                String btOutGuids = this.createSpkGuidOnLollipopOrLower(AppRTCAudioManager.AudioOutputDevice.BLUETOOTH);
                outputDevices.put(btOutGuids, bluetoothName);
            }

            devInfos = inputDevInfos;
            count = inputDevInfos.length;

            for(index = 0; index < count; ++index) {
                AudioDeviceInfo audioDev = devInfos[index];
                if (this.isFrequentlyUsedDev(audioDev.getType())) {
                    String audioDevName = audioDev.getProductName().toString();
                    String inguids = this.createGuidOnMarshmallowOrHigher(audioDev);
                    inputDevices.put(inguids, audioDevName);
                }
            }
        } else {
            // Below API 23 the lists are fixed: earpiece, speaker phone and microphone always,
            // plus wired and Bluetooth entries when the flags say so; hasBluetooth is copied from
            // the SCO state.
            this.hasUnknownDev = false;
            this.hasBluetooth = this.hasApprtcBluetooth;
            Logging.d("WebRtcAudioManager", "getDevices while version < android M, can not check unknown audio devices.");
            outputDevices.put(AppRTCAudioManager.AudioOutputDevice.EARPIECE.name(), this.createSpkGuidOnLollipopOrLower(AppRTCAudioManager.AudioOutputDevice.EARPIECE));
            outputDevices.put(AppRTCAudioManager.AudioOutputDevice.SPEAKER_PHONE.name(), this.createSpkGuidOnLollipopOrLower(AppRTCAudioManager.AudioOutputDevice.SPEAKER_PHONE));
            inputDevices.put(AppRTCAudioManager.AudioInputDevice.MIC.name(), this.createMicGuidOnLollipopOrLower(AppRTCAudioManager.AudioInputDevice.MIC));
            if (this.hasWiredHeadset) {
                outputDevices.put(AppRTCAudioManager.AudioOutputDevice.WIRED_HEADSET.name(), this.createSpkGuidOnLollipopOrLower(AppRTCAudioManager.AudioOutputDevice.WIRED_HEADSET));
                inputDevices.put(AppRTCAudioManager.AudioInputDevice.WIRED_HEADSET.name(), this.createMicGuidOnLollipopOrLower(AppRTCAudioManager.AudioInputDevice.WIRED_HEADSET));
            }

            if (this.hasBluetooth) {
                outputDevices.put(AppRTCAudioManager.AudioOutputDevice.BLUETOOTH.name(), this.createSpkGuidOnLollipopOrLower(AppRTCAudioManager.AudioOutputDevice.BLUETOOTH));
                inputDevices.put(AppRTCAudioManager.AudioInputDevice.BLUETOOTH.name(), this.createMicGuidOnLollipopOrLower(AppRTCAudioManager.AudioInputDevice.BLUETOOTH));
            }
        }

        this.audioOutputDev = outputDevices;
        this.audioInputDev = inputDevices;
        // During a meeting the real routing wins, so a pre-meeting choice is discarded and
        // currentAudioDev is read from the running manager.
        if (this.streamingStarted) {
            this.chooseDevPreMeeting = false;
            this.preAudioDev = AppRTCAudioManager.AudioOutputDevice.NONE;
            this.currentAudioDev = this.appRTCAudioManager.getCurrentDeviceInUse();
        } else if (this.hasBluetooth) {
            this.currentAudioDev = AppRTCAudioManager.AudioOutputDevice.BLUETOOTH;
        } else if (this.hasWiredHeadset) {
            this.currentAudioDev = AppRTCAudioManager.AudioOutputDevice.WIRED_HEADSET;
        } else {
            this.currentAudioDev = AppRTCAudioManager.AudioOutputDevice.SPEAKER_PHONE;
        }

        // Drops the pre-meeting choice when it has become pointless: Bluetooth or wired chosen but
        // gone, earpiece chosen while wired is present, speaker phone chosen with no wired or
        // Bluetooth to override, or the choice already equals currentAudioDev. For example,
        // choosing EARPIECE and then plugging in a wired headset clears it.
        if (this.chooseDevPreMeeting && (this.preAudioDev == AppRTCAudioManager.AudioOutputDevice.BLUETOOTH && !this.hasBluetooth || this.preAudioDev == AppRTCAudioManager.AudioOutputDevice.WIRED_HEADSET && !this.hasWiredHeadset || this.preAudioDev == AppRTCAudioManager.AudioOutputDevice.EARPIECE && this.hasWiredHeadset || this.preAudioDev == AppRTCAudioManager.AudioOutputDevice.SPEAKER_PHONE && !this.hasWiredHeadset && !this.hasBluetooth || this.preAudioDev == this.currentAudioDev)) {
            this.chooseDevPreMeeting = false;
            this.preAudioDev = AppRTCAudioManager.AudioOutputDevice.NONE;
        }

        Logging.d("WebRtcAudioManager", "updateAudioDevices: streamStart=" + this.streamingStarted + ", hasWireHeadset=" + this.hasWiredHeadset + ", hasBluetooth=" + this.hasBluetooth + ", hasUnknownDev=" + this.hasUnknownDev + ", currentDev=" + this.currentAudioDev + ", chooseDevPreMeet=" + this.chooseDevPreMeeting + ", preAudioDev=" + this.preAudioDev + ", isSpeakerphoneOn=" + this.audioManager.isSpeakerphoneOn() + ", isBluetoothScoOn=" + this.audioManager.isBluetoothScoOn() + ", audioMode=" + this.audioManager.getMode());
    }

    /**
     * Rescans outputs and recomputes the three flags from scratch. Types 1 and 2 set nothing; the
     * wired types 3, 4 and 22 set hasWiredHeadset; only type 7 sets hasBluetooth, since types 8,
     * 13 and 18 are skipped by the outer test; type 20 sets nothing; every other type sets
     * hasUnknownDev. While streaming, the new wired and Bluetooth flags are pushed to
     * AppRTCAudioManager.
     */
    @TargetApi(23)
    private void updateExtDevInfo() {
        this.hasUnknownDev = false;
        this.hasBluetooth = false;
        this.hasWiredHeadset = false;
        AudioDeviceInfo[] outputDevInfos = this.audioManager.getDevices(GET_DEVICES_OUTPUTS);
        AudioDeviceInfo[] devInfos = outputDevInfos;
        int count = outputDevInfos.length;

        for(int index = 0; index < count; ++index) {
            AudioDeviceInfo device = devInfos[index];
            if (device.getType() != 18 && device.getType() != 13 && device.getType() != 8) {
                switch(device.getType()) {
                    case 1:
                    case 2:
                        break;
                    case 3:
                    case 4:
                    case 22:
                        this.hasWiredHeadset = true;
                        break;
                    case 5:
                    case 6:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 19:
                    case 21:
                    default:
                        this.hasUnknownDev = true;
                        break;
                    case 7:
                        this.hasBluetooth = true;
                        break;
                    case 13:
                    case 18:
                    case 20:
                }
            }
        }

        if (this.streamingStarted) {
            this.appRTCAudioManager.updateExtendAudioDevice(this.hasWiredHeadset, this.hasBluetooth);
        }

    }

    /**
     * Undoes the registrations made in the constructor, choosing the same branch by API level,
     * then stops the Bluetooth manager and the phone-state thread.
     */
    @Override
    protected void finalize() {
        if (Build.VERSION.SDK_INT >= 23 && this.audioManager != null) {
            this.audioManager.unregisterAudioDeviceCallback(this.audioDevMonitor);
        } else if (Build.VERSION.SDK_INT < 23) {
            this.webrtcContext.unregisterReceiver(this.wiredHeadsetReceiver);
        }

        this.bluetoothManager.stop();
        this.phoneStateThread.requestStop();
        this.phoneStateThread = null;
        Logging.d("WebRtcAudioManager", "destructor");
    }

    /**
     * Output half of updateAudioDevices, including the added Bluetooth entry and the
     * canSelectBluetooth rule; it stores and returns only the output map and leaves
     * currentAudioDev and the pre-meeting choice untouched. Below API 23 the map goes from enum
     * name to guid.
     */
    public Map<String, String> getPlayoutDeviceNames() {
        Logging.e("WebRtcAudioManager", "getPlayoutDevice list start.");
        Map<String, String> deviceNames = new HashMap();
        if (Build.VERSION.SDK_INT >= 23) {
            this.updateExtDevInfo();
            AudioDeviceInfo[] outputDevInfos = this.audioManager.getDevices(GET_DEVICES_OUTPUTS);
            AudioDeviceInfo[] devInfos = outputDevInfos;
            int count = outputDevInfos.length;

            for(int index = 0; index < count; ++index) {
                AudioDeviceInfo audioDev = devInfos[index];
                if (this.isFrequentlyUsedDev(audioDev.getType())) {
                    Logging.d("WebRtcAudioManager", "getDevices: isSink, name=" + audioDev.getProductName().toString() + ", type=" + audioDev.getType() + ", id=" + audioDev.getId() + ", info=" + audioDev.toString());
                    String audioDevName = audioDev.getProductName().toString();
                    String outguids = this.createGuidOnMarshmallowOrHigher(audioDev);
                    deviceNames.put(outguids, audioDevName);
                }
            }

            if (this.hasWiredHeadset && !this.hasBluetooth && this.hasApprtcBluetooth) {
                this.canSelectBluetooth = false;
                Logging.d("WebRtcAudioManager", "canNotSelectSpk now set to true");
                String bluetoothName = this.getBluetoothHeadsetName();
                String btOutGuids = this.createSpkGuidOnLollipopOrLower(AppRTCAudioManager.AudioOutputDevice.BLUETOOTH);
                deviceNames.put(btOutGuids, bluetoothName);
            }
        } else {
            this.hasUnknownDev = false;
            this.hasBluetooth = this.hasApprtcBluetooth;
            Logging.d("WebRtcAudioManager", "getDevices while version < android M, can not check unknown audio devices.");
            deviceNames.put(AppRTCAudioManager.AudioOutputDevice.EARPIECE.name(), this.createSpkGuidOnLollipopOrLower(AppRTCAudioManager.AudioOutputDevice.EARPIECE));
            deviceNames.put(AppRTCAudioManager.AudioOutputDevice.SPEAKER_PHONE.name(), this.createSpkGuidOnLollipopOrLower(AppRTCAudioManager.AudioOutputDevice.SPEAKER_PHONE));
            if (this.hasWiredHeadset) {
                deviceNames.put(AppRTCAudioManager.AudioOutputDevice.WIRED_HEADSET.name(), this.createSpkGuidOnLollipopOrLower(AppRTCAudioManager.AudioOutputDevice.WIRED_HEADSET));
            }

            if (this.hasBluetooth) {
                deviceNames.put(AppRTCAudioManager.AudioOutputDevice.BLUETOOTH.name(), this.createSpkGuidOnLollipopOrLower(AppRTCAudioManager.AudioOutputDevice.BLUETOOTH));
            }
        }

        this.audioOutputDev = deviceNames;
        Logging.e("WebRtcAudioManager", "getPlayoutDevice list end.");
        return this.audioOutputDev;
    }

    /**
     * Input half of updateAudioDevices; on API 23 and up no Bluetooth input entry is added for the
     * SCO-only case, unlike the output list.
     */
    public Map<String, String> getRecordingDeviceNames() {
        Logging.d("WebRtcAudioManager", "getRecordingDeviceNames start");
        Map<String, String> deviceNames = new HashMap();
        AudioDeviceInfo[] devInfos;
        int count;
        int index;
        AudioDeviceInfo audioDev;
        String audioDevName;
        String inguids;
        if (Build.VERSION.SDK_INT >= 23) {
            this.updateExtDevInfo();
            AudioDeviceInfo[] inputDevInfos = this.audioManager.getDevices(GET_DEVICES_INPUTS);
            devInfos = inputDevInfos;
            count = inputDevInfos.length;

            for(index = 0; index < count; ++index) {
                audioDev = devInfos[index];
                if (this.isFrequentlyUsedDev(audioDev.getType())) {
                    audioDevName = audioDev.getProductName().toString();
                    inguids = this.createGuidOnMarshmallowOrHigher(audioDev);
                    deviceNames.put(inguids, audioDevName);
                }
            }
        } else {
            this.hasUnknownDev = false;
            this.hasBluetooth = this.hasApprtcBluetooth;
            Logging.d("WebRtcAudioManager", "getDevices while version < android M, can not check unknown audio devices.");
            deviceNames.put(AppRTCAudioManager.AudioInputDevice.MIC.name(), this.createMicGuidOnLollipopOrLower(AppRTCAudioManager.AudioInputDevice.MIC));
            if (this.hasWiredHeadset) {
                deviceNames.put(AppRTCAudioManager.AudioInputDevice.WIRED_HEADSET.name(), this.createMicGuidOnLollipopOrLower(AppRTCAudioManager.AudioInputDevice.WIRED_HEADSET));
            }

            if (this.hasBluetooth) {
                deviceNames.put(AppRTCAudioManager.AudioInputDevice.BLUETOOTH.name(), this.createMicGuidOnLollipopOrLower(AppRTCAudioManager.AudioInputDevice.BLUETOOTH));
            }
        }

        this.audioInputDev = deviceNames;
        Logging.d("WebRtcAudioManager", "getRecordingDeviceNames end.");
        return this.audioInputDev;
    }

    /**
     * Returns false whenever no stream is running, because appRTCAudioManager is null then.
     */
    public boolean needGetRecordBack() {
        return this.appRTCAudioManager != null ? this.appRTCAudioManager.needGetRecordBack() : false;
    }

    public boolean regainAudioFocus() {
        return this.appRTCAudioManager != null ? this.appRTCAudioManager.regainAudioFocus() : false;
    }

    /**
     * Clears the flag for stream type 1 (record) or 2 (playout); any other type fails the
     * assertion. Streaming stops only when both flags are clear: after setup(1), setup(2) and
     * reset(1) streaming continues, and reset(2) stops it. A reset with no running stream changes
     * nothing else.
     */
    public void resetAudioManager(int streamType) {
        Logging.d("WebRtcAudioManager", "resetAudioManager: stream: " + streamType + ", record=" + this.recordStarted + ", playout=" + this.playoutStarted + ", streaming=" + this.streamingStarted);
        if (streamType == 1) {
            this.recordStarted = false;
        } else {
            assertTrue(streamType == 2);
            this.playoutStarted = false;
        }

        if (!this.recordStarted && !this.playoutStarted && this.streamingStarted) {
            this.stopStreaming();
            this.streamingStarted = false;
        }

        Logging.d("WebRtcAudioManager", "resetAudioManager done: record=" + this.recordStarted + ", playout=" + this.playoutStarted + ", streaming=" + this.streamingStarted);
    }

    /**
     * Parses field 1 of an output guid as an AudioOutputDevice ordinal. It returns 0 on success or
     * when the guid names NONE, -1 when the guid has fewer fields than
     * WebRtcAudioUtils.minGuidListLength, and a negated ordinal on other failures; a non-numeric
     * field 1, as in input guids, makes parseInt throw.
     */
    public int selectSpeaker(String audiooutDevguids) {
        Logging.d("WebRtcAudioManager", "selectSpeaker start.");
        String[] outginfoSplit = audiooutDevguids.split(", ");
        if (outginfoSplit.length < WebRtcAudioUtils.minGuidListLength) {
            Logging.e("WebRtcAudioManager", "splitGuid=" + audiooutDevguids + " split=" + outginfoSplit.length + "(min=" + WebRtcAudioUtils.minGuidListLength + ")");
            return -1;
        } else {
            AppRTCAudioManager.AudioOutputDevice selectSpeaker = AppRTCAudioManager.AudioOutputDevice.getEnum(Integer.parseInt(outginfoSplit[1]));
            if (selectSpeaker == AppRTCAudioManager.AudioOutputDevice.NONE) {
                return 0;
            } else if (this.canSelectBluetooth || selectSpeaker != AppRTCAudioManager.AudioOutputDevice.BLUETOOTH) {
                // In a meeting the switch is confirmed by blocking in hasDevChanged for up to
                // about two seconds, and on success keepSpeakerWithin1s re-checks the route one
                // second later.
                if (this.streamingStarted) {
                    AppRTCAudioManager.AudioOutputDevice preAudioDev = this.appRTCAudioManager.getCurrentDeviceInUse();
                    this.appRTCAudioManager.selectAudioDevice(selectSpeaker);
                    if (this.hasDevChanged(preAudioDev, selectSpeaker)) {
                        Logging.d("WebRtcAudioManager", "selectSpeaker " + selectSpeaker.name() + " success while meeting run");
                        this.keepDevice = selectSpeaker;
                        this.handler.postDelayed(this.keepDevTimeoutRunnable, 1000L);
                        return 0;
                    } else {
                        Logging.e("WebRtcAudioManager", "selectSpeaker error: selectDev=" + selectSpeaker.name() + ", currentDev=" + this.currentAudioDev);
                        // The failure code is built from currentAudioDev as last set by
                        // updateAudioDevices, not from the requested device.
                        return -currentAudioDev.ordinal();
                    }
                } else {
                    // Before streaming nothing is routed yet: the request succeeds when the device
                    // is already current, or is stored as the pre-meeting choice for
                    // startStreaming when it is usable with the connected devices.
                    this.updateAudioDevices();
                    if (selectSpeaker == this.currentAudioDev) {
                        this.chooseDevPreMeeting = false;
                        this.preAudioDev = AppRTCAudioManager.AudioOutputDevice.NONE;
                        return 0;
                    } else if (selectSpeaker == AppRTCAudioManager.AudioOutputDevice.BLUETOOTH && this.hasBluetooth || selectSpeaker == AppRTCAudioManager.AudioOutputDevice.WIRED_HEADSET && this.hasWiredHeadset || selectSpeaker == AppRTCAudioManager.AudioOutputDevice.EARPIECE && !this.hasWiredHeadset || selectSpeaker == AppRTCAudioManager.AudioOutputDevice.SPEAKER_PHONE) {
                        this.chooseDevPreMeeting = true;
                        this.preAudioDev = selectSpeaker;
                        Logging.d("WebRtcAudioManager", "selectSpeaker " + selectSpeaker.name() + " pre meeting success");
                        return 0;
                    } else {
                        Logging.e("WebRtcAudioManager", "selectSpeaker " + selectSpeaker.name() + " pre meeting failed");
                        return -selectSpeaker.ordinal();
                    }
                }
            } else {
                Logging.w("WebRtcAudioManager", "selectSpeaker\uff1a" + selectSpeaker.name() + " failed while Bluetooth SCO error.");
                return -selectSpeaker.ordinal();
            }
        }
    }

    /**
     * Marks stream type 1 (record) or 2 (playout) as started; the first call of either type starts
     * streaming. streamingStarted is set only after startStreaming returns, so callbacks arriving
     * during startup still see the not-streaming state.
     */
    public void setupAudioManager(int streamType) {
        Logging.d("WebRtcAudioManager", "setupAudioManager: stream=" + streamType + ", record=" + this.recordStarted + ", playout=" + this.playoutStarted + ", streaming=" + this.streamingStarted);
        if (streamType == 1) {
            this.recordStarted = true;
        } else {
            assertTrue(streamType == 2);
            this.playoutStarted = true;
        }

        if (!this.streamingStarted) {
            this.startStreaming();
            this.streamingStarted = true;
        }

        Logging.d("WebRtcAudioManager", "setupAudioManager done: record=" + this.recordStarted + ", playout=" + this.playoutStarted + ", streaming=" + this.streamingStarted);
    }

    /**
     * Refreshes the SCO flag from the Bluetooth manager and passes it to a running
     * AppRTCAudioManager. Below API 23 no AudioDeviceCallback exists, so a Bluetooth add (3) or
     * remove (4) event is raised for input and then for output.
     */
    void updateBluetoothScoPlug(boolean isBluetoothScoPlugged) {
        Logging.d("WebRtcAudioManager", "updateBluetoothScoPlug: " + (isBluetoothScoPlugged ? "plugged" : "unplugged, ") + "SCO state=" + this.bluetoothManager.isBluetoothScoOn());
        this.hasApprtcBluetooth = this.bluetoothManager.hasBluetoothSco();
        if (this.streamingStarted) {
            this.appRTCAudioManager.setBluetoothSCO(this.hasApprtcBluetooth);
        }

        if (Build.VERSION.SDK_INT < 23) {
            this.onAudioDevAddedOrRemoved(true, isBluetoothScoPlugged ? 3 : 4);
            this.onAudioDevAddedOrRemoved(false, !isBluetoothScoPlugged ? 4 : 3);
        }

    }

    /**
     * Sends focus code 8 to native code only on a change to SCO_DISCONNECTED while not streaming
     * and after usedSpeaker has been called at least once; during startStreaming with a nonzero
     * phone state it is only logged. The new state is stored in every case.
     */
    void updateBluetoothScoState(AppRTCBluetoothManager.State newBluetoothState) {
        if (this.bluetoothState != newBluetoothState) {
            Logging.d("WebRtcAudioManager", "updateBluetoothScoState from " + this.bluetoothState + " to " + newBluetoothState);
            if (!this.streamingStarted && newBluetoothState == AppRTCBluetoothManager.State.SCO_DISCONNECTED && this.hasGetUsedSpeaker) {
                if (this.isStreamStarting && this.phoneState != 0) {
                    Logging.w("WebRtcAudioManager", "Notify client FOCUS_UNCHANGED_BY_REVERSE canceled while stream starting.");
                } else {
                    Logging.w("WebRtcAudioManager", "Notify client. focusChanged is FOCUS_UNCHANGED_BY_REVERSE.");
                    this.onAudioManagerFocusChanged(8);
                }
            }
        }

        this.bluetoothState = newBluetoothState;
    }

    /**
     * Picks Bluetooth, then wired headset, then the built-in mic, using flags from the last
     * refresh, as nothing is refreshed here. On API 23 and up it returns the first input whose
     * getSubtype matches that choice, or the placeholder map when none does; an empty input list
     * forces MIC and ends in the placeholder. Below API 23 the map goes from enum name to guid.
     */
    public Map<String, String> usedMicrophone() {
        AppRTCAudioManager.AudioInputDevice microphone;
        if (this.hasBluetooth) {
            microphone = AppRTCAudioManager.AudioInputDevice.BLUETOOTH;
        } else if (this.hasWiredHeadset) {
            microphone = AppRTCAudioManager.AudioInputDevice.WIRED_HEADSET;
        } else {
            microphone = AppRTCAudioManager.AudioInputDevice.MIC;
        }

        Map<String, String> usedMicr;
        if (Build.VERSION.SDK_INT >= 23) {
            AudioDeviceInfo[] usedMicrInfos = this.audioManager.getDevices(GET_DEVICES_INPUTS);
            if (usedMicrInfos.length < 1) {
                Logging.e("WebRtcAudioManager", "getDevices return device size=" + usedMicrInfos.length + " not enough");
                microphone = AppRTCAudioManager.AudioInputDevice.MIC;
            }

            AudioDeviceInfo[] devInfos = usedMicrInfos;
            int count = usedMicrInfos.length;

            for(int index = 0; index < count; ++index) {
                AudioDeviceInfo device = devInfos[index];
                if (getSubtype(device) == microphone.ordinal()) {
                    Logging.d("WebRtcAudioManager", "usedMic get " + microphone);
                    usedMicr = this.getUnknownSpeaker(device);
                    return usedMicr;
                }
            }

            Logging.e("WebRtcAudioManager", "can not find correct audio device, please check the system info");
            usedMicr = this.getUnknownSpeaker((AudioDeviceInfo)null);
        } else {
            usedMicr = new HashMap();
            String guid = this.createMicGuidOnLollipopOrLower(microphone);
            usedMicr.put(microphone.name(), guid);
            Logging.d("WebRtcAudioManager", "used Microphone: name=" + microphone.name() + ", guid=" + guid);
        }

        return usedMicr;
    }

    /**
     * Marks that the client asked for the output, refreshes the device state and reports the
     * pre-meeting choice if one is pending, otherwise currentAudioDev. The 400 ms sleep before the
     * refresh runs only when a pre-meeting choice exists and no stream is running.
     */
    public Map<String, String> usedSpeaker() {
        Logging.d("WebRtcAudioManager", "usedSpeaker get start");
        this.hasGetUsedSpeaker = true;
        if (!this.streamingStarted && this.chooseDevPreMeeting) {
            try {
                Thread.sleep(400L);
            } catch (InterruptedException e) {
                Logging.e("WebRtcAudioManager", "sleep 400ms error while usedSpeaker before startStreaming.");
                e.printStackTrace();
            }
        }

        this.updateAudioDevices();
        AppRTCAudioManager.AudioOutputDevice usedAudioDevice = this.currentAudioDev;
        if (!this.streamingStarted && this.chooseDevPreMeeting) {
            usedAudioDevice = this.preAudioDev;
            Logging.d("WebRtcAudioManager", "usedSpeaker set preAudioDev " + this.preAudioDev);
        }

        Map<String, String> usedSpk;
        if (Build.VERSION.SDK_INT >= 23) {
            AudioDeviceInfo[] usedSpkInfos = this.audioManager.getDevices(GET_DEVICES_OUTPUTS);
            // Falls back to the speaker phone when the platform lists fewer outputs than
            // WebRtcAudioUtils.minSystemAudioDevSize or the chosen device is NONE or UNKNOWN; the
            // loop then returns the first output whose getSubtype equals that ordinal.
            if (usedSpkInfos.length < WebRtcAudioUtils.minSystemAudioDevSize || usedAudioDevice == AppRTCAudioManager.AudioOutputDevice.NONE || usedAudioDevice == AppRTCAudioManager.AudioOutputDevice.UNKNOWN) {
                Logging.e("WebRtcAudioManager", "getDevices return device size=" + usedSpkInfos.length + " not enough");
                usedAudioDevice = AppRTCAudioManager.AudioOutputDevice.SPEAKER_PHONE;
            }

            AudioDeviceInfo[] devInfos = usedSpkInfos;
            int count = usedSpkInfos.length;

            for(int index = 0; index < count; ++index) {
                AudioDeviceInfo device = devInfos[index];
                if (getSubtype(device) == usedAudioDevice.ordinal()) {
                    Logging.d("WebRtcAudioManager", "usedSpeaker get " + usedAudioDevice);
                    usedSpk = this.getUnknownSpeaker(device);
                    return usedSpk;
                }
            }

            Logging.e("WebRtcAudioManager", "can not find correct audio device, please check the system info");
            usedSpk = this.getUnknownSpeaker((AudioDeviceInfo)null);
        } else {
            usedSpk = new HashMap();
            String guid = this.createSpkGuidOnLollipopOrLower(usedAudioDevice);
            usedSpk.put(usedAudioDevice.name(), guid);
            Logging.d("WebRtcAudioManager", "usedSpeaker: name=" + usedAudioDevice.name() + ", guid=" + guid);
        }

        return usedSpk;
    }

    /**
     * Accepts the types getSubtype maps to earpiece, speaker phone, wired headset, built-in mic
     * and type-7 Bluetooth, plus types 11 and 12, which it maps to UNKNOWN; type 8 is not
     * accepted.
     */
    private boolean isFrequentlyUsedDev(int type) {
        return type == 1 || type == 2 || type == 3 || type == 4 || type == 7 || type == 15 || type == 22 || type == 11 || type == 12;
    }

    /**
     * Receives platform device add and remove batches on API 23 and up and turns them into
     * device-state refreshes, route changes while streaming, pre-meeting adjustments and native
     * plug events.
     */
    @TargetApi(23)
    public class AudioDeviceMonitor extends AudioDeviceCallback {
        private static final String DEBUG = "AudioDevicesMonitor";

        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            AudioDeviceInfo[] devInfos = addedDevices;
            int count = addedDevices.length;

            int index;
            for(index = 0; index < count; ++index) {
                AudioDeviceInfo addedDevice = devInfos[index];
                if (addedDevice.getType() == 1 || addedDevice.getType() == 2) {
                    return;
                }
            }

            boolean isBluetoothAdded = false;
            boolean isWiredHeadsetAdded = false;
            devInfos = addedDevices;
            count = addedDevices.length;

            for(index = 0; index < count; ++index) {
                AudioDeviceInfo addedDevice = devInfos[index];
                switch(addedDevice.getType()) {
                    case 3:
                    case 4:
                    case 22:
                        isWiredHeadsetAdded = true;
                        break;
                    case 7:
                        isBluetoothAdded = true;
                }
            }

            // Refreshes first so the restore test below can also see Bluetooth that
            // updateAudioDevices just found.
            WebRtcAudioManager.this.updateAudioDevices();
            if (!WebRtcAudioManager.this.canSelectBluetooth && (isBluetoothAdded || WebRtcAudioManager.this.hasBluetooth)) {
                WebRtcAudioManager.this.canSelectBluetooth = true;
            }

            // While streaming a new wired headset wins over new Bluetooth when both arrive
            // together; before streaming either one drops the pre-meeting choice.
            if (WebRtcAudioManager.this.streamingStarted) {
                if (isWiredHeadsetAdded) {
                    WebRtcAudioManager.this.appRTCAudioManager.selectAudioDevice(AppRTCAudioManager.AudioOutputDevice.WIRED_HEADSET);
                } else if (isBluetoothAdded) {
                    WebRtcAudioManager.this.appRTCAudioManager.selectAudioDevice(AppRTCAudioManager.AudioOutputDevice.BLUETOOTH);
                }
            } else if (WebRtcAudioManager.this.chooseDevPreMeeting && (isWiredHeadsetAdded || isBluetoothAdded)) {
                WebRtcAudioManager.this.chooseDevPreMeeting = false;
                WebRtcAudioManager.this.preAudioDev = AppRTCAudioManager.AudioOutputDevice.NONE;
            }

            AudioDeviceInfo[] plugInfos = addedDevices;
            int plugCount = addedDevices.length;

            for(int plugIndex = 0; plugIndex < plugCount; ++plugIndex) {
                AudioDeviceInfo addedDevice = plugInfos[plugIndex];
                // Skips type 8 and input devices, so every reported device here is an output and
                // inputOutput is always 2.
                if (addedDevice.getType() != 8 && !addedDevice.isSource()) {
                    Logging.d("AudioDevicesMonitor", "onAudioDevicesAdded: name=" + addedDevice.getProductName() + ", type=" + addedDevice.getType() + ", info=" + addedDevice.getId() + ", isSource=" + addedDevice.isSource());
                    WebRtcAudioManager.this.updateAudioDevicePlug(addedDevice.getProductName().toString(), WebRtcAudioManager.this.createGuidOnMarshmallowOrHigher(addedDevice), addedDevice.isSource() ? 1 : 2, true);
                }
            }

        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            // Refreshes first so hasBluetooth and hasWiredHeadset describe the devices that
            // remain.
            WebRtcAudioManager.this.updateAudioDevices();
            boolean isBluetoothRemoved = false;
            boolean isWiredHeadsetRemoved = false;
            AudioDeviceInfo[] devInfos = removedDevices;
            int count = removedDevices.length;

            for(int index = 0; index < count; ++index) {
                AudioDeviceInfo removedDevice = devInfos[index];
                Logging.d("AudioDevicesMonitor", "onAudioDevicesRemoved: name=" + removedDevice.getProductName() + ", type=" + removedDevice.getType() + ", info=" + removedDevice.getId() + ", isSource=" + removedDevice.isSource());
                switch(removedDevice.getType()) {
                    case 3:
                    case 4:
                    case 22:
                        isWiredHeadsetRemoved = true;
                        break;
                    case 7:
                    case 8:
                        isBluetoothRemoved = true;
                }
            }

            // Same pre-meeting rules as onAudioDevAddedOrRemoved below API 23: wired removed with
            // no Bluetooth drops the choice, wired removed with Bluetooth drops it only if it
            // named the wired headset, and Bluetooth removed with no wired headset and no choice
            // makes the earpiece the choice.
            if (isWiredHeadsetRemoved && !WebRtcAudioManager.this.hasBluetooth) {
                WebRtcAudioManager.this.chooseDevPreMeeting = false;
                WebRtcAudioManager.this.preAudioDev = AppRTCAudioManager.AudioOutputDevice.NONE;
            } else if (isWiredHeadsetRemoved) {
                if (WebRtcAudioManager.this.preAudioDev == AppRTCAudioManager.AudioOutputDevice.WIRED_HEADSET) {
                    WebRtcAudioManager.this.chooseDevPreMeeting = false;
                    WebRtcAudioManager.this.preAudioDev = AppRTCAudioManager.AudioOutputDevice.NONE;
                }
            } else if (isBluetoothRemoved && !WebRtcAudioManager.this.hasWiredHeadset && WebRtcAudioManager.this.preAudioDev == AppRTCAudioManager.AudioOutputDevice.NONE) {
                WebRtcAudioManager.this.chooseDevPreMeeting = true;
                WebRtcAudioManager.this.preAudioDev = AppRTCAudioManager.AudioOutputDevice.EARPIECE;
            }

            // Refreshes again so the validity check in updateAudioDevices runs on the choice made
            // above.
            WebRtcAudioManager.this.updateAudioDevices();
            AudioDeviceInfo[] plugInfos = removedDevices;
            int plugCount = removedDevices.length;

            for(int plugIndex = 0; plugIndex < plugCount; ++plugIndex) {
                AudioDeviceInfo removedDevice = plugInfos[plugIndex];
                // Reports removed outputs to native code, except type 8 and a type 7 removal while
                // a wired headset and SCO are both still present, which matches the case where
                // updateAudioDevices lists Bluetooth itself.
                if ((removedDevice.getType() != 7 || !WebRtcAudioManager.this.hasWiredHeadset || !WebRtcAudioManager.this.hasApprtcBluetooth) && removedDevice.getType() != 8 && !removedDevice.isSource()) {
                    WebRtcAudioManager.this.updateAudioDevicePlug(removedDevice.getProductName().toString(), WebRtcAudioManager.this.createGuidOnMarshmallowOrHigher(removedDevice), removedDevice.isSource() ? 1 : 2, false);
                }
            }

        }
    }

    /**
     * Used only below API 23. It reads the plug state and microphone extras, and only a change
     * against the previous hasWiredHeadset raises an output event, plus an input event when the
     * headset has a microphone; for example plugging in a headset with a mic sends code 1 for
     * output and then for input.
     */
    private class WiredHeadsetReceiver extends BroadcastReceiver {
        private static final int STATE_UNPLUGGED = 0;
        private static final int STATE_PLUGGED = 1;
        private static final int HAS_NO_MIC = 0;
        private static final int HAS_MIC = 1;

        private WiredHeadsetReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("state", 0);
            int microphone = intent.getIntExtra("microphone", 0);
            String name = intent.getStringExtra("name");
            StringBuilder builder = (new StringBuilder("WiredHeadsetReceiver.onReceive")).append(WebRtcAudioUtils.getThreadInfo()).append(": ").append("a=").append(intent.getAction()).append(", s=");
            String text;
            if (state == 0) {
                text = "unplugged";
            } else {
                text = "plugged";
            }

            final StringBuilder sb = builder.append(text).append(", m=");
            text = microphone == 1 ? "mic" : "no mic";
            sb.append(text).append(", n=").append(name).append(", sb=").append(this.isInitialStickyBroadcast());
            Logging.d("WebRtcAudioManager", sb.toString());
            boolean hadWiredHeadset = WebRtcAudioManager.this.hasWiredHeadset;
            WebRtcAudioManager.this.hasWiredHeadset = state == 1;
            // Exclusive or: true only when the plug state changed, so repeated broadcasts with the
            // same state raise nothing.
            if (WebRtcAudioManager.this.hasWiredHeadset ^ hadWiredHeadset) {
                WebRtcAudioManager.this.onAudioDevAddedOrRemoved(false, WebRtcAudioManager.this.hasWiredHeadset ? 1 : 2);
                if (microphone == 1) {
                    WebRtcAudioManager.this.onAudioDevAddedOrRemoved(true, WebRtcAudioManager.this.hasWiredHeadset ? 1 : 2);
                }
            }

        }
    }

    /**
     * Logs stream volumes on its own timer thread every 30 seconds between startStreaming and
     * stopStreaming; each start creates a new Timer, and stop cancels it and clears the field.
     */
    private static class VolumeLogger {
        private static final String THREAD_NAME = "WebRtcVolumeLevelLoggerThread";
        private static final int TIMER_PERIOD_IN_SECONDS = 30;
        private final AudioManager audioManager;
        private Timer timer;

        VolumeLogger(AudioManager audioManager) {
            this.audioManager = audioManager;
        }

        private void stop() {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }

        }

        public void start() {
            this.timer = new Timer("WebRtcVolumeLevelLoggerThread");
            // Maximum volumes for streams 2 and 0 (ring and voice call in the log text) are read
            // once here and reused by every run; the first run happens immediately.
            this.timer.schedule(new VolumeLogger.LogVolumeTask(this.audioManager.getStreamMaxVolume(2), this.audioManager.getStreamMaxVolume(0)), 0L, 30000L);
        }

        private class LogVolumeTask extends TimerTask {
            private final int maxRingVolume;
            private final int maxVoiceCallVolume;

            LogVolumeTask(int maxRingVolume, int maxVoiceCallVolume) {
                this.maxRingVolume = maxRingVolume;
                this.maxVoiceCallVolume = maxVoiceCallVolume;
            }

            @Override
            public void run() {
                // Mode 1 logs the ring stream and mode 3 the voice-call stream, matching
                // AUDIO_MODES; any other mode logs four streams together.
                int mode = VolumeLogger.this.audioManager.getMode();
                if (mode == 1) {
                    Logging.d("WebRtcVolumeLevelLoggerThread", "STREAM_RING stream volume: " + VolumeLogger.this.audioManager.getStreamVolume(2) + " (max=" + this.maxRingVolume + ")");
                } else if (mode == 3) {
                    Logging.d("WebRtcVolumeLevelLoggerThread", "VOICE_CALL stream volume: " + VolumeLogger.this.audioManager.getStreamVolume(0) + " (max=" + this.maxVoiceCallVolume + ")");
                } else {
                    Logging.d("WebRtcVolumeLevelLoggerThread", "MODE_NORMAL stream volume: STREAM_MUSIC=" + VolumeLogger.this.audioManager.getStreamVolume(3) + ", STREAM_SYSTEM=" + VolumeLogger.this.audioManager.getStreamVolume(1) + ", STREAM_VOICE_CALL=" + VolumeLogger.this.audioManager.getStreamVolume(0) + ", STREAM_RING=" + VolumeLogger.this.audioManager.getStreamVolume(2));
                }

            }
        }
    }
}
