/*
 * Finishes an APK install that had to wait for the user to allow installs from this app. The
 * module opens the settings screen with its install request code. When an activity result arrives,
 * this listener checks that code and, on Android O and later, checks the permission again. It then
 * installs the file whose path the module keeps in mFilePath.
 */
package com.evrebex.scorpion.teams.module.ota;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.evrebex.scorpion.teams.module.log.RNLog;
import com.facebook.react.bridge.BaseActivityEventListener;

import java.io.File;

class InstallPermissionResultListener extends BaseActivityEventListener {
  final RNOtaModule module;

  InstallPermissionResultListener(RNOtaModule module) {
    this.module = module;
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    RNLog.d(module.getName(), "request code = " + requestCode + "  resultCode = " + resultCode);
    // Installs only once unknown-sources installs are allowed, with a known downloaded file path.
    boolean canInstall = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
        || activity.getPackageManager().canRequestPackageInstalls();
    if (requestCode == RNOtaModule.INSTALL_APK_REQUEST_CODE && canInstall && !TextUtils.isEmpty(module.mFilePath)) {
      module.installApp(new File(module.mFilePath));
    }
  }
}
