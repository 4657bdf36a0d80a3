/*
 * Shows a landing screen of six category tiles and a share button, all routed through one click
 * handler. Each tile may first show an ad through callAds, then opens MainActivity with a "frag"
 * extra naming the category. The share button sends a text message to the package com.whatsapp.
 * Pressing back shows a randomly worded rate dialog until the dialog's rate button has stored a
 * preference; after that, back simply closes the screen.
 */
package com.quavozo.peliculasyseries;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavozo.util.Constant;
import com.quavozo.util.PopUpAds;

import java.io.File;
import java.util.Random;

public class BeforeMainActivity extends AppCompatActivity {

    private LinearLayout lnr_all, lnr_movies, lnr_series, lnr_tv, lnr_novelas, lnr_animes;
    private ImageView btn_before_main_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_main_design_2);
        initControl();
    }

    /**
     * Must run after setContentView, since each lookup reads the inflated
     * activity_before_main_design_2 layout. All seven views share onClick, which tells them apart
     * by view id.
     */
    private void initControl() {
        lnr_all = findViewById(R.id.lnr_all);
        lnr_movies = findViewById(R.id.lnr_movies);
        lnr_series = findViewById(R.id.lnr_series);
        lnr_tv = findViewById(R.id.lnr_tv);
        lnr_novelas = findViewById(R.id.lnr_novelas);
        lnr_animes = findViewById(R.id.lnr_animes);

        btn_before_main_share = findViewById(R.id.btn_before_main_share);

        lnr_all.setOnClickListener(this::onClick);
        lnr_movies.setOnClickListener(this::onClick);
        lnr_series.setOnClickListener(this::onClick);
        lnr_tv.setOnClickListener(this::onClick);
        lnr_novelas.setOnClickListener(this::onClick);
        lnr_animes.setOnClickListener(this::onClick);
        btn_before_main_share.setOnClickListener(this::onClick);
    }

    /**
     * Premium users see no ad. Otherwise nextInt(2)+1 yields 1 or 2 with even odds, which picks an
     * interstitial or a rewarded ad. Both are the NonCounter variants of PopUpAds.
     */
    private void callAds() {
        if (!Constant.isPremium) {
            int whereToPop = new Random().nextInt(2) + 1;
            switch (whereToPop) {
                case 1:
                    PopUpAds.showNonCounterInterstitialAds(this);
                    break;
                case 2:
                    PopUpAds.showNonCounterRewardedAds(this);
                    break;
                default:
                    PopUpAds.showNonCounterInterstitialAds(this);
                    break;
            }
        }
    }

    /**
     * A fresh Intent is built for each click. The six tile cases differ only in the "frag" value;
     * for example, tapping lnr_tv sends "TV". The ad call comes before startActivity, so the ad is
     * requested while this screen is still in front. Ids not listed fall through the switch and do
     * nothing.
     */
    public void onClick(View view) {
        Intent i = new Intent();

        switch (view.getId()) {
            case R.id.lnr_all:

                callAds();

                i.setClass(BeforeMainActivity.this, MainActivity.class);
                i.putExtra("frag", "All");

                startActivity(i);

                break;
            case R.id.lnr_movies:

                callAds();

                i.setClass(BeforeMainActivity.this, MainActivity.class);
                i.putExtra("frag", "Movies");

                startActivity(i);

                break;
            case R.id.lnr_series:

                callAds();

                i.setClass(BeforeMainActivity.this, MainActivity.class);
                i.putExtra("frag", "Series");

                startActivity(i);

                break;
            case R.id.lnr_animes:

                callAds();

                i.setClass(BeforeMainActivity.this, MainActivity.class);
                i.putExtra("frag", "Animes");

                startActivity(i);

                break;
            case R.id.lnr_tv:

                callAds();

                i.setClass(BeforeMainActivity.this, MainActivity.class);
                i.putExtra("frag", "TV");

                startActivity(i);

                break;
            case R.id.lnr_novelas:

                callAds();

                i.setClass(BeforeMainActivity.this, MainActivity.class);
                i.putExtra("frag", "Novelas");

                startActivity(i);

                break;
            case R.id.btn_before_main_share:
                // The package manager confirms the target package is installed before the send is
                // started.
                PackageManager pm = getPackageManager();
                try {
                    Intent waIntent = new Intent(Intent.ACTION_SEND);

                    waIntent.setType("text/plain");

                    // Throws if WhatsApp is not installed, in which case nothing is shared
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

                    waIntent.setPackage("com.whatsapp");
                    // The shared text is the share_msg string with this app's package name
                    // appended directly after it.
                    waIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + getApplicationInfo().packageName);
                    startActivity(waIntent);
                } catch (PackageManager.NameNotFoundException e) {
                    return;
                }


        }
    }


    /**
     * Acts only when the runtime class's simple name contains "Before", which holds for this
     * class. The rate dialog shows on each back press until RatePref.xml exists in the app's
     * shared_prefs folder. Here the rate button's commit creates that file, after which back just
     * calls finish. Back never reaches super.onBackPressed, so the screen closes only through
     * finish, here or in the dialog.
     */
    @Override
    public void onBackPressed() {

        if (this.getClass().getSimpleName().contains("Before")) {
            boolean isFirstRun = !new File("/data/data/" + getPackageName() + "/shared_prefs/RatePref.xml").exists();
            if (isFirstRun) {
                createRateDialogo(BeforeMainActivity.this).show();
            } else {
                finish();
            }
        }
    }

    /**
     * Builds the dialog but does not show it; the caller must call show. The view is inflated with
     * a null parent because the AlertDialog attaches it through setView.
     */
    public AlertDialog createRateDialogo(final Activity activity) {
        AlertDialog.Builder ad = new AlertDialog.Builder(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.in_app_rate, null);

        ad.setView(view);

        final AlertDialog dialog = ad.create();

        final TextView txt_title_rate = view.findViewById(R.id.txt_title_rate);

        final Button btn_exit_rate = view.findViewById(R.id.btn_exit_rate);
        final Button btn_rate_rate = view.findViewById(R.id.btn_rate_rate);

        final ImageView close_rate_rate = view.findViewById(R.id.close_rate_rate);


        // nextInt(3)+1 gives 1, 2 or 3. Case 2 also relabels both buttons, so the exit button
        // reads rate_dialog_not_really and the rate button reads exit_yes. Cases 1 and 3 keep the
        // layout's own button labels.
        int whatDialog = new Random().nextInt(3) + 1;

        switch (whatDialog) {
            case 1:
                txt_title_rate.setText(R.string.rate_dialog_title1);
                break;
            case 2:
                txt_title_rate.setText(R.string.rate_dialog_title2);
                btn_exit_rate.setText(R.string.rate_dialog_not_really);
                btn_rate_rate.setText(R.string.exit_yes);
                break;
            case 3:
                txt_title_rate.setText(R.string.rate_dialog_title3);
                break;
            default:
                txt_title_rate.setText(R.string.rate_dialog_title1);
                break;
        }

        // Closing only dismisses the dialog and the activity stays open, so the next back press
        // shows the dialog again.
        close_rate_rate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        // Dismisses before finish so the dialog is not left attached to a finishing activity.
        btn_exit_rate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        btn_rate_rate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // commit writes synchronously, so RatePref.xml exists before the store opens, and
                // the next back press finishes directly. The "rated" value itself is not read in
                // this file; onBackPressed looks only at whether the file exists.
                final SharedPreferences prefs = getApplicationContext().getSharedPreferences("RatePref", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("rated", 1);
                editor.commit();


                // The market: scheme needs an app that handles it. When none does,
                // ActivityNotFoundException switches to the http store page, which opens in a
                // browser.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationInfo().packageName)));
                    dialog.dismiss();
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationInfo().packageName)));
                    dialog.dismiss();
                }
            }
        });

        return dialog;
    }
}
