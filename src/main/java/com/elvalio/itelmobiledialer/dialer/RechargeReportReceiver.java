/*
 * Copies a registration broadcast onto the report screen: status_text becomes its status line, and
 * the registered flag, false when absent, picks its status icon.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RechargeReportReceiver extends BroadcastReceiver {
	private final RechargeReportActivity activity;

	RechargeReportReceiver(RechargeReportActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		this.activity.showStatusText(paramIntent.getStringExtra("status_text"));
		this.activity.setStatusIcon(paramIntent.getBooleanExtra("registered", false));
	}
}
