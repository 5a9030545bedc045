/*
 * Registers one React Native native module, AppModule, which JavaScript sees by that name, and no
 * view managers. AppModule passes JavaScript calls into the app component held by MeetingGraph: it
 * hands server info, access tokens and HTTP DNS settings to the network and data stores, starts
 * the MaxApiEngine singleton, reports versions and root status through Promises, and switches the
 * soft-input mode. While it lives, it listens on the network store's empty-token stream and emits
 * EVENT_NATIVE_TOKEN_INVALID to JavaScript. That subscription is disposed when the catalyst
 * instance is destroyed.
 */
package com.evrebex.scorpion.teams;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.evrebex.scorpion.teams.base.MeetingGraph;
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfo;
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfoEvent;
import com.evrebex.scorpion.teams.module.log.RNLog;
import com.evrebex.scorpion.teams.util.StoragePaths;
import com.evrebex.scorpion.teams.util.DnsConfigs;
import com.evrebex.scorpion.teams.util.FileUtil;
import com.evrebex.scorpion.teams.util.RnEventSender;
import com.evrebex.scorpion.teams.util.VersionInfo;
import com.evrebex.scorpion.teams.util.RootChecker;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewManager;
import com.synevel.logger.Logger;
import com.fenranor.maxme.MaxApiEngine;
import com.fenranor.maxme.MaxOption;
import com.fenranor.maxme.model.MaxDNSConfig;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RNAppPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new AppModule is built for each ReactApplicationContext, and its constructor
        // subscribes to the token stream at that point.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AppModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    static class AppModule extends ReactContextBaseJavaModule {

        private static final String DB_SECRET_KEY = "DB_SECRET_KEY_PLACEHOLDER";
        private static final String APP_VERSION = "KEY_APP_VERSION";
        private static final String VCS_VERSION = "KEY_VCS_SDK_VERSION";
        private static final String APP_VERSION_CODE = "KEY_APP_VERSION_CODE";

        private static final String EVENT_NATIVE_TOKEN_INVALID = "EVENT_NATIVE_TOKEN_INVALID";
        private static final String FLAVOR_BYTELLO = "flavorbytello";

        private static final String TAG = "AppModule";

        /**
         * Holds the subscription made in the constructor, so onCatalystInstanceDestroy can stop it
         * once the bridge is gone.
         */
        private Disposable mDisposable = null;

        AppModule(final ReactApplicationContext context) {
            super(context);
            // Throws NullPointerException if the app component does not exist yet. Only true
            // values emit the event, and the event name is also sent as its payload.
            mDisposable = Objects.requireNonNull(MeetingGraph.INSTANCE.getAppComponent()).getNetworkStore().getEmptyAccessTokenStream().subscribe(isLogout -> {
                if (isLogout) {
                    RnEventSender.sendString(context, EVENT_NATIVE_TOKEN_INVALID, EVENT_NATIVE_TOKEN_INVALID);
                }
            });
        }

        @Override
        public void onCatalystInstanceDestroy() {
            super.onCatalystInstanceDestroy();
            // Disposes only a live subscription. The field is then set to null, so a second
            // destroy call does nothing.
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
            mDisposable = null;
        }

        @Override
        public Map<String, Object> getConstants() {
            // Returns the one static ConstantsMap shared by every AppModule instance.
            return constants;
        }

        @ReactMethod
        public void modifyPasswordPageIn() {
            // Sets the data store's locked flag while the password page is shown.
            // modifyPasswordPageOut clears it again.
            Objects.requireNonNull(MeetingGraph.INSTANCE.getAppComponent()).getDataStore().setLocked(true);
        }

        @ReactMethod
        public void modifyPasswordPageOut() {
            Objects.requireNonNull(MeetingGraph.INSTANCE.getAppComponent()).getDataStore().setLocked(false);
        }

        @Override
        public String getName() {
            return TAG;
        }

        /**
         * Static, so it is built once at class initialization. The StoragePaths values inside it
         * are read at that moment.
         */
        private static final Map<String, Object> constants = new ConstantsMap();

        @ReactMethod
        public void initMaxME() {
            // maxme初始化
            MaxOption maxOption = new MaxOption();
            // Logging is enabled and encrypted, and log files go to the app directory that
            // cleanAllLogFiles deletes.
            maxOption.setBEnableLog(true);
            maxOption.setBMobilePlatform(true);
            maxOption.setLogPath(StoragePaths.getAppDir(getReactApplicationContext()));
            maxOption.setBEnableEncryptedLog(true);
            com.synevel.logger.Logger.warn(TAG, "init singleton maxme ");
            MaxApiEngine.INSTANCE.initSingleton(getReactApplicationContext(), maxOption);
            // The in-meeting flag is set only after initSingleton returns.
            MeetingGraph.INSTANCE.setInMeeting(true);
            com.synevel.logger.Logger.warn(TAG, "init singleton maxme finish" + " sdkVersion: " + VersionInfo.INSTANCE.getSdkVersion2() + " sdkCommit: " + VersionInfo.INSTANCE.getSdkCommitId() +
                    " webrtcCommit: " + VersionInfo.INSTANCE.getWebrtcCommitId());
        }

        @ReactMethod
        public void cleanAllLogFiles() {
            // Any exception is printed and swallowed. If the first deletion throws, the app
            // directory is not deleted.
            try {
                FileUtil.deleteRecursively(StoragePaths.getClientDir(getReactApplicationContext()));
                FileUtil.deleteRecursively(StoragePaths.getAppDir(getReactApplicationContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The server info is set before the access token (ac). Only the domain and server name
         * are logged, never secretCode or ac.
         */
        @ReactMethod
        public void initNetEngine(
                final String serverDomain,
                final String secretCode,
                final String ac,
                final String serverName) {
            RNLog.d(TAG, "initNetEngine domain: " + serverDomain + " serverName:" + serverName);
            Objects.requireNonNull(MeetingGraph.INSTANCE.getAppComponent()).getNetworkStore()
                    .setServerInitInfoEvent(new ServerInitInfoEvent(new ServerInitInfo(serverDomain, secretCode, ac, serverName)));
            Objects.requireNonNull(MeetingGraph.INSTANCE.getAppComponent())
                    .getNetworkStore()
                    .setAccessToken(ac);
        }

        @ReactMethod
        public void updateNetEngineToken(final String ac) {
            RNLog.d("updateNetEngineToken");
            Objects.requireNonNull(MeetingGraph.INSTANCE.getAppComponent()).getNetworkStore()
                    .setAccessToken(ac);
        }

        @ReactMethod
        public void isDeviceRooted(Promise promise) {
            // Resolves the Promise with the boolean from RootChecker and never rejects it.
            promise.resolve(RootChecker.isRooted());
        }

        @ReactMethod
        public void getVersion(Promise promise) {
            // JavaScript receives a map under the same three key strings that ConstantsMap
            // exports. The app version and code are fixed here, and only the SDK version is read
            // at run time.
            String vcsVersion = VersionInfo.INSTANCE.getSdkVersion2();
            WritableMap appMap = Arguments.createMap();
            appMap.putString(APP_VERSION, "5.9.15");
            appMap.putString(VCS_VERSION, vcsVersion);
            appMap.putInt(APP_VERSION_CODE, 11942);

            promise.resolve(appMap);

            RNLog.d("app version: 5.9.15, versionCode:11942 sdkVersion:" + vcsVersion);
        }

        @ReactMethod
        public void setHttpDNSIp(final String host, final String ip) {
            Logger.warn(TAG, "setHttpDNSIp host %s ip %s", host, ip);
            // Saves the IP in the data store, then builds the per-key DNS configs from it and
            // applies them to MaxApiEngine.
            Objects.requireNonNull(MeetingGraph.INSTANCE.getAppComponent()).getDataStore().setHttpDnsIp(ip);
            Map<Integer, MaxDNSConfig> finalConfig = DnsConfigs.INSTANCE.getDnsConfigs(ip);
            //设置DNS配置
            MaxApiEngine.INSTANCE.setDNSConfig(finalConfig);
        }

        @ReactMethod
        public void setSoftInputMode(final boolean isScreenShare) {
            Activity activity = getCurrentActivity();
            // Without a current activity the call does nothing.
            if (activity != null) {
                // React methods run off the main thread, so the window change is posted to the
                // activity's UI thread.
                activity.runOnUiThread(() -> {
                    Window window;
                    // During screen share ADJUST_NOTHING leaves the layout in place when the
                    // keyboard opens. Otherwise ADJUST_RESIZE shrinks the window to make room.
                    if (isScreenShare) {
                        window = activity.getWindow();
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    } else {
                        window = activity.getWindow();
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                });
            }
        }
    }
}
