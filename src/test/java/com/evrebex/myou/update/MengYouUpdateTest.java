/*
 * Runs the update flow end to end under Robolectric against a LocalUpdateServer: the version
 * check, the dialog and its buttons, plain and resumed downloads with MD5 checks, the download
 * service with its installer intent, and delta patching of the installed apk. setUp publishes a
 * fixed random 300,000-byte apk as version 20000, points MengYouConfig at the server and routes
 * update results into events. Each helper clears events and then polls them through await. Because
 * await idles the main looper between sleeps, callbacks posted to the main thread are delivered
 * while the test thread waits.
 */
package com.evrebex.myou.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.download.DownloadCallback;
import app.download.DownloadError;
import app.download.DownloadManager;

import com.evrebex.myou.MengYouConfig;
import com.evrebex.myou.update.model.Update;
import com.evrebex.myou.update.ui.UpdateDialogActivity;
import com.evrebex.scorpion.teams.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MengYouUpdateTest {
    private Application app;
    private LocalUpdateServer server;
    /**
     * Filled with seed 7 in setUp, so its content and MD5 are the same in every run.
     */
    private final byte[] apk = new byte[300_000];
    /**
     * Shared record of callback results: check stores the status and then the Update, download
     * stores "start" and then the outcome.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new Random(7).nextBytes(apk);
        server = new LocalUpdateServer("YOUR_MENGYOU_APPKEY");
        // Version 20000 is above the versionCode 11942 the check sends, so a check finds an
        // update.
        server.publish(apk, "teams-2.apk", 20000, "2.0", "Faster meetings", false);
        MengYouConfig.setHostName(server.host());
        MengYouUpdateAgent.setUpdateOnlyWifi(false);
        MengYouUpdateAgent.setUpdateListener(new MengYouUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, Update update) {
                // Two entries per callback, which is why check waits for exactly two.
                events.add(updateStatus);
                events.add(update);
            }
        });
        // Clears download state that DownloadManager keeps across tests.
        DownloadManager.reset();
        // FileProvider caches its roots statically: forget the previous test's data folder
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // 20 s deadline; after it the final assertTrue fails with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs what is queued on the main looper, so callbacks posted there are delivered; the
            // sleep then gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met on the very last pass still
        // succeeds.
        assertTrue("timed out", done.getAsBoolean());
    }

    private Update check() throws InterruptedException {
        // Cleared before starting, so a size of 2 means exactly this check's callback.
        events.clear();
        MengYouUpdateAgent.update(app);
        await(() -> events.size() == 2);
        // Index 1 is the Update; it is null when the server rejects the app key.
        return (Update) events.get(1);
    }

    private Update update() {
        Update update = new Update((Parcel) null);
        update.hasUpdate = true;
        update.downloadUrl = "https://" + server.host() + "/files/teams-2.apk";
        update.name = "teams-2.apk";
        // Matches the published file, so a full download passes the MD5 check unless a test
        // overrides this field.
        update.fileMd5 = LocalUpdateServer.md5(apk);
        update.fileSize = apk.length;
        update.versionCode = 20000;
        update.versionName = "2.0";
        update.updateDesc = "Faster meetings";
        return update;
    }

    @Test
    public void checkFindsUpdateAndPopsUpDialog() throws Exception {
        Update update = check();
        // 0 is the status this test expects when an update exists; the tests below expect 1 for no
        // newer version, 10 for a rejected key and 7 for an ignored version.
        assertEquals(0, events.get(0));
        assertEquals(LocalUpdateServer.md5(apk), update.fileMd5);
        assertEquals(apk.length, update.fileSize);
        assertEquals("2.0", update.versionName);
        assertTrue(server.requests.get(0).contains("appKey=YOUR_MENGYOU_APPKEY"));
        // 11942, below the published 20000, is what makes hasUpdate true.
        assertTrue(server.requests.get(0).contains("versionCode=11942")); // the manifest's
        // getNextStartedActivity removes the intent it returns, so later assertions see only
        // activities started after it.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The dialog receives the Update as a Parcelable extra under Update.KEY.
        assertEquals(20000, ((Update) dialog.getParcelableExtra(Update.KEY)).versionCode);
    }

    @Test
    public void withNoHostSetTheCheckGoesToTheHostTheManifestNames() throws Exception {
        // With no host set, the check has to read MENGYOU_HOST from the manifest meta-data patched
        // below.
        MengYouConfig.setHostName(null);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("MENGYOU_HOST", server.host());
        assertTrue(check().hasUpdate);
        // The host read from the manifest becomes the current host.
        assertEquals(server.host(), MengYouConfig.getHostName());
    }

    @Test
    public void checkWithoutNewerVersionOrWithBadAppKey() throws Exception {
        // Republishing replaces the file with version 11000, below the app's 11942, so there is no
        // update even though its name says 5.0.
        server.publish(apk, "teams-0.apk", 11000, "5.0", "older than the app", false);
        assertFalse(check().hasUpdate);
        assertEquals(1, events.get(0));
        // No dialog is opened when there is nothing newer.
        assertNull(shadowOf(app).getNextStartedActivity());
        try (LocalUpdateServer other = new LocalUpdateServer("ANOTHER_APPKEY")) {
            // Same app key, but a server created for another key: the check returns null with
            // status 10.
            MengYouConfig.setHostName(other.host());
            assertNull(check());
            assertEquals(10, events.get(0));
        }
    }

    /**
     * Records "start", then either the DownloadError or the downloaded file; progress is ignored.
     */
    private DownloadCallback recorder() {
        return new DownloadCallback() {
            public void onStart() { events.add("start"); }
            public void onProgress(long curr, long total) { }
            public void onError(DownloadError error, String msg) { events.add(error); }
            public void onSuccess(File file) { events.add(file); }
        };
    }

    private Object download(Update update, File target) throws InterruptedException {
        events.clear();
        DownloadManager.getInstance(app).download(app, update, target, recorder());
        // Waits until an entry other than "start" is last, which is the outcome.
        await(() -> !events.isEmpty() && !"start".equals(events.get(events.size() - 1)));
        return events.get(events.size() - 1);
    }

    @Test
    public void downloadResumesTheSecondHalfAndPassesMd5() throws Exception {
        Update update = update();
        File target = new File(app.getFilesDir(), "dl/teams-2.apk");
        // The temp name is target + "." + md5 + ".ota.tmp", so a partial file belongs to one
        // expected content.
        File temp = new File(target + "." + update.fileMd5 + ".ota.tmp");
        temp.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(apk, 0, apk.length / 2); // left by an interrupted download, with its ETag
        }
        // The saved ETag is what the client sends as If-Range with the resume request checked at
        // the end.
        app.getSharedPreferences("etag", 0).edit().putString("ETag", server.etag()).commit();

        // The outcome is the target file itself, and the temp file is gone afterwards.
        assertEquals(target, download(update, target));
        assertTrue(events.contains("start"));
        assertEquals(update.fileMd5, LocalUpdateServer.md5(java.nio.file.Files.readAllBytes(target.toPath())));
        assertFalse(temp.exists());
        // For 300,000 bytes the resume starts at byte 150,000, so the request carries
        // range=bytes=150000-.
        assertTrue(server.requests.toString(), server.requests.contains(
                "GET /files/teams-2.apk range=bytes=" + apk.length / 2 + "- ifRange=" + server.etag()));
    }

    @Test
    public void wrongMd5FailsAndRemovesTheFile() throws Exception {
        Update update = update();
        // Well-formed hex that the served content cannot match.
        update.fileMd5 = "0123456789abcdef0123456789abcdef";
        File target = new File(app.getFilesDir(), "dl/teams-2.apk");

        // The download completes, then fails the checksum, and the target is deleted.
        assertEquals(DownloadError.LOCAL_FILE_INVALID, download(update, target));
        assertFalse(target.exists());
        // the report and the removal of the temporary file follow the error callback on the task's thread
        await(() -> !new File(target + "." + update.fileMd5 + ".ota.tmp").exists());
        // The failure is stored in the mengyou_monitor preferences as JSON whose status_code is
        // the error's code.
        await(() -> app.getSharedPreferences("mengyou_monitor", 0).contains("monitor_list"));
        String reports = app.getSharedPreferences("mengyou_monitor", 0).getString("monitor_list", "");
        assertTrue(reports, reports.contains("\"status_code\":" + DownloadError.LOCAL_FILE_INVALID.getCode()));
    }

    @Test
    public void serviceDownloadsThenStartsTheInstallerThroughFileProvider() throws Exception {
        // Listener events take the place of the DownloadCallback here: "start", then the path on
        // success or the code on failure.
        MengYouUpdateAgent.setDownloadListener(new MengYouDownloadListener() {
            public void onDownloadStart(Update update) { events.add("start"); }
            public void onDownloadUpdate(int progress, Update update) { }
            public void onDownloadFailed(int code, String msg, Update update) { events.add(code); }
            public void onDownloadSuccess(String path, Update update) { events.add(path); }
        });
        events.clear();
        Intent intent = new Intent(app, DownLoadService.class).putExtra(Update.KEY, update());
        // Starts the service directly with startId 1; await then runs the main looper until both
        // events arrive.
        Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1);
        await(() -> events.size() == 2);

        // The service saves under UpdateConfig's download path, with the Update's name as file
        // name.
        File apkFile = new File(UpdateConfig.getDownloadPath(app), "teams-2.apk");
        assertEquals("start", events.get(0));
        assertEquals(apkFile.getPath(), events.get(1));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI combines the authority package + ".fileprovider", the provider's root name and
        // the file name; a cached root from an earlier test would change it.
        assertEquals("content://com.evrebex.scorpion.teams.fileprovider/mengyou_update/teams-2.apk",
                install.getData().toString());
    }

    @Test
    public void ignoredVersionIsNotOfferedAgainAndDialogButtonsDoTheirJobs() throws Exception {
        Intent intent = new Intent(app, UpdateDialogActivity.class).putExtra(Update.KEY, update());
        // setup creates, starts and resumes the activity so its views exist; the same intent is
        // reused for three separate dialogs.
        ActivityController<UpdateDialogActivity> later = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup();
        String text = ((TextView) later.get().findViewById(R.id.mengyou_update_desc_txt)).getText().toString();
        assertTrue(text, text.contains("2.0") && text.contains("Faster meetings"));
        later.get().findViewById(R.id.mengyou_update_later_btn).performClick();
        assertTrue(later.get().isFinishing());
        // "Later" only closes the dialog; no version is stored as ignored, so the value stays -1.
        assertEquals(-1, UpdateConfig.getIgnoreVersion(app));

        UpdateDialogActivity now = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
        now.findViewById(R.id.mengyou_update_now_btn).performClick();
        // "Now" hands the Update to DownLoadService rather than downloading in the activity.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        assertEquals("teams-2.apk", ((Update) service.getParcelableExtra(Update.KEY)).name);

        UpdateDialogActivity ignore = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
        // "Ignore" stores this version, so the next check answers 7 and opens no dialog.
        ignore.findViewById(R.id.mengyou_update_ignore_btn).performClick();
        assertTrue(ignore.isFinishing());
        check();
        assertEquals(7, events.get(0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void servicePatchesTheInstalledApkWithADeltaFromTheServer() throws Exception {
        // Two single-bit flips make the installed apk differ from the published one in two places,
        // giving a small patch.
        byte[] installed = apk.clone();
        installed[1000] ^= 1;
        installed[200_000] ^= 1;
        File old = new File(app.getFilesDir(), "installed.apk");
        java.nio.file.Files.write(old.toPath(), installed);
        // Pointing sourceDir at the fake apk makes it the base the patch is applied to.
        app.getApplicationInfo().sourceDir = old.getPath();
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(installed, apk, patch);
        // With a patch published, the check marks the Update as delta.
        server.publishPatch(patch.toByteArray());
        MengYouUpdateAgent.setDownloadListener(new MengYouDownloadListener() {
            public void onDownloadStart(Update update) { }
            public void onDownloadUpdate(int progress, Update update) { }
            public void onDownloadFailed(int code, String msg, Update update) { events.add(code); }
            public void onDownloadSuccess(String path, Update update) { events.add(path); }
        });
        Update update = check();
        assertTrue(update.delta);
        // Removes the dialog intent, so the next started activity is the installer.
        shadowOf(app).getNextStartedActivity(); // the dialog
        events.clear();
        Robolectric.buildService(DownLoadService.class, new Intent().putExtra(Update.KEY, update)).create().startCommand(0, 1);
        await(() -> events.size() == 1);

        File apkFile = new File(UpdateConfig.getDownloadPath(app), "teams-2.apk");
        assertEquals(apkFile.getPath(), events.get(0));
        // The patched file must be byte-identical to the published apk, compared by MD5.
        assertEquals(LocalUpdateServer.md5(apk), LocalUpdateServer.md5(java.nio.file.Files.readAllBytes(apkFile.toPath())));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }
}
