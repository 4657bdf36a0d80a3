/*
 * Robolectric tests for BeforeMainActivity, the category picker. A tile tap starts MainActivity
 * with that tile's category and asks for an ad unless the user is premium. The share button starts
 * something only when com.whatsapp is installed. Back opens a rate dialog whose buttons dismiss
 * it, rate, or exit. Each test gets a freshly set-up activity, and tearDown resets the static
 * Constant.isPremium so a test that sets it cannot leak into the next.
 */
package com.quavozo.peliculasyseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavozo.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BeforeMainActivityTest {

    private BeforeMainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BeforeMainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // isPremium is static and outlives the activity, so without this reset every later test
        // would run as premium and see no ad requests.
        Constant.isPremium = false;
    }

    @Test
    public void tileOpensMainActivityShowingItsCategory() {
        // The two arrays are parallel: clicking tiles[i] must send frags[i]. For example, i=1
        // clicks lnr_movies and expects "Movies".
        int[] tiles = {R.id.lnr_all, R.id.lnr_movies, R.id.lnr_series, R.id.lnr_tv, R.id.lnr_novelas, R.id.lnr_animes};
        String[] frags = {"All", "Movies", "Series", "TV", "Novelas", "Animes"};

        for (int i = 0; i < tiles.length; i++) {
            ViewGroup tile = activity.findViewById(tiles[i]);
            tile.performClick();

            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the start caused by its own tile.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(frags[i], started.getStringExtra("frag"));

            MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
            // The tile's first child holds its label, and MainActivity must show the same text.
            // The "All" tile therefore checks MainActivity's default branch.
            assertEquals(((TextView) tile.getChildAt(0)).getText(), main.getTitle().toString());
        }
    }

    @Test
    public void tapAsksForOneAdUnlessPremium() {
        activity.findViewById(R.id.lnr_movies).performClick();
        // PopUpAds writes one log entry under this tag per ad request, so the entry count equals
        // the request count. The Series tap after isPremium is set must leave it at 1.
        assertEquals(1, ShadowLog.getLogsForTag("PopUpAds").size());

        Constant.isPremium = true;
        activity.findViewById(R.id.lnr_series).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("PopUpAds").size());
    }

    @Test
    public void shareSendsMessageToWhatsAppOnlyWhenInstalled() {
        activity.findViewById(R.id.btn_before_main_share).performClick();
        // With no com.whatsapp package installed, the tap starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering the package with the shadow PackageManager makes it count as installed for
        // the second tap.
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        activity.findViewById(R.id.btn_before_main_share).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The shared text is the share_msg string followed directly by the app's package name.
        assertEquals(activity.getString(R.string.share_msg) + "com.quavozo.peliculasyseries",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backShowsRateDialogThatCloseDismisses() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // Close only dismisses the dialog; the activity must keep running.
        dialog.findViewById(R.id.close_rate_rate).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rateDialogHasThreeTitlesAndOnlyTheSecondRelabelsItsButtons() {
        Set<CharSequence> titles = new HashSet<>();
        // createRateDialogo can produce any of three titles. Building 60 dialogs gives each a
        // chance to appear, and the final assertion needs all three to have been seen.
        for (int i = 0; i < 60; i++) {
            AlertDialog dialog = activity.createRateDialogo(activity);
            dialog.show();
            CharSequence title = ((TextView) dialog.findViewById(R.id.txt_title_rate)).getText();
            // Only rate_dialog_title2 relabels the buttons, to not_really and exit_yes. The other
            // titles keep the exit and rate labels.
            boolean second = title.equals(activity.getString(R.string.rate_dialog_title2));
            titles.add(title);

            assertEquals(activity.getString(second ? R.string.rate_dialog_not_really : R.string.rate_dialog_exit),
                    ((Button) dialog.findViewById(R.id.btn_exit_rate)).getText());
            assertEquals(activity.getString(second ? R.string.exit_yes : R.string.rate_dialog_rate),
                    ((Button) dialog.findViewById(R.id.btn_rate_rate)).getText());
            dialog.dismiss();
        }
        assertEquals(Set.of(activity.getString(R.string.rate_dialog_title1), activity.getString(R.string.rate_dialog_title2),
                activity.getString(R.string.rate_dialog_title3)), titles);
    }

    @Test
    public void rateStoresRatedAndOpensStorePage() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_rate_rate).performClick();

        // Rating stores rated=1 in the RatePref preferences, opened in private mode (0). A default
        // of 0 means the user has not rated.
        assertEquals(1, activity.getSharedPreferences("RatePref", 0).getInt("rated", 0));
        assertEquals("market://details?id=com.quavozo.peliculasyseries",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateOpensWebPageWithoutStoreApp() {
        String web = "http://play.google.com/store/apps/details?id=com.quavozo.peliculasyseries";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        shadowOf(activity.getApplication()).checkActivities(true);

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_rate_rate).performClick();

        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitClosesScreen() {
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_exit_rate).performClick();

        // Exit, unlike close, finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
