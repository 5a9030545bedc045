/*
 * Picks one push vendor for the device, registers with it, and feeds each device token it gets
 * into a shared save-and-report path. init first reports any configured token, then asks
 * VendorDetector for the vendor. resolveVendor downgrades a Huawei result when HMS Core is
 * unusable. init then starts that vendor's registration, most of which finish later in callbacks
 * or on a worker thread. A Google Play route that fails, either through a missing SDK or a failed
 * FCM token fetch, sets googlePlayAttempted, turns detection off and re-enters init. Vendor tokens
 * are stored in PushConfig by saveToken and reported through PushFacade, while FCM tokens are
 * reported with an "fcm" tag.
 */
package com.renvivex.library.push.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.hms.utils.PackageManagerHelper;
import com.renvivex.library.mc.connection.MessageCenter;
import com.renvivex.library.mc.util.DeviceIdUtils;
import com.renvivex.library.push.PushConfig;
import com.renvivex.library.push.PushFacade;
import com.renvivex.library.push.internal.AppUtils;
import com.renvivex.library.push.internal.PushLog;
import com.renvivex.library.push.internal.Vendor;
import com.renvivex.library.push.internal.VendorDetector;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import com.huawei.agconnect.config.AGConnectServicesConfig;

/**
 * vendor push init utils
 */

public class p {

    /**
     * Set to true by retryWithoutGooglePlay and not cleared in this class; once set, resolveVendor
     * maps an unusable HMS to OTHER instead of GOOGLE_PLAY.
     */
    private static boolean googlePlayAttempted;

    /**
     * Synchronized, and re-entered from retryWithoutGooglePlay on the same call chain. A configured
     * token is reported before any vendor registers; a later vendor token replaces it in
     * PushConfig when it differs.
     */
    public static synchronized void init(String token) {

        // The HUAWEI branch casts this to Application, so it must be the application instance
        // whenever Huawei is chosen, or the cast throws.
        Context context = MessageCenter.getContext();

        // Use token from configuration
        if (!TextUtils.isEmpty(token)) {
            PushLog.logInfo("Use deviceToken from configuration: " + token);
            // Reported before detection, so the server gets this token even if no vendor registers
            // or a vendor token arrives much later.
            onVendorTokenReceived(token);
        }

        Vendor vendor = VendorDetector.detect(context);
        PushLog.logInfo("Confirm vendor: " + vendor);
        // Only a HUAWEI result can change here; every other vendor passes through unchanged.
        Vendor finalVendor = resolveVendor(context, vendor);
        PushLog.logInfo("Confirm vendor again: " + finalVendor);


        // Every vendor except Google Play falls back to OTHER when its SDK classes are absent,
        // which means no registration at all.
        if (!VendorDetector.isSdkPresent(finalVendor)) {
            // fallback
            if (finalVendor == Vendor.GOOGLE_PLAY) {
                // Lock re-entry is allowed because synchronized is reentrant on the same thread;
                // the return below stops this outer call from registering again after the nested
                // init has finished.
                retryWithoutGooglePlay(token);
                return;
            }
            finalVendor = Vendor.OTHER;
        }

        PushLog.logInfo("Final confirm vendor: " + finalVendor);

        switch (finalVendor) {
            case HUAWEI:
                // Throws ClassCastException if MessageCenter's context is not the Application.
                initHuawei((Application) context);
                break;
            case OPPO:
                initOppo(context);
                break;
            case XIOAMI:
                initXiaomi(context);
                break;
            case VIVO:
                initVivo(context);
                break;
            case GOOGLE_PLAY:
                // The fallback runs later on the FCM completion listener and takes the init lock
                // from that thread.
                initFcm(() -> retryWithoutGooglePlay(token));
                break;
            case OTHER:
                // no other push providers
                break;
        }
    }

    /**
     * Set up MiPush.
     */
    private static void initXiaomi(Context context) {
        PushLog.logGatedInfo("Init as MI push");
        // Either value missing means Xiaomi Push is not registered; only an error is logged.
        Object appId = DeviceIdUtils.getMetaData(context, "XIAOMI_APP_ID");
        Object appKey = DeviceIdUtils.getMetaData(context, "XIAOMI_APP_KEY");
        if (appId != null && appKey != null) {
            // Every "MI-" occurrence is removed, so a value of "MI-123" is registered as "123".
            String appId_ = appId.toString().replace("MI-", "");
            String appKey_ = appKey.toString().replace("MI-", "");
            MiPushClient.registerPush(context, appId_, appKey_);
            PushLog.logInfo("Xiaomi Push register with appId: " + appId_ + ", appKey: " + appKey_);
        } else {
            PushLog.logError("Invalid Xiaomi Push appId: " + appId + ", appKey: " + appKey);
        }
    }

