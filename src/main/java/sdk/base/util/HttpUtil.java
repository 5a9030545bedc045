/*
 * Probes and inspects HTTP responses for a download client. fetchHeaders opens its own connection
 * for a HEAD request and always disconnects it in finally. supportsRange and isGzip only read a
 * connection that the caller has already opened and still owns.
 */
package sdk.base.util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * HEAD requests and response header checks for the download.
 */
public class HttpUtil {
    /**
     * Milliseconds, used for both connecting and reading, so fetchHeaders gives up after about 2.5
     * s in either phase.
     */
    private static final int TIMEOUT = 2500;

    /** Response headers of a HEAD request (with "status" holding the code), empty on failure. */
    public static Map<String, List<String>> fetchHeaders(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Sends the request; HTTP error codes return normally here, so a 404 still yields the
            // headers with status 404.
            int code = conn.getResponseCode();
            // Case-insensitive keys let callers ask for "content-length" or "Content-Length"
            // alike; the null key HttpURLConnection uses for the status line is skipped because
            // this map's comparator cannot take null.
            Map<String, List<String>> headers = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null) headers.put(e.getKey(), e.getValue());
            }
            // Put after the copy, so it replaces any server header named status in any letter
            // case.
            headers.put("status", Collections.singletonList(String.valueOf(code)));
            return headers;
        } catch (Exception e) {
            Logger.error(StackTraces.format(e));
            return Collections.emptyMap();
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** The server answered a range request (206) or announces byte ranges. */
    public static boolean supportsRange(HttpURLConnection conn) throws java.io.IOException {
        // getResponseCode may send the request if it has not been sent yet, hence the IOException.
        return conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL
                || "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
    }

    public static boolean isGzip(HttpURLConnection conn) {
        return "gzip".equalsIgnoreCase(conn.getContentEncoding());
    }
}
