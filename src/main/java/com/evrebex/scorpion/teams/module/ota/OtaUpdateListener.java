/*
 * Passes the result of an update check to JavaScript as OTA_INFO events. Every returned result is
 * stored in module.mUpdate, which downloadSilently later uses. An available update adds its URL,
 * force flag and description to the event; otherwise only hasUpdate false is sent. A failed check
 * sends the same event name carrying only getUpdateError with the code, so JavaScript tells the
 * two apart by key.
 */
package com.evrebex.scorpion.teams.module.ota;

import com.evrebex.myou.update.MengYouUpdateListener;
import com.evrebex.myou.update.model.Update;
import com.evrebex.scorpion.teams.util.RnEventSender;
import com.evrebex.scorpion.teams.module.log.RNLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

class OtaUpdateListener extends MengYouUpdateListener {
  final RNOtaModule module;

  OtaUpdateListener(RNOtaModule module) {
    this.module = module;
  }

  @Override
  public void onUpdateError(int code) {
    super.onUpdateError(code);
    RNLog.i(module.getName(), "RNOtaModule updateError = " + code);
    WritableMap args = Arguments.createMap();
    args.putInt("getUpdateError", code);
    RnEventSender.sendMap(module.reactContext(), "OTA_INFO", args);
  }

  @Override
  public void onUpdateReturned(int updateStatus, Update update) {
    super.onUpdateReturned(updateStatus, update);
    RNLog.i(module.getName(), "RNOtaModule updateStatus = " + updateStatus);
    // Stored even when no update is available, replacing any earlier result.
    module.mUpdate = update;
    WritableMap args = Arguments.createMap();
    // status 0 means an update is available
    boolean hasUpdate = updateStatus == 0;
    args.putBoolean("hasUpdate", hasUpdate);
    if (hasUpdate) {
      RNLog.i(module.getName(), "RNOtaModule isForceUpdate = " + update.isForceUpdate);
      args.putString("downloadUrl", update.downloadUrl);
      args.putBoolean("isForceUpdate", update.isForceUpdate);
      args.putString("updateDesc", update.updateDesc);
    }
    RnEventSender.sendMap(module.reactContext(), "OTA_INFO", args);
  }
}
