// Stand-in for Firebase Cloud Messaging / Google Play services (FCM needs a Firebase app and Play services): called members only.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
