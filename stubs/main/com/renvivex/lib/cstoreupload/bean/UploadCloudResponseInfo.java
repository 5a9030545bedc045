// Stand-in for the C-Store upload library's response bean (vendor library, served by no registry): called members only.
package com.renvivex.lib.cstoreupload.bean;

public class UploadCloudResponseInfo {
    public static class UploadResponse {
        public String downloadUrl;
        public String fileKey;
        public long fileSize;
    }
}
