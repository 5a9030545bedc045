/*
 * Builds JSON snapshots for a failure report: the response headers HttpUtil.fetchHeaders returns
 * for the update's download address or for the configured host's root, and the path, flags, size,
 * time and md5 of a local file. Each method returns an object even when something throws, holding
 * whatever keys were put before the exception.
 */
package app.download;

import com.evrebex.myou.MengYouConfig;

import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

import sdk.base.util.FileUtil;
import sdk.base.util.HttpUtil;

/**
 * State attached to a download failure report: the CDN's and the update server's HEAD answers and
 * the temporary file.
 */
class NetworkDiagnostics {

    static JSONObject diagnoseCdn(UpdateInfo updateInfo) {
        return headInfo(updateInfo == null ? null : updateInfo.downloadUrl);
    }

    static JSONObject diagnoseNetwork() {
        String host = MengYouConfig.getHostName();
        // With no host set, the URL is null and headInfo records only "url" as the text "null",
        // with no request made.
        return headInfo(host == null ? null : "http://" + host + "/");
    }

    static JSONObject diagnoseFile(File file) {
        JSONObject obj = new JSONObject();
        try {
            // A null file still gives an object, with "path" set to the text "null" and no other
            // keys.
            obj.put("path", file == null ? "null" : file.getAbsolutePath());
            if (file != null) {
                obj.put("exists", file.exists());
                obj.put("length", file.length());
                obj.put("canRead", file.canRead());
                obj.put("canWrite", file.canWrite());
                obj.put("lastModified", file.lastModified());
                // String.valueOf stores a null md5 result as the text "null" instead of dropping
                // the key.
                obj.put("md5", String.valueOf(FileUtil.getFileMd5(file)));
            }
        } catch (Exception ignored) {
        }
        return obj;
    }

    private static JSONObject headInfo(String url) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("url", String.valueOf(url));
            if (url != null) {
                for (Map.Entry<String, List<String>> e : HttpUtil.fetchHeaders(url).entrySet()) {
                    // A header with several values is stored as one string of the whole value
                    // list; an exception part-way keeps the headers already put.
                    obj.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        } catch (Exception ignored) {
        }
        return obj;
    }
}