    /**
     * Returns 0 when HMS Core is installed and enabled (or in any other package state), 1 when not
     * installed, 3 when disabled, and -1 when anything throws, such as a null context.
     * resolveVendor treats every non-zero result as unavailable.
     */
    private static int checkHmsAvailability(Context context) {
        int errorCode = 0;
        try {
            Checker.checkNonNull(context, "context must not be null.");
            PackageManagerHelper.PackageStates packageStates = HMSPackageManager.getInstance(context)
                    .getHMSPackageStates();
            // HMS Core not installed
            if (PackageManagerHelper.PackageStates.NOT_INSTALLED.equals(packageStates)) {
                errorCode = 1;
                PushLog.logErrorWithTag("AvailableAdapter", "HMS is not installed");
            }
            // HMS Core disabled
            else if (PackageManagerHelper.PackageStates.DISABLED.equals(packageStates)) {
                errorCode = 3;
                PushLog.logErrorWithTag("AvailableAdapter", "HMS is disabled");
            }
        } catch (Throwable e) {
            return -1;
        }
        return errorCode;
    }

    /**
     * Marks Google Play as attempted, turns off its detection and runs init again, so another
     * vendor (or none) is chosen.
     */
    private static void retryWithoutGooglePlay(String token) {
        googlePlayAttempted = true;
        VendorDetector.setEnabled(false);
        // Re-enters init while the caller still holds the lock when called from init, or takes the
        // lock fresh when called from the FCM listener.
        init(token);
    }

    /**
     * Returns true only when the token differs from the stored one. For example, stored "abc" and
     * incoming "abc" returns false without writing, and null returns false without reading
     * PushConfig.
     */
    private static boolean saveToken(String token) {
        if (token == null) {
            return false;
        }
        boolean isNew = !token.equals(PushConfig.getVendorDeviceToken());
        if (isNew) {
            PushConfig.setVendorDeviceToken(token);
            PushLog.logInfo("Save new vendor device token: " + token);
        }
        return isNew;
    }

    /**
     * Set up Huawei Push.
     */
    private static void initHuawei(final Application app) {

        PushLog.logGatedInfo("Init as HUAWEI push");

        // HMS getToken blocks, so the fetch runs on a new thread; onVendorTokenReceived is then
        // called from that thread.
        new Thread(() -> {
            // The app id is read from the AGConnect config key "client/app_id" and passed to
            // getToken with the "HCM" scope.
            final String appId = AGConnectServicesConfig.fromContext(app).getString("client/app_id");
            String scope = "HCM";
            try {
                String token = HmsInstanceId.getInstance(app).getToken(appId, scope);
                PushLog.logInfo("Huawei Push get token: " + token);
                // An empty token is not reported, and neither is a token lost to an ApiException,
                // which is only logged.
                if (!TextUtils.isEmpty(token)) {
                    onVendorTokenReceived(token);
                }
            } catch (ApiException e) {
                PushLog.logThrowable(e);
            }
        }).start();

    }

    /**
     * Set up Oppo Push.
     */
    private static void initOppo(Context context) {
        PushLog.logGatedInfo("Init as OPPO push");
        Object appKey = DeviceIdUtils.getMetaData(context, "OPPO_APP_KEY");
        Object appSecret = DeviceIdUtils.getMetaData(context, "OPPO_APP_SECRET");
        if (appKey != null && appSecret != null) {
            String appKey_ = appKey.toString();
            String appSecret_ = appSecret.toString();
            // Only the key is logged; the secret is masked.
            PushLog.logInfo("OPPO Push register with appKey: " + appKey_ + ", appSecret: ***");
            // Register through reflection, passing the adapter class looked up by name
            PushManager pm = PushManager.getInstance();
            try {
                // The callback class is loaded by its binary name, so renaming or moving p or a
                // fails at runtime. That failure is a ClassNotFoundException, caught below and
                // only logged; newInstance also needs a's no-argument constructor.
                Class<?> pushAdapter = Class.forName("com.renvivex.library.push.core.p$a");
                // Looks up register(Context, String, String, PushCallback); exceptions thrown
                // inside register arrive wrapped as InvocationTargetException, which the same
                // catch handles.
                PushManager.class.getMethod("register", Context.class, String.class, String.class, Class.forName("com.heytap.mcssdk.callback.PushCallback"))
                        .invoke(pm, context, appKey_, appSecret_, pushAdapter.newInstance());
            } catch (ReflectiveOperationException e) {
                PushLog.logThrowable(e);
            }
        } else {
            PushLog.logInfo("Invalid OPPO Push appKey: " + appKey + ", appSecret: " + (appSecret == null ? "null" : "***"));
        }
    }

