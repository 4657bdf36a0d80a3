/*
 * Robolectric tests for ContinueWebviewActivity, which starts the details screen named by the
 * "toActivity" extra and passes on "Id". forward() runs the activity and returns the intent it
 * started. Without com.whatsapp installed, the activity forwards during setup with isNotification
 * true, even when false came in. With com.whatsapp installed and no premium, it first loads a web
 * page and forwards only when the continue button is tapped, with isNotification false.
 */
package com.quavozo.peliculasyseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContinueWebviewActivityTest {

    /** Starts ContinueWebviewActivity, checks that it closes, and returns what it started. */
    private static Intent forward(Intent intent) {
        // setClass points the caller's intent at this activity, so callers supply only the extras.
        intent.setClass(RuntimeEnvironment.getApplication(), ContinueWebviewActivity.class);
        ContinueWebviewActivity activity = Robolectric.buildActivity(ContinueWebviewActivity.class, intent).setup().get();
        // Finishing during setup shows the activity forwarded without waiting for the page.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachKindOpensItsDetailsScreenShowingTheId() {
        // The three arrays are parallel: kinds[i] must open screens[i] titled titles[i]. An
        // unknown kind such as "other" falls back to the TV screen.
        String[] kinds = {"movie", "series", "novelas", "animes", "tv", "other"};
        Class<?>[] screens = {MovieDetailsActivity.class, SeriesDetailsActivity.class, NovelasDetailsActivity.class,
                AnimesDetailsActivity.class, TVDetailsActivity.class, TVDetailsActivity.class};
        int[] titles = {R.string.movies, R.string.series, R.string.novelas, R.string.animes, R.string.tv, R.string.tv};

        for (int i = 0; i < kinds.length; i++) {
            Intent details = forward(new Intent().putExtra("toActivity", kinds[i]).putExtra("Id", "42")
                    .putExtra("isNotification", false));
            assertEquals(screens[i].getName(), details.getComponent().getClassName());
            assertEquals("42", details.getStringExtra("Id"));
            // false was sent, yet the forwarded intent carries true.
            assertTrue(details.getBooleanExtra("isNotification", false));

            // Building the target from the forwarded intent checks the handoff end to end.
            DetailsActivity screen = (DetailsActivity) Robolectric.buildActivity(screens[i].asSubclass(DetailsActivity.class), details)
                    .setup().get();
            assertEquals(screen.getString(titles[i]), screen.getTitle().toString());
            // The first child of android.R.id.content is the TextView that DetailsActivity sets as
            // its whole content view.
            ViewGroup content = screen.findViewById(android.R.id.content);
            assertEquals("42", ((TextView) content.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void withWhatsAppAndNoPremiumThePageShowsFirstAndContinueOpensTheItem() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing com.whatsapp switches the activity to the page-first path; isPremium is false
        // unless a test sets it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContinueWebviewActivity.class)
                .putExtra("toActivity", "series").putExtra("Id", "7");

        ContinueWebviewActivity activity = Robolectric.buildActivity(ContinueWebviewActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        WebView page = activity.findViewById(R.id.continue_webview);
        // The page URL comes from the download_webview_url string resource.
        assertEquals(activity.getString(R.string.download_webview_url), shadowOf(page).getLastLoadedUrl());

        // Advancing the main looper by 5 seconds runs any delayed main-thread posts, after which
        // the WebView must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, page.getVisibility());
        activity.findViewById(R.id.btn_continue_webview).performClick();

        assertTrue(activity.isFinishing());
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("7", details.getStringExtra("Id"));
        // The default given here is true, so reading false proves the extra was set to false
        // rather than left absent.
        assertEquals(false, details.getBooleanExtra("isNotification", true));
    }
}
