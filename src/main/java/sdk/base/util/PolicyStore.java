package sdk.base.util;

import android.content.Context;

/**
 * The update policy id the server sent last; sent back with the next check.
 */
public class PolicyStore {
    private static final String PREFS = "mengyou_policy";
    private static final String KEY = "policyId";

    public static String getPolicyId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
    }

    public static void savePolicyId(Context context, String policyId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, policyId).apply();
    }
}
