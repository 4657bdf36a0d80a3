package com.quavozo.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class Method {

    /**
     * Hands the file to the system's DownloadManager, which saves it as folderName/fileName under
     * the public Downloads directory and shows its notification while it runs and when it is done.
     * type is "movie" or "not_movie"; it changes nothing here.
     */
    public void download(Activity activity, String url, String folderName, String fileName, String type) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, folderName + "/" + fileName);

        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }
}
