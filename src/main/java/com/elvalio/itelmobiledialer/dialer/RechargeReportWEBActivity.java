/*
 * Opens the billing site's recharge report in a WebView by posting the stored username and
 * password as a form to the configured billing URL plus "Login.do". A cancelable loading dialog
 * stays up until the first page finishes, and every link followed afterwards opens in the same
 * WebView.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.nio.charset.Charset;

import com.mobiledialer.firetel_54849.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

public class RechargeReportWEBActivity extends Activity
{
  private ProgressDialog progressDialog;
  private SharedPreferences prefs;
  private WebView webView;
  private TextView pageTitleText;

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.recharge_web_activity);
    prefs = getApplicationContext().getSharedPreferences("MobileDialer", MODE_PRIVATE);
    String username = this.prefs.getString("username", "");
    String password = this.prefs.getString("password", "");
    this.pageTitleText = ((TextView)findViewById(R.id.page_title));
    this.webView = ((WebView)findViewById(R.id.webView1));
    this.webView.setWebViewClient(new RechargeWebViewClient());
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.progressDialog = ProgressDialog.show(this, "", "Loading..", true);
    this.progressDialog.setCancelable(true);
    this.webView.getSettings().setLoadWithOverviewMode(true);
    this.webView.getSettings().setUseWideViewPort(true);
    this.webView.getSettings().setBuiltInZoomControls(true);
    this.pageTitleText.setText("Recharge Report");
    Log.i("dev-test","Loading recharge report page");
    // Values are URL-encoded so separators survive; for example, username 123 and password p&w
    // give "username=123&password=p%26w".
    String postData = "username" + "=" + Uri.encode(username) + "&" + "password" + "=" + Uri.encode(password);
    // trim() drops stray whitespace from the configured base, which is joined directly to
    // "Login.do", so it needs its own trailing slash; the body is sent as UTF-8 bytes.
    this.webView.postUrl(SIPProvider.getConfig().billingUrl.trim() + "Login.do", postData.getBytes(Charset.forName("UTF-8")));
  }

  public void onBackPressed()
  {
    super.onBackPressed();
  }

  private final class RechargeWebViewClient extends WebViewClient
  {
    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
    {
      // Returning true after loadUrl keeps navigation inside this WebView instead of handing it to
      // another app.
      paramWebView.loadUrl(paramString);
      return true;
    }

    public final void onPageFinished(WebView paramWebView, String paramString)
    {
      // The dialog is nulled after dismissal, so later page finishes from redirects or clicked
      // links skip it.
      if (RechargeReportWEBActivity.this.progressDialog != null)
      {
        RechargeReportWEBActivity.this.progressDialog.dismiss();
        RechargeReportWEBActivity.this.progressDialog = null;
      }
    }
  }
}
