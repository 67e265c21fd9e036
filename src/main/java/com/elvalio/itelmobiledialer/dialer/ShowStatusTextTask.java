/*
 * Sets status_text in the activity's current layout to text; run is final, so subclasses only fix
 * the activity type.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.widget.TextView;

import com.mobiledialer.firetel_54849.R;

class ShowStatusTextTask implements Runnable {
	private final Activity activity;
	private final String text;

	ShowStatusTextTask(Activity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	public final void run() {
		((TextView) this.activity.findViewById(R.id.status_text)).setText(this.text);
	}
}
