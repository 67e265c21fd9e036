/*
 * Sets status_icon in the activity's current layout to the drawable resource icon; run is final,
 * so subclasses only fix the activity type.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.widget.ImageView;

import com.mobiledialer.firetel_54849.R;

class ShowStatusIconTask implements Runnable {
	private final Activity activity;
	private final int icon;

	ShowStatusIconTask(Activity activity, int icon) {
		this.activity = activity;
		this.icon = icon;
	}

	public final void run() {
		((ImageView) this.activity.findViewById(R.id.status_icon)).setImageResource(this.icon);
	}
}
