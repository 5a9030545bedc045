package sdk.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The running app's version, name and apk, and the installer intent for a downloaded package.
 */
public class AppUtils {
    private static int customerVersionCode = -1;

    /** A version code set with setCustomerVersionCode replaces the package's own. */
    public static void setCustomerVersionCode(int versionCode) {
        customerVersionCode = versionCode;
    }

    public static int getVersionCode(Context context) {
        if (customerVersionCode > 0) {
            return customerVersionCode;
        }
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The installed apk, source of a delta patch. */
    public static File getApkFile(Context context) {
        String path = context.getApplicationInfo().sourceDir;
        return path == null ? null : new File(path);
    }

    /** ACTION_VIEW of the package through the app's FileProvider (authority: package + ".fileprovider"). */
    public static Intent getInstallIntent(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
