/*
 * Lists every reason a download can fail, each constant carrying a fixed integer code and an
 * English message. Callers hand the constant and its getMessage() text to DownloadCallback.onError
 * together, as DownloadManager does for ALREADY_DOWNLOADING.
 */
package app.download;

/**
 * Why a download failed; the code goes to the listener and the monitor report.
 */
public enum DownloadError {
    /**
     * Each code is written out rather than taken from ordinal(), so reordering constants keeps
     * their codes, but a new constant needs a number not yet used; today they run 1 to 16 in
     * declaration order.
     */
    PARAM_NULL(1, "parameter is null"),
    HANDLER_IS_NULL(2, "handler is null"),
    MKDIR_FAILURE(3, "can't create the download folder"),
    CREATE_FILE_FAILURE(4, "can't create the temporary file"),
    File_CANNOT_READ(5, "the temporary file can't be read"),
    FILE_CANNOT_WRITE(6, "the temporary file can't be written"),
    SPACE_NOT_ENOUGH(7, "not enough free space"),
    CDN_FILE_ERROR(8, "the file on the CDN differs from the update info"),
    NETWORK_ERROR(9, "network error"),
    HTTP_CODE_ERROR(10, "unexpected HTTP response code"),
    LOCAL_FILE_INVALID(11, "the downloaded file is invalid"),
    RENAME_FAILURE(12, "can't rename the temporary file"),
    DELETE_LOCAL_FILE_FAIL(13, "can't delete a local file"),
    ALREADY_DOWNLOADING(14, "already downloading"),
    PAUSE(15, "download paused"),
    UNKNOWN_ERROR(16, "unknown error");

    private final int code;
    private final String message;

    DownloadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
