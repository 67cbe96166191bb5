/*
 * Adds a 3dp horizontal ProgressBar as a child of the WebView and drives it from the
 * WebChromeClient set in init: below 100 the bar shows the percentage, and at 100 it hides.
 * onScrollChanged moves the bar by the scroll offset so it stays at the visible top. A caller that
 * sets its own WebChromeClient replaces this one, and the bar then stops updating.
 */
package com.evnevo.teacher.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge while a page loads. The callers set only a
 * WebViewClient, so the view drives the bar from its own WebChromeClient.
 */
public class ProgressWebView extends WebView {
	private ProgressBar progressbar;

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3dp in pixels, rounded: density 2.0 gives 6.5, cast to 6.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
		// WebView's own absolute LayoutParams (deprecated) with x and y at 0, so the bar starts at
		// the top-left of the content.
		progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
		// Matches the 0..100 range of onProgressChanged.
		progressbar.setMax(100);
		addView(progressbar);
		setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					// Shows the bar again when the next page starts loading after the previous one
					// hid it at 100.
					if (progressbar.getVisibility() == View.GONE) {
						progressbar.setVisibility(View.VISIBLE);
					}
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The bar is a child of the page: move it with the scroll so it stays at the top edge.
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
		// The new scroll offset becomes the bar's position, so it sits at the top-left of what is
		// shown.
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
