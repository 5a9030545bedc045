/*
 * Shows an update prompt for an Update that arrives in the launching Intent under Update.KEY, and
 * finishes at once if the intent or the extra is missing. The layout, the views and the message
 * template are looked up by name with getIdentifier at run time. The host package must therefore
 * provide mengyou_update_dialog, the text and button ids, and update_message_template. "Update
 * now" passes the same Update to DownLoadService, "ignore" records its versionCode through
 * UpdateConfig, and every button closes the screen.
 */
package com.evrebex.myou.update.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import sdk.base.util.AppUtils;
import sdk.base.util.FileSizes;

import com.evrebex.myou.update.DownLoadService;
import com.evrebex.myou.update.UpdateConfig;
import com.evrebex.myou.update.model.Update;

public class UpdateDialogActivity extends Activity {

    private Update update;

    /**
     * Fills the template with four arguments in this order: app name, versionName, updateDesc, and
     * fileSize formatted by FileSizes. The template's format specifiers must match that order. It
     * relies on update having been set in onCreate.
     */
    private String buildMessage() {
        String message = getString(getResources().getIdentifier(
                "update_message_template",
                "string",
                getPackageName()
        ));
        return String.format(
                message,
                AppUtils.getAppName(this),
                update.versionName,
                update.updateDesc,
                FileSizes.format(update.fileSize, true)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // The field must be non-null before buildMessage and the click handlers run, so a missing
        // extra ends the activity here.
        update = intent.getParcelableExtra(Update.KEY);
        if (update == null) {
            finish();
            return;
        }

        setContentView(getResources().getIdentifier(
                "mengyou_update_dialog",
                "layout",
                getPackageName()
        ));

        TextView updateDescTxt = (TextView) findViewById(getResources().getIdentifier(
                "mengyou_update_desc_txt",
                "id",
                getPackageName()
        ));
        updateDescTxt.setText(buildMessage());

        findViewById(getResources().getIdentifier(
                "mengyou_update_now_btn",
                "id",
                getPackageName()
        )).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the Update on under the same key, so the service can read it back through
                // Update.CREATOR.
                Intent downloadIntent = new Intent(UpdateDialogActivity.this, DownLoadService.class);
                downloadIntent.putExtra(Update.KEY, update);
                startService(downloadIntent);

                finish();
            }
        });

        findViewById(getResources().getIdentifier(
                "mengyou_update_later_btn",
                "id",
                getPackageName()
        )).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(getResources().getIdentifier(
                "mengyou_update_ignore_btn",
                "id",
                getPackageName()
        )).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores this versionCode as the ignored version, then closes without downloading.
                UpdateConfig.setIgnoreVersion(UpdateDialogActivity.this, update.versionCode);

                finish();
            }
        });
    }
}
