/*
 * Toast for report failure code 2, after which ReportFetchThread stops retrying; a Runnable for
 * the main thread.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.Toast;

final class ShowSecondFailureTask implements Runnable {
	private final RechargeReportActivity activity;

	ShowSecondFailureTask(RechargeReportActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		Toast.makeText(this.activity, "Could not load the report, please try later", Toast.LENGTH_SHORT).show();
	}
}
