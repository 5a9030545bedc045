/*
 * Uninstalls an app, either silently through a pm shell command or by opening the system uninstall
 * screen, and reports the outcome as one of the DELETE_ codes. uninstall takes the silent path
 * when the calling app is a system app or root is available; otherwise it falls back to the
 * user-confirmed intent.
 */
package com.syviza.commons.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 卸载应用<br>
 */
public class UninstallUtils {
    
    /**
     * returnCode: 成功
     */
    public final static int DELETE_SUCCEEDED = 1;
    
    /**
     * returnCode: 内部错误
     */
    public final static int DELETE_FAILED_INTERNAL_ERROR = -1;
    
    /**
     * returnCode: 设备策略管理
     */
    public final static int DELETE_FAILED_DEVICE_POLICY_MANAGER = -2;
    
    /**
     * returnCode:无效的应用程序
     */
    public final static int DELETE_FAILED_INVALID_PACKAGE = -3;
    
    /**
     * returnCode:权限被拒绝
     */
    public final static int DELETE_FAILED_PERMISSION_DENIED = -4;
    
    /**
     * 卸载应用
     * @param context
     * @param packageName
     * @see {@link #uninstallNormal(Context, String)}
     * @see {@link #uninstallSilent(Context, String)}
     */
    public final static int uninstall(Context context, String packageName) {
        // Either condition is enough for the silent route.
        if (PackageUtils.isSystemApplication(context, context.getPackageName()) || ShellUtils.checkRootPermission()) {
            return uninstallSilent(context, packageName);
        } else {
            // The intent route only reports whether the screen was started. So true maps to
            // DELETE_SUCCEEDED before the user confirms, and false (empty name) maps to
            // DELETE_FAILED_INVALID_PACKAGE.
            return uninstallNormal(context, packageName)? DELETE_SUCCEEDED: DELETE_FAILED_INVALID_PACKAGE;
        }
    }
    
    /**
     * 普通方式卸载应用，需要手动确认卸载
     * @param context
     * @param packageName
     * @return
     */
    public static boolean uninstallNormal(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) return false;

        // Builds a package: URI such as package:com.example.app for ACTION_DELETE.
        Intent i = new Intent(Intent.ACTION_DELETE, Uri.parse(new StringBuilder(32).append("package:").append(packageName).toString()));
        // NEW_TASK is needed because context may not be an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        return true;
    }
    
    /**
     * 静默方式快速卸载应用<br>
     * 保留数据和缓存<br>
     * @param context
     * @param packageName
     * @return
     */
    public static int uninstallSilent(Context context, String packageName) {
        return uninstallSilent(context, packageName, true);
    }
    
    /**
     * 静默方式快速卸载应用<br>
     * @param context
     * @param packageName
     * @param keepingData
     * @return
     */
    public static int uninstallSilent(Context context, String packageName, boolean keepingData) {
        if (packageName == null || packageName.length() == 0) {
            return DELETE_FAILED_INVALID_PACKAGE;
        }
        
        // Non-system callers pass true as the root flag of execCommand; system apps pass false.
        boolean isRooted = !PackageUtils.isSystemApplication(context, context.getPackageName());
        StringBuilder command = new StringBuilder();
        command.append("LD_LIBRARY_PATH=/vendor/lib:/system/lib ");
        command.append("pm uninstall");
        // -k keeps the data and cache. For example a.b with keepingData gives
        // LD_LIBRARY_PATH=/vendor/lib:/system/lib pm uninstall -k 'a.b'.
        if (keepingData) {
            command.append(" -k ");
        } else {
            command.append(" ");
        }
        // 用单引号包裹包名，防止 shell 解释其中的特殊字符
        command.append("'").append(packageName.replace("'", "'\\''")).append("'");
        ShellUtils.CommandResult commandResult = ShellUtils.execCommand(command.toString(), isRooted, true);
        // Output containing Success or success wins. Otherwise no error text means internal error,
        // and only error text containing Permission denied maps to the permission code.
        if (commandResult.successMsg != null && (commandResult.successMsg.contains("Success") || commandResult.successMsg.contains("success"))) {
            return DELETE_SUCCEEDED;
        } else if (commandResult.errorMsg == null) {
            return DELETE_FAILED_INTERNAL_ERROR;
        }
        if (commandResult.errorMsg.contains("Permission denied")) return DELETE_FAILED_PERMISSION_DENIED;
        return DELETE_FAILED_INTERNAL_ERROR;
    }
    
}
