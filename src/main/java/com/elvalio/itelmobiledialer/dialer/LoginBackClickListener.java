/*
 * Forwards a click to LoginActivity.onBack, passing the clicked view along unchanged.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

final class LoginBackClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	LoginBackClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View paramView) {
		this.activity.onBack(paramView);
	}
}
