/*
 * Shows the main menu and drives SIP registration for the whole app. On creation it registers a
 * local receiver, then either sends a user with no stored username to SignupMainActivity or starts
 * RegistrationTask on a new thread. That task registers with the stored username and password
 * through SIPProvider, keeps the outcome in the static statusText and broadcasts it on the dialpad
 * action, whose registered and status_text extras the voucher, share credit, report and login
 * receivers read. The receiver lets a local broadcast with an exit or start_registration extra
 * finish this page or restart registration.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.mobiledialer.firetel_54849.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

public class ITelMobileDialerGUI extends Activity {
	static String statusText = "";
	private SharedPreferences prefs;
	private BroadcastReceiver mainReceiver = new MainPageReceiver();

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.main);
		prefs = getApplicationContext().getSharedPreferences("MobileDialer", MODE_PRIVATE);
		IntentFilter filter = new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent");
		filter.addAction("splash_intent");
		// Registered before either branch runs, so an exit or start_registration broadcast sent
		// while the signup screens are open already finds it; onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(this.mainReceiver, filter);

		if (prefs.getString("username", "").length() == 0) {
			startActivity(new Intent(this, SignupMainActivity.class));
		} else {
			startRegistration();
		}
	}

	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mainReceiver);
		super.onDestroy();
	}

	private void startRegistration() {
		// SIPProvider.register blocks on UDP for up to 3 s per answer, so it runs off the main
		// thread.
		new Thread(new RegistrationTask()).start();
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.recharge:
			startActivity(new Intent(this, RechargeVoucherActivity.class));
			break;
		case R.id.share_credit:
			startActivity(new Intent(this, RechargeShareCreditActivity.class));
			break;
		case R.id.recharge_report:
			startActivity(new Intent(this, RechargeReportActivity.class));
			break;
		case R.id.web_report:
			startActivity(new Intent(this, RechargeReportWEBActivity.class));
			break;
		case R.id.sms:
			startActivity(new Intent(this, RootActivity.class));
			break;
		}
	}

	private final class MainPageReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("exit")) {
				finish();
			} else if (intent.hasExtra("start_registration")) {
				startRegistration();
			}
		}
	}

	private final class RegistrationTask implements Runnable {
		public void run() {
			String username = prefs.getString("username", "");
			boolean registered = SIPProvider.register(username, prefs.getString("password", ""));
			statusText = registered ? "Registered as " + username : "Not registered";
			LocalBroadcastManager.getInstance(ITelMobileDialerGUI.this).sendBroadcast(new Intent("com.elvalio.dialer.dialpad_intent_filter")
					.putExtra("registered", registered).putExtra("status_text", statusText));
		}
	}
}
