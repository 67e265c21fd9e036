/*
 * Toast for report failure code 1, wrapped as a Runnable so it can be posted to the main thread.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.Toast;

final class ShowFirstFailureTask implements Runnable {
	private final RechargeReportActivity activity;

	ShowFirstFailureTask(RechargeReportActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		Toast.makeText(this.activity, "Could not load the report, trying again", Toast.LENGTH_SHORT).show();
	}
}
