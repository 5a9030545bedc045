/*
 * Crop screen opened by the photo library module, with the source image URI in the CropImageUri
 * extra. onCreate loads that image into the CropImageView and wires two buttons: cancel returns
 * RESULT_CANCELED, and save crops asynchronously into a fresh cache file. When that save
 * completes, the listener packs a CropImage.ActivityResult into the result intent and finishes.
 * Without extras the activity cancels at once, and the back key is consumed, so the activity
 * cannot be left that way.
 */
package com.synevel.photolibrary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class CustomCropImageActivity extends AppCompatActivity {

    private Uri imageUri;

    /**
     * create output image uri for the crop.
     * @return empty file uri
     */
    private Uri createOutputUri() {
        // Each call makes a new, uniquely named cropped*.jpg in the app cache directory; an
        // IOException is rethrown unchecked, so the save click throws instead of cropping into a
        // null URI.
        Uri outputUri = null;
        try {
            File outputFile = File.createTempFile("cropped", ".jpg", getCacheDir());
            outputUri = Uri.fromFile(outputFile);
        } catch (IOException e) {
            throw new RuntimeException("Failed to create temp file for output image", e);
        }
        return outputUri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_crop_image);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imageUri = (Uri) bundle.get("CropImageUri");

            // 取消裁剪
            findViewById(R.id.btn_cancel_crop).setOnClickListener(v -> {
                setResult(RESULT_CANCELED);
                finish();
            });
            // 保存裁剪
            findViewById(R.id.btn_save_crop).setOnClickListener(v -> {
                CropImageView mCropImageView = findViewById(R.id.cropImageView);
                mCropImageView.saveCroppedImageAsync(createOutputUri());
            });

            CropImageView mCropImageView = findViewById(R.id.cropImageView);
            mCropImageView.setImageUriAsync(imageUri);
            mCropImageView.setOnCropImageCompleteListener((view, result) -> {
                Exception error = result.getError();
                // A non-null error maps to CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, the code the
                // module's onActivityResult checks before logging the crop failure.
                int resultCode = (error == null) ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE;
                CropImage.ActivityResult cropResult = new CropImage.ActivityResult(
                        view.getImageUri(),
                        result.getUri(),
                        error,
                        view.getCropPoints(),
                        view.getCropRect(),
                        view.getRotatedDegrees(),
                        result.getSampleSize());
                Intent intent = new Intent();
                intent.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, cropResult);
                setResult(resultCode, intent);
                finish();
            });
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for KEYCODE_BACK consumes the press; other keys fall through to the
        // default handling.
        return (
                // 屏蔽返回键
                keyCode == KeyEvent.KEYCODE_BACK
        ) || super.onKeyDown(keyCode, event);
    }

}
