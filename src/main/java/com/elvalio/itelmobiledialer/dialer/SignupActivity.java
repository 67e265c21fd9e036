/*
 * Shows the billing site's sign-up page in an in-app WebView; back returns to SignupMainActivity
 * and closes this page.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobiledialer.firetel_54849.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

public class SignupActivity extends Activity {
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.recharge_web_activity);
		WebView webView = (WebView) findViewById(R.id.webView1);
		// With a client set, links on the page load inside this WebView instead of handing off to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(SIPProvider.getConfig().billingUrl.trim() + "Signup.do");
	}

	public void onBackPressed() {
		startActivity(new Intent(this, SignupMainActivity.class));
		finish();
	}
}
