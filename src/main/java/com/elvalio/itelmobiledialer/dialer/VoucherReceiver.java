/*
 * Copies a registration broadcast onto the voucher screen: status_text becomes its status line,
 * and registered, false when absent, picks its icon.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class VoucherReceiver extends BroadcastReceiver {
	private final RechargeVoucherActivity activity;

	VoucherReceiver(RechargeVoucherActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		this.activity.showVoucherStatusText(paramIntent.getStringExtra("status_text"));
		this.activity.setVoucherStatusIcon(paramIntent.getBooleanExtra("registered", false));
	}
}
