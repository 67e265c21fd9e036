/*
 * Shows the user's recharge history in a list backed by reportItems, which ReportAdapter displays
 * and ReportFetchThread fills in the background using the stored username and password. The fetch
 * starts only when some network reports CONNECTED. Failures come back through the ReportCallback
 * method onRequestFailed, and every UI change is posted to the handler so it runs on the main
 * thread. The SIP status text and icon are copied from ITelMobileDialerGUI and SIPProvider at
 * start, and RechargeReportReceiver listens on the dialpad broadcast action until onDestroy.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobiledialer.firetel_54849.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.ArrayList;
import java.util.Collections;

public class RechargeReportActivity extends Activity implements View.OnClickListener, ReportCallback
{
  ReportAdapter reportAdapter;
  /**
   * Shared by the adapter and the fetch thread; both hold this same list object, so it must not be
   * replaced.
   */
  ArrayList<ReportItem> reportItems = new ArrayList<ReportItem>();
  ListView reportListView;
  private BroadcastReceiver reportReceiver = new RechargeReportReceiver(this);
  LinearLayout noDataLayout;
  TextView titleText;
  private String username;
  private String password;
  private SharedPreferences prefs;
  
  /**
   * Created while the activity is constructed on the main thread, so runnables posted to it run on
   * the UI thread whichever thread posts them.
   */
  Handler handler = new Handler();
  
  /**
   * Passed to the fetch thread as 0; nothing in this class changes it.
   */
  int requestCount = 0;

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.recharge_report_main);
    titleText = ((TextView)findViewById(R.id.titleText));
    noDataLayout = ((LinearLayout)findViewById(R.id.noDataAvailable));
    noDataLayout.setVisibility(LinearLayout.GONE);
    titleText.setText("Recharge Report");
    
    prefs = getApplicationContext().getSharedPreferences("MobileDialer", MODE_PRIVATE);
	username = prefs.getString("username", "");
	password = prefs.getString("password", "");
	
    reportAdapter = new ReportAdapter(this, getLayoutInflater(), reportItems);
    this.reportListView = ((ListView)findViewById(android.R.id.list));

		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		boolean connected = false;

		if (connectivityManager != null) {
			NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {
					NetworkInfo.State state = netInfo[i].getState();

					if (state == NetworkInfo.State.CONNECTED) {
						connected = true;
						break;
					} else {
						connected = false;
					}

				}
			}
		}

		if (!connected) {
			Toast.makeText(this, "No active internet connection",
					Toast.LENGTH_SHORT).show();
		} else {
			// This activity is passed both as the context and as the ReportCallback.
			new Thread(new ReportFetchThread(this, handler, requestCount,
					username, password, reportItems, this)).start();
		}
		
    // Orders the list with a ReportItem instance as the comparator, over whatever the list holds
    // at this moment.
    Collections.sort(reportItems, new ReportItem());
    
    reportListView.setAdapter(reportAdapter);
    
    LocalBroadcastManager.getInstance(this).registerReceiver(reportReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
    this.showStatusText(ITelMobileDialerGUI.statusText);
    setStatusIcon(SIPProvider.registered);
  }

  protected void onDestroy()
  {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.reportReceiver);
    super.onDestroy();
  }

  public final void showStatusText(String paramString)
  {
    // Posting rather than setting directly lets callers on any thread update the status text.
    this.handler.post(new ShowStatusTextTask(this, paramString));
  }

  public final void setStatusIcon(boolean paramBoolean)
  {
    // true maps to the active drawable and false to the inactive one.
    this.handler.post(new ShowStatusIconTask(this, paramBoolean ? R.drawable.active : R.drawable.inactive));
  }
  protected void onResume()
  {
    super.onResume();
    // Redraws the list from reportItems each time the screen returns to the foreground.
    reportAdapter.notifyDataSetChanged();
  }
  
  /**
   * Types 1 and 2 post the first- and second-request failure tasks, 4 posts the no-data task, 3
   * (parse failure) only logs, and any other value is ignored.
   */
  public final void onRequestFailed(int failedRequestType) {
		switch (failedRequestType) {
		case 1: {

			handler.post(new ShowFirstFailureTask(this));
			Log.d("http", "First request failed");
			break;
		}
		case 3: {
			/* failure to parse */

			Log.d("http", "Parse Failure");
			break;
		}
		case 2: {
			Log.d("http", "Second Request failed");

			handler.post(new ShowSecondFailureTask(this));
			break;
		}
		case 4: {
			handler.post(new ShowNoDataTask(this));

			break;
		}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backBtn) {
			
			onBackPressed();
		}
		
	}
}
