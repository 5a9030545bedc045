package app.download;

/**
 * What DownloadTask needs of an update: where to fetch it, its name, md5 and size.
 */
public class UpdateInfo {
    public boolean hasUpdate;
    public String downloadUrl;
    public String name;
    public String fileMd5;
    public String updateDesc;
    public long fileSize;
    public boolean isForceUpdate;
}
