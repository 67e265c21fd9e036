/*
 * Entry selection screen that sends the user to either SignupActivity or LoginActivity and
 * finishes itself in both cases, so it is not left behind them. The back key opens an exit
 * confirmation whose Yes answer runs SignupExitDialogListener.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

import com.mobiledialer.firetel_54849.R;

public class SignupMainActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_selection);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.sign_up) {
			
			Intent intent = new Intent(SignupMainActivity.this, SignupActivity.class);
			// setFlags replaces any existing flags, and addFlags then adds NEW_TASK, so the intent
			// carries both.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			startActivity(intent);
			finish();
		}
		
		if (id == R.id.login) {
			startActivity(new Intent(SignupMainActivity.this, LoginActivity.class));
			finish();
		}
	}

	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		KeyCharacterMap.load(paramKeyEvent.getDeviceId()).getNumber(paramInt);
		
		// Back shows dialog 1, and every key returns false, so no key is reported as handled.
		if (paramInt == KeyEvent.KEYCODE_BACK) {
			showDialog(1);
			return false;
		}
		
		return false;
	}
	/**
	 * Yes sits on the negative button and runs SignupExitDialogListener, while No on the positive
	 * button only dismisses; any id other than 1 gives null.
	 */
	protected Dialog onCreateDialog(int paramInt) {
		switch (paramInt) {
		case 1:
			return new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setMessage(R.string.exit_confirmation)
					.setTitle(R.string.exit_title)
					.setNegativeButton(R.string.yes_button,
							new SignupExitDialogListener(this))
					.setPositiveButton(R.string.no_button, null).create();
		}
		return null;
	}

	// Tells the splash screen to exit the application and closes this screen.
	static void exitApplication(SignupMainActivity activity) {
		Intent intent = new Intent("splash_intent");
		intent.putExtra("exit", "");
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		activity.finish();
	}
}
