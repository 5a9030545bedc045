/*
 * Reports the start, success and failure of an update download to JavaScript as OTA_DOWNLOAD
 * events. Their downloadStatus is 0, 1 or 2, the values RNOtaModule exports through getConstants.
 * On success the listener records the file path in the module and asks it to install. On failure
 * it also reports whether the update's size fails the module's free-space check.
 */
package com.evrebex.scorpion.teams.module.ota;

import android.util.Log;

import com.evrebex.myou.update.MengYouDownloadListener;
import com.evrebex.myou.update.model.Update;
import com.evrebex.scorpion.teams.util.RnEventSender;
import com.evrebex.scorpion.teams.module.log.RNLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

class OtaDownloadListener implements MengYouDownloadListener {

  final RNOtaModule module;

  OtaDownloadListener(RNOtaModule module) {
    this.module = module;
  }

  @Override
  public void onDownloadUpdate(int progress, Update update) {

  }

  @Override
  public void onDownloadFailed(int code, String msg, Update update) {
    Log.i(module.getName(), "download fail " + code);
    WritableMap args = Arguments.createMap();
    args.putInt("downloadStatus", 2);
    args.putBoolean("isStorageFull", module.isStorageFull(update.fileSize));
    RnEventSender.sendMap(module.reactContext(), "OTA_DOWNLOAD", args);
  }

  @Override
  public void onDownloadStart(Update update) {
    RNLog.i(module.getName(), "download start");
    WritableMap args = Arguments.createMap();
    args.putInt("downloadStatus", 0);
    RnEventSender.sendMap(module.reactContext(), "OTA_DOWNLOAD", args);
  }

  @Override
  public void onDownloadSuccess(String path, Update update) {
    RNLog.i(module.getName(), "download success " + path);
    // Set before checkPermissionAndInstall, which reads it, and kept for
    // InstallPermissionResultListener when the install waits on the settings screen.
    module.mFilePath = path;
    WritableMap args = Arguments.createMap();
    args.putInt("downloadStatus", 1);
    RnEventSender.sendMap(module.reactContext(), "OTA_DOWNLOAD", args);
    module.checkPermissionAndInstall();
  }
}
