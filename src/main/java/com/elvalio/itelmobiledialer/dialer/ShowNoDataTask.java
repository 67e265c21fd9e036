/*
 * Reveals the report screen's no-data panel, as a Runnable for posting to the main thread.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.LinearLayout;

final class ShowNoDataTask implements Runnable {
	private final RechargeReportActivity activity;

	ShowNoDataTask(RechargeReportActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.noDataLayout.setVisibility(LinearLayout.VISIBLE);
	}
}
