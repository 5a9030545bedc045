/*
 * Robolectric tests for RNSynevelPhotoLibraryModule, driven through its entry points with a
 * RecordingPromise that records how each call settled. setUp builds the module on a
 * ReactApplicationContext and resumes the host with a real Activity, whose shadow then shows the
 * intents the module started. The crop tests save a small red PNG and feed it back as the album
 * result. They follow the module into CustomCropImageActivity, press save or cancel there, and
 * pass that activity's result back through onActivityResult. The dialog tests cover the permission
 * check and the camera or album chooser.
 */
package com.synevel.photolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RNSynevelPhotoLibraryModuleTest {
    private Activity activity;
    private RNSynevelPhotoLibraryModule module;
    /**
     * JUnit makes a new test instance for each test, so every test gets its own recorder.
     */
    private final RecordingPromise promise = new RecordingPromise();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        module = new RNSynevelPhotoLibraryModule(context);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The context reports this activity as its current one, and the intents the module starts
        // are read from this activity's shadow.
        context.onHostResume(activity);
    }

    /** Picks a picture from the album with crop: returns the crop screen the module opened. */
    private CustomCropImageActivity pickAndOpenCrop() throws Exception {
        // A real 40x30 PNG in the cache dir, so the crop screen has an image it can decode.
        File picture = new File(activity.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // true asks for cropping, so the album result below is expected to open the crop screen
        // instead of settling the promise.
        module.showPhotoLibrary(true, promise);
        // Stands in for the album returning the picture's file URI with RESULT_OK under the
        // module's own request code.
        module.onActivityResult(activity, RNSynevelPhotoLibraryModule.SELECT_PICTURE_FROM_LIB, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The crop screen was started for a result from the activity, and its request code marks
        // it as the cropper's.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // The crop activity is built from the very intent the module sent, so the options the
        // module set reach the screen.
        return Robolectric.buildActivity(CustomCropImageActivity.class, crop.intent).setup().get();
    }

    @Test
    public void croppedPictureIsSavedAsPortraitAndItsPathResolved() throws Exception {
        CustomCropImageActivity crop = pickAndOpenCrop();
        crop.findViewById(R.id.btn_save_crop).performClick();
        // Save finishes the crop screen. Its result code and intent are then passed to the module
        // by hand, as the framework would do.
        assertTrue(crop.isFinishing());
        module.onActivityResult(activity, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE,
                shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // A null reject message means the promise was not rejected with one.
        assertEquals(null, promise.message);
        String path = ((JavaOnlyMap) promise.value).getString("portaitPath");
        File portrait = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), ".images/.user/user_portrait.jpg");
        // The path is a file URI of the fixed portrait file followed by a query part. The
        // assertion message shows the actual path on failure.
        assertTrue(path, path.startsWith("file://" + portrait.getPath() + "?"));
        assertTrue(portrait.length() > 0);

        // removePortraitFile deletes that same file.
        module.removePortraitFile();
        assertFalse(portrait.exists());
    }

    @Test
    public void cancelledCropRejects() throws Exception {
        CustomCropImageActivity crop = pickAndOpenCrop();
        crop.findViewById(R.id.btn_cancel_crop).performClick();
        module.onActivityResult(activity, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE,
                shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // Cancelling the crop rejects with code -1 and resolves nothing.
        assertEquals("-1", promise.code);
        assertEquals(null, promise.value);
    }

    @Test
    public void withoutStoragePermissionTheDialogRejects() {
        // No permission was granted in this test, so the call rejects at once with code -2.
        module.showPhotoLibraryDialog(true, promise);
        assertEquals("-2", promise.code);
    }

    @Test
    public void dialogOffersCameraAndAlbumAndItsCancelResolvesWithoutPath() {
        // Camera and storage permissions are granted so that the dialog is shown instead of a
        // rejection.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        module.showPhotoLibraryDialog(true, promise);
        // The dialog is shown through the main looper, so the looper is idled before the dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first item in the list is the take-photo entry.
        assertEquals(activity.getString(R.string.take_photo), shadowOf(dialog).getItems()[0]);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button settles the promise, and the resolved map has no portaitPath key.
        assertTrue(promise.settled);
        assertFalse(((JavaOnlyMap) promise.value).hasKey("portaitPath"));
    }
}
