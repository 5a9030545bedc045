/*
 * Bridges an over-the-air app update flow to React Native JavaScript. initOTA configures the
 * update agent, attaches OtaUpdateListener and OtaDownloadListener, and runs a first check whose
 * result comes back as an OTA_INFO event. downloadSilently reuses a file already downloaded for
 * the stored update, or starts a download reported as OTA_DOWNLOAD events. A finished download
 * goes through checkPermissionAndInstall, which may first send the user to the unknown-sources
 * settings screen; InstallPermissionResultListener then finishes the install. The module and
 * listeners share mUpdate and mFilePath, and the gated calls do nothing until initOTA sets
 * mInited.
 */
package com.evrebex.scorpion.teams.module.ota;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.evrebex.myou.MengYouConfig;
import com.evrebex.myou.update.MengYouUpdateAgent;
import com.evrebex.myou.update.model.Update;
import com.evrebex.scorpion.teams.util.RnEventSender;
import com.evrebex.scorpion.teams.module.log.RNLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RNOtaModule extends ReactContextBaseJavaModule {
  private static final String KEY_GET_UPDATE_ERROR = "getUpdateError";
  private static final String KEY_HAS_UPDATE = "hasUpdate";
  private static final String KEY_DOWNLOAD_URL = "downloadUrl";
  private static final String KEY_IS_FORCE_UPDATE = "isForceUpdate";
  private static final String KEY_UPDATE_DESC = "updateDesc";

  private static final String ENV_RELEASE = "RELEASE";
  private static final String DEFAULT_MACADDRESS = "02:00:00:00:00:00";

  /**
   * Request code for the settings screen; InstallPermissionResultListener acts only on results
   * carrying it.
   */
  static final int INSTALL_APK_REQUEST_CODE = 999;

  private static final String GET_OTA_INFO_EVENT = "OTA_INFO";
  private static final String GET_OTA_DOWNLOAD_EVENT = "OTA_DOWNLOAD";

  private static final String KEY_DOWNLOAD_STATUS = "downloadStatus";
  private static final String KEY_IS_STORAGE_FULL = "isStorageFull";
  private static final String FILE_PROVIDER = ".fileprovider";

  /**
   * These codes are exported by getConstants, while OtaDownloadListener writes the same numbers as
   * literals, so both must change together.
   */
  private static final int STATUS_START_DOWNLOAD = 0;  // 下载开始
  private static final int STATUS_DOWNLOAD_SUCCESS = 1;  // 下载成功
  private static final int STATUS_DOWNLOAD_ERROR = 2;  // 下载失败

  /**
   * Latest check result, set by OtaUpdateListener; while it is null, downloadSilently does
   * nothing.
   */
  Update mUpdate = null;
  /**
   * Absolute path of the downloaded APK; null or empty makes checkPermissionAndInstall and
   * InstallPermissionResultListener skip installing.
   */
  String mFilePath = null;
  /**
   * Free-space override in bytes for isStorageFull; zero or any negative value means the real free
   * space is used.
   */
  private long mMockFreeSpace = 0;

  /**
   * Set by initOTA and cleared by onCatalystInstanceDestroy; checkUpdate, downloadSilently,
   * installApp and the two mock setters have no effect while it is false.
   */
  private AtomicBoolean mInited = new AtomicBoolean(false);
  private BaseActivityEventListener mActivityEventListener = new InstallPermissionResultListener(this);

  public RNOtaModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // Registered so the result of the settings screen opened by
    // startInstallPermissionSettingActivity reaches the listener.
    getReactApplicationContext().addActivityEventListener(mActivityEventListener);
  }

  /** The listeners sit outside this class, where the protected getReactApplicationContext() is out of reach. */
  ReactApplicationContext reactContext() {
    return getReactApplicationContext();
  }

  /**
   * Before Android O there is no per-app install permission to check, so the file is installed at
   * once. From O on, a missing permission delays the install until the user returns from settings.
   */
  final void checkPermissionAndInstall() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      boolean hasInstallPermission = getReactApplicationContext().getPackageManager().canRequestPackageInstalls();
      RNLog.d(getName(), "hasInstallPermission = " + hasInstallPermission);
      if (hasInstallPermission) {
        if (!TextUtils.isEmpty(mFilePath)) installApp(new File(mFilePath));
      } else {
        // Nothing is installed here; InstallPermissionResultListener installs when the settings
        // screen returns with the permission granted.
        startInstallPermissionSettingActivity();
      }
    } else {
      if (!TextUtils.isEmpty(mFilePath)) installApp(new File(mFilePath));
    }
  }

  private String getMacAddressSync() {
    String macAddress = "";
    WifiInfo wifiInfo = getWifiInfo();
    if (wifiInfo != null) {
      macAddress = wifiInfo.getMacAddress();
      RNLog.d(getName(), "getMacAddressSync getWifiInfo macAddress = " + macAddress);
    }
    int permission = getReactApplicationContext().checkCallingOrSelfPermission("android.permission.INTERNET");
    if (permission == PackageManager.PERMISSION_GRANTED) {
      try {
        ArrayList<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
        for (NetworkInterface nif : all) {
          if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
          byte[] macBytes = nif.getHardwareAddress();
          if (macBytes == null) {
            macAddress = "";
          } else {
            StringBuilder res1 = new StringBuilder();
            for (byte b : macBytes) {
              res1.append(String.format("%02X:", b));
            }
            if (res1.length() > 0) {
              res1.deleteCharAt(res1.length() - 1);
            }
            macAddress = res1.toString();
          }
        }
      } catch (Exception e) {
        // keep the address found so far
      }
      RNLog.d(getName(), "getMacAddressSync wlan0 macAddress = " + macAddress);
    }
    return macAddress;
  }

  private WifiInfo getWifiInfo() {
    WifiInfo info = null;
    WifiManager wifiManager = (WifiManager) getReactApplicationContext().getApplicationContext()
      .getSystemService(Context.WIFI_SERVICE);
    if (wifiManager != null) {
      info = wifiManager.getConnectionInfo();
    }
    return info;
  }

  /**
   * True unless fileSize is strictly below free space on external storage, or below the value from
   * setMockFreeSpace when one is set. With fileSize 100 and 100 bytes free it reports full.
   */
  final boolean isStorageFull(long fileSize) {
    boolean result = true;
    long storageSize = mMockFreeSpace > 0 ? mMockFreeSpace
      : Environment.getExternalStorageDirectory().getFreeSpace();
    RNLog.i(getName(), "storageSize = " + storageSize);
    if (fileSize < storageSize) result = false;
    return result;
  }

  private void startInstallPermissionSettingActivity() {
    Uri packageUri = Uri.parse("package:" + getReactApplicationContext().getPackageName());
    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
    android.app.Activity activity = getCurrentActivity();
    // Without a foreground activity no prompt is shown, and no install happens until a later call
    // gets through.
    if (activity == null) {
      RNLog.d(getName(), "startInstallPermissionSettingActivity no current activity");
      return;
    }
    // Started for a result so that onActivityResult fires with INSTALL_APK_REQUEST_CODE.
    activity.startActivityForResult(intent, INSTALL_APK_REQUEST_CODE);
  }

  @ReactMethod
  public void checkUpdate() {
    RNLog.d(getName(), "RNOtaModule checkUpdate mInited:" + mInited.get());
    // The outcome is not returned; it arrives later through OtaUpdateListener as an OTA_INFO
    // event.
    if (mInited.get()) MengYouUpdateAgent.update(getReactApplicationContext());
  }

  @ReactMethod
  public void downloadSilently() {
    if (mInited.get()) {
      RNLog.d(getName(), "RNOtaModule downloadSilently");
      if (mUpdate != null) {
        // A file already downloaded for this update is reused. The success event is sent directly,
        // with no start event, and installation follows as after
        // OtaDownloadListener.onDownloadSuccess.
        File file = MengYouUpdateAgent.getUpdateDownloaded(getReactApplicationContext(), mUpdate);
        if (file != null && file.exists()) {
          mFilePath = file.getAbsolutePath();
          WritableMap args = Arguments.createMap();
          args.putInt(KEY_DOWNLOAD_STATUS, STATUS_DOWNLOAD_SUCCESS);
          RnEventSender.sendMap(getReactApplicationContext(), GET_OTA_DOWNLOAD_EVENT, args);
          checkPermissionAndInstall();
        } else {
          // Start, success and failure of this download are reported through OtaDownloadListener.
          MengYouUpdateAgent.startDownload(getReactApplicationContext(), mUpdate);
        }
      }
    }
  }

  @Override
  public String getName() {
    return "RNOta";
  }

  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put("GET_OTA_INFO", GET_OTA_INFO_EVENT);
    constants.put("GET_OTA_DOWNLOAD", GET_OTA_DOWNLOAD_EVENT);
    constants.put("STATUS_START_DOWNLOAD", STATUS_START_DOWNLOAD);
    constants.put("STATUS_DOWNLOAD_SUCCESS", STATUS_DOWNLOAD_SUCCESS);
    constants.put("STATUS_DOWNLOAD_ERROR", STATUS_DOWNLOAD_ERROR);
    return constants;
  }

  @ReactMethod
  public void initOTA() {
    // Device MAC and device ID both start as this fixed string; setMockMacAddress can replace the
    // MAC after init.
    MengYouConfig.setDeviceMac(DEFAULT_MACADDRESS);
    MengYouConfig.setDeviceId(DEFAULT_MACADDRESS);
    MengYouUpdateAgent.setUpdateOnlyWifi(false);
    MengYouUpdateAgent.setLog(false);
    // if update type is manual use this param
    MengYouUpdateAgent.addUpdateParam("updateType", "manualUpdate");
    // Automatic popup and automatic install are turned off so the prompt is left to JavaScript and
    // installation goes through checkPermissionAndInstall.
    MengYouUpdateAgent.setUpdateAutoPopup(getReactApplicationContext(), false);
    MengYouUpdateAgent.setDownloadAutoInstall(getReactApplicationContext(), false);
    MengYouUpdateAgent.setUpdateListener(new OtaUpdateListener(this));
    MengYouUpdateAgent.setDownloadListener(new OtaDownloadListener(this));
    // Set before checkUpdate, which otherwise returns without checking.
    mInited.set(true);
    checkUpdate();
  }

  public void installApp(File file) {
    if (mInited.get()) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // Needed because the activity is started from the application context rather than from an
      // activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Uri contentUri = FileProvider.getUriForFile(getReactApplicationContext(),
          "com.evrebex.scorpion.teams.fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
      } else {
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
      }
      getReactApplicationContext().startActivity(intent);
    }
  }

  @Override
  public void onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy();
    // After the bridge is torn down, the gated methods do nothing until initOTA runs again.
    mInited.set(false);
  }

  /**
   * JavaScript numbers arrive as double and are truncated, so 1048576.9 becomes 1048576 bytes.
   * Zero or a negative value restores the real free-space check, and the call is ignored before
   * initOTA.
   */
  @ReactMethod
  public void setMockFreeSpace(double value) {
    if (mInited.get()) {
      RNLog.d(getName(), "RNOtaModule setMockFreeSpace = " + value);
      mMockFreeSpace = (long) value;
    }
  }

  @ReactMethod
  public void setMockMacAddress(String value) {
    if (mInited.get()) {
      RNLog.d(getName(), "RNOtaModule setMockMacAddress = " + value);
      MengYouConfig.setDeviceMac(value);
    }
  }
}
