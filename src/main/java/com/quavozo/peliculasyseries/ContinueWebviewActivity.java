/*
 * Serves as an optional waiting screen before a details screen chosen by the "toActivity" extra.
 * The screen is shown only when Constant.isPackageExisted finds com.whatsapp, the country picker's
 * code differs from Constant.help_us_blocked_country, and the user is not premium. In that case it
 * shows a loading overlay for five seconds while a WebView loads a fixed page, then reveals the
 * page and a continue button. Otherwise it forwards at once. Either way the details screen
 * receives the "Id" extra and a notification flag, and this activity finishes so back skips it.
 */
package com.quavozo.peliculasyseries;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.quavozo.util.Constant;
import com.hbb20.CountryCodePicker;

import java.io.InputStream;

public class ContinueWebviewActivity extends AppCompatActivity {
    WebView continue_webview;

    TextView textView;
    LottieAnimationView lottie_continue;
    ProgressBar progressBar;

    String Id;
    String toActivity;

    Button btn_continue_webview;

    CountryCodePicker ccp;
    LinearLayout ly_ct;

    /**
     * Set only by the presence of the "isNotification" extra, whatever its value, and passed on as
     * a boolean to the details screen.
     */
    boolean isFromNotification = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_continue_webview);

        Intent intent = getIntent();
        Id = intent.getStringExtra("Id");
        toActivity = intent.getStringExtra("toActivity");

        if (intent.hasExtra("isNotification")) {
            isFromNotification = true;
        }

        ccp = findViewById(R.id.ccp_continue);

        // The picker is read straight after inflation, so the country compared is whatever the
        // picker holds at creation, before any user choice.
        if (Constant.isPackageExisted("com.whatsapp", getPackageManager()) && !ccp.getSelectedCountryNameCode().equals(Constant.help_us_blocked_country) && !Constant.isPremium) {

            lottie_continue = findViewById(R.id.lottie_continue);
            lottie_continue.bringToFront();

            ly_ct = findViewById(R.id.ly_ct);
            ly_ct.setVisibility(View.VISIBLE);

            progressBar = findViewById(R.id.progressBar3);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();

            textView = findViewById(R.id.textView3);
            textView.setVisibility(View.VISIBLE);
            textView.bringToFront();

            btn_continue_webview = findViewById(R.id.btn_continue_webview);

            // A 5000 ms timer with 1000 ms ticks; onTick does nothing, so only onFinish matters.
            // onFinish uses continue_webview, which is assigned later in this method. That order
            // works because the timer fires on the main thread after onCreate has returned.
            new CountDownTimer(5000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    progressBar.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    ly_ct.setVisibility(View.GONE);
                    continue_webview.setVisibility(View.VISIBLE);
                    lottie_continue.setVisibility(View.VISIBLE);
                    btn_continue_webview.setVisibility(View.VISIBLE);
                }
            }.start();

            btn_continue_webview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The same mapping appears in the else branch: "movie", "series", "novelas",
                    // "animes" and "tv" pick their details screens, and any other value also lands
                    // on TVDetailsActivity. Keep both copies in step.
                    Class<?> detailsActivity;

                    switch (toActivity) {
                        case "movie":
                            detailsActivity = MovieDetailsActivity.class;
                            break;
                        case "series":
                            detailsActivity = SeriesDetailsActivity.class;
                            break;
                        case "novelas":
                            detailsActivity = NovelasDetailsActivity.class;
                            break;
                        case "animes":
                            detailsActivity = AnimesDetailsActivity.class;
                            break;
                        case "tv":
                            detailsActivity = TVDetailsActivity.class;
                            break;
                        default:
                            detailsActivity = TVDetailsActivity.class;
                            break;
                    }

                    Intent intent = new Intent(ContinueWebviewActivity.this, detailsActivity);
                    intent.putExtra("Id", Id);
                    intent.putExtra("isNotification", isFromNotification);
                    ContinueWebviewActivity.this.startActivity(intent);
                    ContinueWebviewActivity.this.finish();
                }
            });

            continue_webview = findViewById(R.id.continue_webview);

            // JavaScript must stay enabled because injectCSS works through a javascript: URL.
            continue_webview.getSettings().setJavaScriptEnabled(true);
            continue_webview.getSettings().setLoadWithOverviewMode(true);
            continue_webview.getSettings().setDatabaseEnabled(true);

            continue_webview.getSettings().setGeolocationEnabled(true);

            continue_webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    injectCSS();
                }

                // Every branch returns true, so the WebView never follows a link by itself. Links
                // it keeps are loaded again through loadUrl, and all others leave through an
                // ACTION_VIEW intent.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Only links whose host is exactly "t.co" are loaded in the WebView.
                    if ("t.co".equals(Uri.parse(url).getHost())) {
                        view.loadUrl(url);
                        return true;
                    } else if (url.contains(getString(R.string.download_webview_url_contain_2))) {
                        view.loadUrl(url);
                        return true;
                    }

                    // Any other link is opened outside the app
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            });
            // Swallow move events so the page cannot be scrolled
            continue_webview.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });

            // The page starts loading while the overlay is up, so it has up to five seconds before
            // it is revealed. onPageFinished then adds the stylesheet.
            continue_webview.loadUrl(getString(R.string.download_webview_url));
        } else {

            // No overlay on this path: the details screen opens at once and finish removes this
            // screen from the back stack.
            Class<?> detailsActivity;

            switch (toActivity) {
                case "movie":
                    detailsActivity = MovieDetailsActivity.class;
                    break;
                case "series":
                    detailsActivity = SeriesDetailsActivity.class;
                    break;
                case "novelas":
                    detailsActivity = NovelasDetailsActivity.class;
                    break;
                case "animes":
                    detailsActivity = AnimesDetailsActivity.class;
                    break;
                case "tv":
                    detailsActivity = TVDetailsActivity.class;
                    break;
                default:
                    detailsActivity = TVDetailsActivity.class;
                    break;
            }

            Intent i = new Intent(this, detailsActivity);
            i.putExtra("Id", Id);
            i.putExtra("isNotification", isFromNotification);
            startActivity(i);
            finish();
        }

    }

    // Adds the bundled stylesheet to the loaded page
    private void injectCSS() {
        // Reads the whole asset into a buffer sized by available() and Base64-encodes it with
        // NO_WRAP, so the text has no line breaks that would end the JavaScript string literal.
        // The page decodes it with atob and appends it to head as a style element. Each page
        // finish appends another copy. Errors are only printed.
        try {
            InputStream inputStream = getAssets().open("css/black_style.css");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            continue_webview.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    "style.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(style)" +
                    "})()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
