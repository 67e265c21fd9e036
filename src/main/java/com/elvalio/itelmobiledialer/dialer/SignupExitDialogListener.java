/*
 * Calls SignupMainActivity.exitApplication on any click, ignoring which dialog and button fired
 * it.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class SignupExitDialogListener implements DialogInterface.OnClickListener {
	private final SignupMainActivity activity;

	SignupExitDialogListener(SignupMainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		SignupMainActivity.exitApplication(this.activity);
	}
}
