/*
 * Stand-in for ProgressManager's ProgressInfo, which no registry serves: the progress value
 * DownloadUtils reports while a file downloads (bytes read so far and the length, -1 when unknown).
 */
package me.jessyan.progressmanager.body;

public class ProgressInfo {

    private final long currentbytes;
    private final long contentLength;

    public ProgressInfo(long currentbytes, long contentLength) {
        this.currentbytes = currentbytes;
        this.contentLength = contentLength;
    }

    public long getCurrentbytes() {
        return currentbytes;
    }

    public long getContentLength() {
        return contentLength;
    }
}
