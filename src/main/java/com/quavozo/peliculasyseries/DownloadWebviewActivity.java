/*
 * Holds a download behind the same optional waiting page. When Constant.isPackageExisted finds
 * com.whatsapp, the country picker's code differs from Constant.help_us_blocked_country, and the
 * user is not premium, a five-second overlay covers a WebView while a fixed page loads, then a
 * download button appears. Otherwise the download starts at once. Both paths call Method.download
 * with the URL, folder, file name and type extras, then finish.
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

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.quavozo.util.Constant;
import com.quavozo.util.Method;
import com.hbb20.CountryCodePicker;

import java.io.InputStream;

public class DownloadWebviewActivity extends AppCompatActivity {
    WebView download_webview;

    private String download_url, folder_name, file_name;
    /**
     * Defaults to "not_movie" and is replaced only when the "type" extra is present. It is passed
     * unchanged to Method.download.
     */
    String type = "not_movie";

    TextView textView;
    LottieAnimationView lottie_download;
    ProgressBar progressBar;

    Button btn_download_webview;

    CountryCodePicker ccp;
    LinearLayout ly_dw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_webview);

        Intent intent = getIntent();
        download_url = intent.getStringExtra("download_url");
        folder_name = intent.getStringExtra("folder_name");
        file_name = intent.getStringExtra("file_name");

        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }

        ccp = findViewById(R.id.ccp_download);

        if (Constant.isPackageExisted("com.whatsapp", getPackageManager()) && !ccp.getSelectedCountryNameCode().equals(Constant.help_us_blocked_country) && !Constant.isPremium) {

            ly_dw = findViewById(R.id.ly_dw);
            ly_dw.setVisibility(View.VISIBLE);

            progressBar = findViewById(R.id.progressBarDownload);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();

            textView = findViewById(R.id.textViewDownload);
            textView.setVisibility(View.VISIBLE);
            textView.bringToFront();

            lottie_download = findViewById(R.id.lottie_download);
            lottie_download.bringToFront();

            btn_download_webview = findViewById(R.id.btn_download_webview);

            // onFinish uses download_webview, which is assigned further down. It is set by the
            // time the timer fires because onCreate finishes first on the main thread.
            new CountDownTimer(5000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    progressBar.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    ly_dw.setVisibility(View.GONE);
                    download_webview.setVisibility(View.VISIBLE);
                    lottie_download.setVisibility(View.VISIBLE);
                    btn_download_webview.setVisibility(View.VISIBLE);
                }
            }.start();

            // The download starts and the activity finishes in the same click, so the button acts
            // only once.
            btn_download_webview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Method().download(DownloadWebviewActivity.this, download_url, folder_name, file_name, type);
                    DownloadWebviewActivity.this.finish();
                }
            });

            download_webview = findViewById(R.id.download_webview);

            download_webview.getSettings().setJavaScriptEnabled(true);
            download_webview.getSettings().setLoadWithOverviewMode(true);
            download_webview.getSettings().setDatabaseEnabled(true);

            download_webview.getSettings().setGeolocationEnabled(true);

            download_webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    injectCSS();
                    // Runs after the stylesheet is injected and hides nav-main, bottom-bar, and
                    // the first elements of classes entry-title and entry-content cf. If one of
                    // them is missing, the script stops at that point inside the page, with no
                    // effect on the Java side.
                    download_webview.loadUrl("javascript:(function() { document.getElementById('nav-main').style.display='none'; document.getElementsByClassName('entry-title')[0].style.display='none'; document.getElementsByClassName('entry-content cf')[0].style.display='none'; document.getElementById('bottom-bar').style.display='none'; })()");
                }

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
            download_webview.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });

            // Loading starts behind the overlay, giving the page up to five seconds before it
            // becomes visible.
            download_webview.loadUrl(getString(R.string.download_webview_url));
        } else {
            // No overlay on this path: the download starts immediately and the screen closes.
            new Method().download(DownloadWebviewActivity.this, download_url, folder_name, file_name, type);
            DownloadWebviewActivity.this.finish();
        }
    }

    // Adds the bundled stylesheet to the loaded page
    private void injectCSS() {
        // Reads the asset into a buffer sized by available() and encodes it with NO_WRAP, so no
        // line break ends the JavaScript string. The page decodes it with atob into a new style
        // element in head, and each page finish adds another. Exceptions are only printed.
        try {
            InputStream inputStream = getAssets().open("css/black_style.css");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            download_webview.loadUrl("javascript:(function() {" +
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
