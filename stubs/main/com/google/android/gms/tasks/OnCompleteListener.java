// Stand-in for Firebase Cloud Messaging / Google Play services (FCM needs a Firebase app and Play services): called members only.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
