/*
 * Robolectric tests for DownloadWebviewActivity, which enqueues a system download built from the
 * download_url, folder_name and file_name extras and then finishes. Without com.whatsapp
 * installed, it enqueues and finishes during setup. With com.whatsapp installed and no premium, it
 * enqueues nothing at first, shows a page, and downloads only when its button is tapped.
 */
package com.quavozo.peliculasyseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownloadWebviewActivityTest {

    @Test
    public void enqueuesTheDownloadAndCloses() {
        String url = "https://example.com/files/pelicula.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadWebviewActivity.class)
                .putExtra("download_url", url).putExtra("folder_name", "Peliculas").putExtra("file_name", "pelicula.mp4");

        DownloadWebviewActivity activity = Robolectric.buildActivity(DownloadWebviewActivity.class, intent).setup().get();

        // ShadowDownloadManager records each enqueued request, so its count and fields can be
        // checked without a real download.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(Uri.parse(url), request.getUri());
        assertEquals("pelicula.mp4", request.getTitle());
        // The destination is folder_name/file_name under the public Downloads directory, here
        // Downloads/Peliculas/pelicula.mp4.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Peliculas/pelicula.mp4")), request.getDestination());
        // The download's notification shows while it runs and stays after it completes.
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withWhatsAppAndNoPremiumThePageShowsFirstAndTheButtonDownloads() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadWebviewActivity.class)
                .putExtra("download_url", "https://example.com/a.mp4").putExtra("folder_name", "Peliculas").putExtra("file_name", "a.mp4");

        DownloadWebviewActivity activity = Robolectric.buildActivity(DownloadWebviewActivity.class, intent).setup().get();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Nothing may be enqueued, and the screen must stay open, before the button is tapped.
        assertEquals(0, downloads.getRequestCount());
        assertFalse(activity.isFinishing());

        // Idling 5 seconds runs the delayed main-thread posts that must make the page visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_webview).getVisibility());
        activity.findViewById(R.id.btn_download_webview).performClick();

        // One tap enqueues exactly one request and closes the screen.
        assertEquals(1, downloads.getRequestCount());
        assertTrue(activity.isFinishing());
    }
}
