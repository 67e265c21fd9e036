/*
 * Ends LoginActivity's wait for registration: it dismisses any progress dialog, then finishes the
 * login with an OK result when the broadcast says registered, else shows "Login failed".
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class LoginRegistrationReceiver extends BroadcastReceiver {
	private final LoginActivity activity;

	LoginRegistrationReceiver(LoginActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
		}
		// A missing extra counts as a failure.
		if (paramIntent.getBooleanExtra("registered", false)) {
			LoginActivity.finishWithResultOk(this.activity);
		} else {
			Toast.makeText(this.activity, "Login failed", Toast.LENGTH_SHORT).show();
		}
	}
}
