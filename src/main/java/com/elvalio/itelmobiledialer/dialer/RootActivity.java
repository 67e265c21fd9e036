/*
 * Hosts a single SMS tab running SMSWebActivity; goToMainPage only finishes, returning to whatever
 * screen started this one.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class RootActivity extends TabActivity {
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("sms").setIndicator("SMS").setContent(new Intent(this, SMSWebActivity.class)));
	}

	public void goToMainPage() {
		finish();
	}
}
