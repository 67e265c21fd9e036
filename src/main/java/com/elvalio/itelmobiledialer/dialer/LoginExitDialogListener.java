/*
 * Calls LoginActivity.exitApplication on any click, ignoring which dialog and which button fired
 * it, so it belongs only on the confirming button.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class LoginExitDialogListener implements DialogInterface.OnClickListener {
	private final LoginActivity activity;

	LoginExitDialogListener(LoginActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		LoginActivity.exitApplication(this.activity);
	}
}
