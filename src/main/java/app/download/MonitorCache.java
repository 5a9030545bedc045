package app.download;

import android.content.Context;
import android.content.SharedPreferences;

/** The preferences where download failures are kept for the monitor. */
class MonitorCache {
    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("mengyou_monitor", Context.MODE_PRIVATE);
    }
}