    /**
     * Set up FCM.
     */
    private static void initFcm(Runnable fallback) {

        PushLog.logGatedInfo("Init as FCM push");

        // The token arrives asynchronously, so init has already returned when this listener runs.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        PushLog.logThrowableWithTag("Fetching FCM registration token failed", task.getException());
                        // Starts a second init pass without Google Play.
                        fallback.run();
                        return;
                    }
                    String token = task.getResult();
                    PushLog.logInfo("FCM Push get token: " + token);
                    // A successful task with an empty token reports nothing and does not fall
                    // back.
                    if (!TextUtils.isEmpty(token)) {
                        onFcmTokenReceived(token);
                    }
                });
    }

    /**
     * Set up VIVO push.
     */
    private static void initVivo(Context context) {
        PushLog.logGatedInfo("Init as vivo push");
        PushClient client = PushClient.getInstance(context.getApplicationContext());
        try {
            // If initialize throws, turnOnPush is skipped and the failure is only logged.
            client.initialize();
            client.turnOnPush(state -> {
                // State 0 means success; any other state is logged and no regId is read.
                if (state != 0) {
                    PushLog.logError("Turn on VIVO push failed, state: " + state);
                } else {
                    String regId = client.getRegId();
                    // The regId is passed on unchecked; a null one is not stored by saveToken but
                    // is still handed to reportDeviceToken.
                    onVendorTokenReceived(regId);
                    PushLog.logInfo("VIVO Push get regId: " + regId);
                }
            });
        } catch (VivoPushException e) {
            PushLog.logThrowable(e);
        }
    }

    // Instantiated by name through reflection in initOppo
    static class a extends PushAdapter {

        /**
         * Response code 0 is success; the OPPO channel sync only runs after a successful
         * registration and when PushConfig enables it.
         */
        @Override
        public void onRegister(int responseCode, String deviceId) {
            if (responseCode == 0) {
                PushLog.logInfo("Get OPPO Push regId: " + deviceId);
                onVendorTokenReceived(deviceId);
                if (PushConfig.isOppoOwnChannel()) {
                    AppUtils.syncOppoChannel(MessageCenter.getContext());
                }
            } else {
                PushLog.logInfo("Get OPPO Push regId failed");
            }

        }
    }

    /**
     * Reports the token whether or not it changed; isNew only affects the log line.
     */
    static void onVendorTokenReceived(String token) {
        boolean isNew = saveToken(token);
        PushFacade.reportDeviceToken(token);
        PushLog.logInfo("VendorInitUtils receive vendor device token: " + token + ", isNew: " + isNew);
    }

    /**
     * Same save step as onVendorTokenReceived, but reported with setDeviceInfo and the "fcm" type
     * instead of reportDeviceToken.
     */
    static void onFcmTokenReceived(String token) {
        boolean isNew = saveToken(token);
        PushFacade.setDeviceInfo(token, "fcm");
        PushLog.logInfo("VendorInitUtils receive vendor device token: " + token + ", isNew: " + isNew);
    }

    /**
     * Confirm the vendor from the environ.
     */
    private static Vendor resolveVendor(final Context context, Vendor vendor) {
        // Example: HUAWEI is detected, HMS is not installed (1), the FCM SDK is present and the
        // device passes isGooglePlay. The first pass returns GOOGLE_PLAY; after a failed FCM
        // attempt googlePlayAttempted is true, so the retry returns OTHER.
        if (vendor == Vendor.HUAWEI) {
            // check HMS or GP
            final int hmsAvailable = checkHmsAvailability(context);
            if (hmsAvailable != 0) {
                if (VendorDetector.isSdkPresent(Vendor.GOOGLE_PLAY) && !googlePlayAttempted
                        && VendorDetector.isGooglePlay(context)) {
                    vendor = Vendor.GOOGLE_PLAY;
                } else {
                    vendor = Vendor.OTHER;
                }
            }
        }
        return vendor;
    }
}
