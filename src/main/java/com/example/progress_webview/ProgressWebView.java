/*
 * A WebView that overlays a horizontal progress bar along its top edge. Its own WebChromeClient
 * drives the bar from load progress and passes each received page title to a listener registered
 * with setTitleText. Calling setWebChromeClient again would replace this client and stop both.
 */
package com.example.progress_webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/** A WebView with a thin loading bar along its top edge that reports the page title. */
public class ProgressWebView extends WebView {

    public interface OnTitleListener {
        void onTitle(String title);
    }

    private final ProgressBar mProgressBar;
    private OnTitleListener mTitleListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 3 dp turned into pixels: 3 × 2.0 density = 6 px.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // WebView's LayoutParams take an x and y position, so the bar sits at the top-left corner
        // across the full width.
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Hidden once progress reaches 100, and shown again when the next load reports
                // less.
                mProgressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles that arrive before a listener is set are dropped.
                if (mTitleListener != null) {
                    mTitleListener.onTitle(title);
                }
            }
        });
    }

    public void setTitleText(OnTitleListener listener) {
        mTitleListener = listener;
    }
}
