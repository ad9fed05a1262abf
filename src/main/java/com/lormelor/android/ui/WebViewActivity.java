/*
 * Shows a web page given by the intent extras "TITLE", "URL", "CLEAR_COOKIES" and "INTERNAL"
 * inside a WebView with a three-child flipper. The flipper shows child 0 before loading, child 1
 * once a page starts and child 2 when no network is available. Every link the page follows passes
 * through handleUrl, which hands mail and phone links to other apps and either loads web links in
 * place or opens them outside, depending on INTERNAL. The WebView is paused and resumed with the
 * activity and destroyed in onDestroy.
 */
package com.lormelor.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lormelor.android.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class WebViewActivity extends AppCompatActivity {
	private WebView webView;
	private ViewFlipper viewFlipper;

	/**
	 * 	Check if network is available
	 *
	 * @param context calling context
	 * @return true if network is available
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) return false;
		// Requires an active network that is both available and connected or connecting; a missing
		// ConnectivityManager counts as offline.
		return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	/**
	 * Clear all cookies from the cookie storage
	 */
	public void clearCookies() {
		CookieManager cm = CookieManager.getInstance();
		// The null callback means the outcome of the removal is not reported.
		cm.removeAllCookies(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web_view);

		String title = getIntent().getStringExtra("TITLE");
		String url = getIntent().getStringExtra("URL");
		boolean clearCookies = getIntent().getBooleanExtra("CLEAR_COOKIES", false);
		// Defaults to false, so web links open outside this screen unless the caller asks
		// otherwise.
		boolean openInternal = getIntent().getBooleanExtra("INTERNAL", false);

		//Init toolbar
		Toolbar toolbar = findViewById(R.id.idToolbar);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(title);

		//Clear all cookies if necessary
		if (clearCookies) {
			clearCookies();
		}

		viewFlipper = findViewById(R.id.idContent);
		viewFlipper.setDisplayedChild(0);

		webView = findViewById(R.id.idWebView);
		final WebSettings webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				viewFlipper.setDisplayedChild(1);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Showing child 1 already at page start reveals the page while it is still
				// loading.
				viewFlipper.setDisplayedChild(1);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Errors switch to child 2 only when the device is offline; otherwise the flipper
				// is left as it is.
				if (!WebViewActivity.this.isNetworkAvailable(WebViewActivity.this)) {
					viewFlipper.setDisplayedChild(2);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Both overloads funnel into handleUrl, so the newer and older platform callbacks
				// behave the same.
				return handleUrl(view, request.getUrl().toString());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrl(view, url);
			}

			private boolean handleUrl(WebView view, String url) {
				// Always returns true, so the WebView never follows a link by itself; schemes
				// other than mailto, tel and those starting with http are neither loaded nor
				// handed off.
				if (url.startsWith("mailto:")) {
					//Handle mailto
					startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
				}
				else if (url.startsWith("tel:")) {
					//Handle phone number
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				}
				else if (url.startsWith("http")) {
					//Handle http link
					if (openInternal) {
						view.loadUrl(url);
					}
					else {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}

				return true;
			}
		});

		// Being offline at start skips loading entirely and shows child 2.
		if (!isNetworkAvailable(this)) {
			viewFlipper.setDisplayedChild(2);
		}
		else {
			//Request with current locale
			Map<String, String> extraHeaders = new HashMap<>();
			// Sends only the language code of the default locale, for example "de" for a German
			// locale.
			extraHeaders.put("Accept-Language", Locale.getDefault().getLanguage());
			webView.loadUrl(url, extraHeaders);
		}
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// Child views are removed before destroy, and the field is nulled so the pause and
			// resume guards skip it afterwards.
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onResume() {
		if (webView != null) {
			webView.onResume();
		}
		super.onResume();
	}
}
