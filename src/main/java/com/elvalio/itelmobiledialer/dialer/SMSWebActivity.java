/*
 * Hosts a fixed web page in a full-screen WebView with JavaScript, images and zoom enabled, and
 * tracks loading with a 0–100 progress bar. ProgressChromeClient and the WebViewClient both drive
 * the bar: it appears when a page starts or progress changes, and it hides at 100 or when the page
 * finishes. Links with the app scheme tested in shouldOverrideUrlLoading go to that installed app,
 * or a dialog offers its store listing; all other URLs load in the WebView. Back steps through
 * WebView history first, then goes to RootActivity's main page, or finishes when there is no
 * parent.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mobiledialer.firetel_54849.R;

public class SMSWebActivity extends Activity {
	private WebView webView;
	private String homeUrl="http://web.sample-operator.example";
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sms_web_view);
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
		// A maximum of 100 matches WebChromeClient's progress range, so newProgress can be set
		// directly.
		progressBar.setMax(100);

		webView = (WebView) findViewById(R.id.sms_web_page);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setBuiltInZoomControls(true);
		webView.loadUrl(this.homeUrl);
		webView.setWebViewClient(new WhatsAppWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		progressBar.setProgress(0);
	}

	private final class ProgressChromeClient extends WebChromeClient {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setVisibility(View.VISIBLE);
			updateProgress(newProgress);
          
	        // This allows for the Activity to update the Progress Bar as it sees fit.
	        super.onProgressChanged(view, newProgress);
	        SMSWebActivity.this.setProgressBarIndeterminateVisibility(true);
	        
	        // At 100 the bar is hidden; any later progress callback shows it again.
	        if(newProgress == 100)
	        	progressBar.setVisibility(View.GONE);
        }

	}

	public void updateProgress(int progress) {
		progressBar.setProgress(progress);
	}

	@Override
	public void onBackPressed() {
		if (this.webView.canGoBack())
			this.webView.goBack();
		else {
			// getParent() is non-null only when this activity is embedded in another; the cast
			// assumes that parent is a RootActivity.
			RootActivity rootActivity = (RootActivity) getParent();
			if (rootActivity != null) {
				rootActivity.goToMainPage();// Different main page according to package
									// name
			} else {
				super.finish();// main page for standalone
			}

		}

	}

	/**
	 * Asks PackageManager for the package; NameNotFoundException means it is absent, so the result
	 * is false.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		boolean installed = false;

		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	public final class WhatsAppWebViewClient extends WebViewClient {

		/**
		 * Returns true only when the app is installed and the view intent has started, which tells
		 * the WebView the URL is handled; every other case returns false, leaving the load to the
		 * WebView.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean load = false;
			if (url != null && url.startsWith("whatsapp://")) {
				try {

					if (isPackageInstalled("com.whatsapp")) {
						view.getContext().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						load = true;
					} else {
						load = false;

						Builder dialogBuilder = new Builder(SMSWebActivity.this);
						dialogBuilder
								.setMessage(
										"Please Install WhatsApp First to Invite.")
								.setCancelable(true);
						dialogBuilder.setNeutralButton("Not Now",
								new OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
						dialogBuilder.setPositiveButton("OK",
								new OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										Uri uri = Uri
												.parse("market://details?id=com.whatsapp");
										Intent goToMarket = new Intent(
												Intent.ACTION_VIEW, uri);
										try {
											startActivity(goToMarket);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

						AlertDialog alert = dialogBuilder.create();
						alert.show();
					}
				} catch (Exception e) {
					// Any exception while starting the app or building the dialog is printed, and
					// the method still returns the flag as it stood.
					e.printStackTrace();
				}
			} else {
				load = false;
			}

			return load;
		}
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	        progressBar.setVisibility(View.VISIBLE);
	    }  
		public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);
	        progressBar.setVisibility(View.GONE);
	    }
	}
	
	
}
