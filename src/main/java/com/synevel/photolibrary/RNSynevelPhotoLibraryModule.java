/*
 * React Native module that lets JavaScript pick a portrait image from the camera or the gallery,
 * optionally crop it, and get back a file URI. Each entry method stores its Promise in mPromise
 * and starts an activity for result. onActivityResult then routes by request code: it either
 * launches CustomCropImageActivity for a second round trip or copies the image to the fixed
 * portrait file, and then settles and clears mPromise. Only one request can be pending, because
 * the promise and the crop flag live in shared fields. The constructor registers the module for
 * activity results and onCatalystInstanceDestroy unregisters it.
 */
package com.synevel.photolibrary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.synevel.photolibrary.files.FileUtils2;
import com.synevel.photolibrary.files.PermissionUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.List;

public class RNSynevelPhotoLibraryModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    private final static String TAG = RNSynevelPhotoLibraryModule.class.getSimpleName();

    private static final String MODULE_NAME = "RNSynevelPhotoLibrary";

    private static final String CAMERA_TMP_FILE = "user_portrait_tmp.jpg";
    private static final String PORTAIT_FILE = "user_portrait.jpg";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * gallery pick from a camera shot.
     */
    public static final int SELECT_PICTURE_FROM_LIB = 16;
    public static final int SELECT_PICTURE_FROM_CAMERA = 32;

    /**
     * Set by the entry methods and read when the camera or gallery result arrives, to choose
     * between cropping and copying directly.
     */
    private boolean mIsNeedCrop;

    private String IMAGE_USER_FOLDER;

    private String CAMERA_TMP_FILE_PATH;
    private String PORTAIT_FILE_PATH;

    /**
     * The single pending JavaScript request; a new entry call replaces it, leaving any earlier
     * promise unsettled, and onActivityResult nulls it once settled.
     */
    private Promise mPromise;

    public RNSynevelPhotoLibraryModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
        // For example, the folder is <external Pictures dir>/.images/.user/, giving the capture
        // file .../.user/user_portrait_tmp.jpg and the final portrait .../.user/user_portrait.jpg.
        IMAGE_USER_FOLDER = reactContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separatorChar + ".images" + "/" + ".user/";
        CAMERA_TMP_FILE_PATH = IMAGE_USER_FOLDER + CAMERA_TMP_FILE;
        PORTAIT_FILE_PATH = IMAGE_USER_FOLDER + PORTAIT_FILE;
        
        checkUserImageFolderExist();
    }

    private void checkUserImageFolderExist() {
        File folder = new File(IMAGE_USER_FOLDER);
        // A failure to create the folder is only logged, so construction still succeeds.
        if (!folder.exists() && !folder.mkdirs()) {
            Log.w(TAG, "创建用户目录失败!");
        }
    }

    private static final String PORTAIT_PATH_KEY = "portaitPath";

    /**
     * Resolves a picked URI to a filesystem path. For content URIs it reads the MediaStore DATA
     * column of the first row, and for file URIs it returns the path part. For any other scheme,
     * an empty cursor or a caught exception, it returns an empty string, which onActivityResult
     * treats as failure.
     */
    private String getPath(Uri uri) {
        final String scheme = uri.getScheme();
        String data = "";
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            final String selection = MediaStore.Images.ImageColumns.DATA;
            final String[] selectionArgs = new String[]{MediaStore.Images.ImageColumns.DATA};
            Cursor cursor = null;
            try {
                Activity activity = getCurrentActivity();
                cursor = activity.getContentResolver().query(uri,
                        selectionArgs, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(selection);
                if (cursor.moveToFirst()) {
                    data = cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            data = uri.getPath();
        }
        return data;
    }

    /**
     * True when at least one activity can handle the intent with MATCH_DEFAULT_ONLY;
     * showPhotoLibrary launches the picker only then.
     */
    private boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    private boolean saveFile(final String path) {
        // The destination is always the fixed portrait path; the boolean is FileUtils2.copyFile's
        // result.
        File dest = new File(PORTAIT_FILE_PATH);
        return FileUtils2.copyFile(new File(path), dest);
    }

    private void startCropImageActivity(Uri source) {
        if (getCurrentActivity() != null) {
            // The URI travels in the CropImageUri extra that CustomCropImageActivity reads, and
            // its result comes back here under CROP_IMAGE_ACTIVITY_REQUEST_CODE. With no current
            // activity nothing starts, and mPromise stays pending.
            Intent intent = new Intent(getCurrentActivity(), CustomCropImageActivity.class);
            intent.putExtra("CropImageUri", source);
            getCurrentActivity().startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Results that arrive with no pending promise are ignored.
        if (mPromise == null) return;

        // A cancel rejects with "-1".
        if (resultCode == Activity.RESULT_CANCELED) {
            mPromise.reject("-1", "cancelled.");
            mPromise = null;
            return;
        }

        WritableMap map = Arguments.createMap();

        // Defaults to the portrait file; only the uncropped gallery branch replaces it with the
        // picked image's own path, which then becomes the resolved URI.
        String portaitPath = PORTAIT_FILE_PATH;
        // copyFlag counts successful copies and exception marks failures. When a crop is started,
        // both stay unset, so mPromise survives until the crop result arrives; an unknown request
        // code also leaves both unset and the promise pending.
        int copyFlag = 0;
        boolean exception = false;
        if (requestCode == SELECT_PICTURE_FROM_CAMERA) {
            if (getCurrentActivity() != null && Activity.RESULT_OK == resultCode) {
                if (mIsNeedCrop) {
                    // The camera wrote its shot to the temp file given as EXTRA_OUTPUT in
                    // showCamera, so that file is the crop source.
                    startCropImageActivity(Uri.fromFile(new File(CAMERA_TMP_FILE_PATH)));
                } else {
                    boolean ret = saveFile(CAMERA_TMP_FILE_PATH);
                    if (!ret) {
                        exception = true;
                    } else {
                        ++copyFlag;
                    }
                }
            } else {
                exception = true;
            }
        } else if (requestCode == SELECT_PICTURE_FROM_LIB) {
            if (getCurrentActivity() != null && Activity.RESULT_OK == resultCode) {
                if (mIsNeedCrop) {
                    startCropImageActivity(intent.getData());
                } else {
                    portaitPath = getPath(intent.getData());
                    if (portaitPath != null && !portaitPath.equalsIgnoreCase("")) {
                        boolean ret = saveFile(portaitPath);
                        if (ret) {
                            ++copyFlag;
                        } else {
                            exception = true;
                        }
                    } else {
                        exception = true;
                    }
                }
            } else {
                exception = true;
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A crop result whose code is neither RESULT_OK nor the error code sets neither flag
            // and leaves the promise pending.
            CropImageView.CropResult result = CropImage.getActivityResult(intent);

            if (result == null) {
                exception = true;
            } else {
                if (Activity.RESULT_OK == resultCode) {
                    // The cropped image is the cache file written by CustomCropImageActivity; it
                    // is copied into the portrait path that the resolved URI names.
                    File src = new File(result.getUri().getPath());
                    File dest = new File(PORTAIT_FILE_PATH);
                    boolean ret = FileUtils2.copyFile(src, dest);
                    if (!ret) {
                        exception = true;
                    } else {
                        ++copyFlag;
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Log.e(TAG, "crop image failed, error message : " + error.getMessage());
                    exception = true;
                }
            }
        }

        if (copyFlag > 0) {
            // 成功
            map.putString(PORTAIT_PATH_KEY, "file://" + portaitPath + "?" + System.currentTimeMillis());
            mPromise.resolve(map);
            mPromise = null;
        } else if (exception) {
            // 失败
            mPromise.reject("-1", "crop image failed.");
            mPromise = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();

        getReactApplicationContext().removeActivityEventListener(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void removePortraitFile() {
        // Deletes both the capture temp file and the saved portrait; the next successful pick
        // copies a new portrait in.
        FileUtils2.deleteRecursively(CAMERA_TMP_FILE_PATH);
        FileUtils2.deleteRecursively(PORTAIT_FILE_PATH);
    }

    @ReactMethod
    public void showCamera(boolean isUseFrontCamera, boolean isNeedCrop, Promise promise) {

        // The promise is stored even when there is no current activity; in that case no camera
        // starts and the promise stays unsettled.
        mPromise = promise;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // isUseFrontCamera picks CAMERA_FACING_FRONT or CAMERA_FACING_BACK for this extra; the
        // dialog path always passes false, the back camera.
        intent.putExtra("android.intent.extras.CAMERA_FACING", isUseFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);

        if (getCurrentActivity() != null) {
            mIsNeedCrop = isNeedCrop;

            // Below API 24 the camera gets a plain file URI; from API 24 on it gets a FileProvider
            // content URI with authority <package name>.fileprovider, which must be configured for
            // getUriForFile to succeed.
            if (Build.VERSION.SDK_INT < 24) {
                Uri outputFileUri = Uri.fromFile(new File(CAMERA_TMP_FILE_PATH));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                getCurrentActivity().startActivityForResult(intent, SELECT_PICTURE_FROM_CAMERA);
            } else {
                FileUtils2.ensureFile(CAMERA_TMP_FILE_PATH, 1);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri outputFileUri = FileProvider.getUriForFile(getCurrentActivity(), getCurrentActivity().getApplicationContext().getPackageName() + ".fileprovider", new File(CAMERA_TMP_FILE_PATH));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                getCurrentActivity().startActivityForResult(intent, SELECT_PICTURE_FROM_CAMERA);
            }
        }
    }

    @ReactMethod
    public void showPhotoLibrary(boolean isNeedCrop, Promise promise) {
        mPromise = promise;

        mIsNeedCrop = isNeedCrop;

        // If there is no current activity or no app can handle this pick, the promise stays stored
        // but unsettled.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        if (getCurrentActivity() != null && isIntentAvailable(getCurrentActivity(), intent)) {
            getCurrentActivity().startActivityForResult(intent, SELECT_PICTURE_FROM_LIB);
        }
    }

    @ReactMethod
    public void showPhotoLibraryDialog(boolean isNeedCrop, final Promise promise) {
        // Rejection codes: -1 when there is no activity and -2 when storage permission is missing;
        // camera or gallery failures later reject with -1 too.
        if (getCurrentActivity() == null) {
            promise.reject("-1", "cannot found activity.");
            return;
        }

        checkUserImageFolderExist();

        if (!PermissionUtils.hasPermissions(getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            getCurrentActivity().runOnUiThread(() -> Toast.makeText(getReactApplicationContext(), R.string.no_storage_permission, Toast.LENGTH_SHORT).show());
            promise.reject("-2", "没有权限");
            return;
        }

        if (PermissionUtils.hasPermissions(getCurrentActivity(), Manifest.permission.CAMERA)) {
            // The dialog is built and shown on the UI thread; React methods do not run there.
            getCurrentActivity().runOnUiThread(() -> {
            String[] argsArray = new String[2];
            argsArray[0] = getReactApplicationContext().getResources().getString(R.string.take_photo);
            argsArray[1] = getReactApplicationContext().getResources().getString(R.string.select_from_album);

            AlertDialog dialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());

            // Item 0 takes a photo with the back camera and item 1 opens the gallery; both pass
            // the same promise on, to be settled in onActivityResult.
            dialog = builder.setItems(argsArray, (dialog1, which) -> {
                if (which == 0) {
                    // 拍照
                    showCamera(false, isNeedCrop, promise);
                } else {
                    // 从相册获取
                    showPhotoLibrary(isNeedCrop, promise);
                }
                dialog1.dismiss();
            }).setNegativeButton(R.string.cancel, (dialog12, which) -> {
                // Cancelling resolves with an empty map rather than rejecting, so callers get no
                // portaitPath key.
                WritableMap map = Arguments.createMap();
                promise.resolve(map);
            }).create();
            dialog.show();
            });
        } else {
            showPhotoLibrary(isNeedCrop, promise);
        }
    }
}
