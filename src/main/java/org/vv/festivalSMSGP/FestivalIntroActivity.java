/*
 * Displays a Wikipedia article for the festival name passed in the "name" extra, using an in-app
 * WebView. A progress bar follows page loading. The back key first steps back through the
 * WebView's history and only closes the activity when there is none left.
 */
package org.vv.festivalSMSGP;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FestivalIntroActivity extends AppCompatActivity {

    ProgressBar bar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festival_intro);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_festival_intro);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });

        bar = findViewById(R.id.myProgressBar);
        webView = findViewById(R.id.webView);
        // Returning true after loading the URL here keeps every followed link inside this WebView.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value shows it again, so a second page load
                // after the first finished still shows progress.
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        Intent intent = getIntent();
        // Set by FestivalCatelogActivity from Festival.getName().
        String name = intent.getStringExtra("name");

        String url = null;
        try {
            // URLEncoder applies form encoding as UTF-8, so a space becomes "+" and each non-ASCII
            // character becomes percent-escaped bytes. For example, "Mid Autumn" turns into
            // "Mid+Autumn".
            url = "https://wikipedia.org/wiki/" + URLEncoder.encode(name, "utf-8");
            webView.loadUrl(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back with web history goes to the previous page; back without history finishes with the
     * slide-right animation. Either way the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
                overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources when the activity ends.
        webView.destroy();
    }

}
