/*
 * Maps the scheme of a URI string to the SourceType that ImageDownloader.load dispatches on, and
 * extracts the authority that carries a drawable id.
 */
package com.renvivex.commons.imageloader.source;

import android.net.Uri;

public final class SourceResolver {
    public enum SourceType {
        IMAGE, VIDEO, AUDIO, APK, DRAWABLE, HTTP, HTTPS, UNKOWN
    }

    /**
     * These fields are static and not final, so reassigning one changes how every later URI is
     * classified. Plain "file" maps to IMAGE, while video, audio and APK files need their own
     * schemes.
     */
    public static String FILE_SCHEME = "file";
    public static String VIDEO_SCHEME = "file-video";
    public static String AUDIO_SCHEME = "file-audio";
    public static String APK_SCHEME = "file-apk";
    public static String DRAWABLE_SCHEME = "drawable";
    public static String HTTP_SCHEME = "http";
    public static String HTTPS_SCHEME = "https";

    public static SourceType getSourceType(String uri) {
        // Matching ignores case; a string with no scheme, such as "/sdcard/a.jpg", has a null
        // scheme and gives UNKOWN, as does any unlisted scheme.
        String scheme = Uri.parse(uri).getScheme();
        SourceType sourceType = SourceType.UNKOWN;
        if (scheme == null) {
            return sourceType;
        }
        if (scheme.equalsIgnoreCase(FILE_SCHEME)) {
            return SourceType.IMAGE;
        }
        if (scheme.equalsIgnoreCase(HTTP_SCHEME)) {
            return SourceType.HTTP;
        }
        if (scheme.equalsIgnoreCase(HTTPS_SCHEME)) {
            return SourceType.HTTPS;
        }
        if (scheme.equalsIgnoreCase(VIDEO_SCHEME)) {
            return SourceType.VIDEO;
        }
        if (scheme.equalsIgnoreCase(AUDIO_SCHEME)) {
            return SourceType.AUDIO;
        }
        if (scheme.equalsIgnoreCase(APK_SCHEME)) {
            return SourceType.APK;
        }
        return scheme.equalsIgnoreCase(DRAWABLE_SCHEME) ? SourceType.DRAWABLE : sourceType;
    }

    public static String getAuthority(String uri) {
        return Uri.parse(uri).getAuthority();
    }
}
