/*
 * Shows a short toast through the given context unless toasts were switched off with setEnabled;
 * the flag is static, shared by every caller and starts on.
 */
package sdk.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the SDK; none when disabled.
 */
public class ToastHelper {
    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void show(Context context, String text) {
        if (enabled) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
