/*
 * Copies a registration broadcast onto the share credit screen: status_text becomes its status
 * line, and registered, false when absent, picks its icon.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ShareCreditReceiver extends BroadcastReceiver {
	private final RechargeShareCreditActivity activity;

	ShareCreditReceiver(RechargeShareCreditActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		this.activity.showShareStatusText(paramIntent.getStringExtra("status_text"));
		this.activity.setShareStatusIcon(paramIntent.getBooleanExtra("registered", false));
	}
}
