/*
 * Runs one update check on an AsyncTask: doInBackground opens the first URL, reads the body from
 * the input or error stream, and returns an Update, a MengYouError or the TIMEOUT_RESULT marker.
 * onPostExecute, on the main thread, picks the callback method by which of the three it got.
 */
package com.evrebex.myou.update.net;

import android.os.AsyncTask;
import android.os.Parcel;

import com.evrebex.myou.update.model.MengYouError;
import com.evrebex.myou.update.model.Update;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import sdk.base.util.Logger;
import sdk.base.util.StackTraces;

/**
 * GET of the update check. The answer reaches the callback on the main thread: the Update parsed
 * from the JSON body, an error (the body's "code"/"message" or the HTTP status; "IOException" when
 * the server can't be reached, "JSONException" for a body that isn't the expected JSON), or a timeout.
 */
public class UpdateRequest extends AsyncTask<URL, Void, Object> {
    /**
     * Ten seconds, applied separately to connecting and to each read, so the whole check can take
     * longer as long as no single wait exceeds it.
     */
    private static final int TIMEOUT = 10 * 1000;
    /**
     * Private marker compared by identity in onPostExecute, so no parsed result can be mistaken
     * for a timeout.
     */
    private static final Object TIMEOUT_RESULT = new Object();

    public interface UpdateCallback {
        void onResponse(Update update);

        void onError(MengYouError error);

        void onTimeout();
    }

    private final UpdateCallback callback;

    public UpdateRequest(UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(URL... urls) {
        HttpURLConnection conn = null;
        try {
            // Only urls[0] is read; further URLs passed to execute() are ignored.
            conn = (HttpURLConnection) urls[0].openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int code = conn.getResponseCode();
            // Statuses from 400 up keep their body in the error stream, which may be null; read()
            // turns null into an empty string.
            String body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            // An empty body becomes an empty object, so a bodiless error still yields a
            // MengYouError built from the status; a 404 with an HTML body instead fails here and
            // ends as (-1, "JSONException").
            JSONObject json = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            // Success needs HTTP 200 and a body "code" of 0 or absent: 200 with
            // {"code":3,"message":"x"} gives MengYouError(3, "x"), and 404 with no body gives
            // (404, the reason phrase).
            if (code != HttpURLConnection.HTTP_OK || json.optInt("code", 0) != 0) {
                return new MengYouError(json.optInt("code", code), json.optString("message", conn.getResponseMessage()));
            }
            return parse(json);
        } catch (SocketTimeoutException e) {
            return TIMEOUT_RESULT;
        } catch (IOException e) {
            Logger.error(StackTraces.format(e));
            return new MengYouError(-1, "IOException");
        } catch (Exception e) {
            Logger.error(StackTraces.format(e));
            return new MengYouError(-1, "JSONException");
        } finally {
            // Runs on every path, including the early returns and the timeout.
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The identity check comes first because the marker is a plain Object and the final cast
        // to Update would fail on it.
        if (result == TIMEOUT_RESULT) {
            callback.onTimeout();
        } else if (result instanceof MengYouError) {
            callback.onError((MengYouError) result);
        } else {
            callback.onResponse((Update) result);
        }
    }

    private static Update parse(JSONObject json) {
        // Missing keys take the optXxx defaults: false, 0, or null for the strings given null as
        // fallback.
        Update update = new Update((Parcel) null);
        update.hasUpdate = json.optBoolean("hasUpdate");
        update.delta = json.optBoolean("delta");
        update.downloadUrl = json.optString("downloadUrl", null);
        update.name = json.optString("name", null);
        update.fileMd5 = json.optString("fileMd5", null);
        update.versionName = json.optString("versionName", null);
        update.versionCode = json.optInt("versionCode");
        update.updateDesc = json.optString("updateDesc", null);
        update.patchMd5 = json.optString("patchMd5", null);
        update.policyId = json.optString("policyId", null);
        update.fileSize = json.optLong("fileSize");
        update.isSilentDownload = json.optBoolean("isSilentDownload");
        update.isForceUpdate = json.optBoolean("isForceUpdate");
        return update;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // try-with-resources closes the stream even when a read throws.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = stream.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
