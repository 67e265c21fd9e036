/*
 * Collects a mobile number and password, saves them in the "MobileDialer" preferences and asks the
 * dialer through a local broadcast to start SIP registration while a spinner is shown. The result
 * comes back on the dialpad broadcast action to LoginRegistrationReceiver, which is registered in
 * onCreate and unregistered in onDestroy. Back navigation by key or by the back button always
 * returns to SignupMainActivity and finishes this screen, and the static helpers close the screen
 * from code that holds only a reference to it.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mobiledialer.firetel_54849.R;

public class LoginActivity extends Activity {
	
	ProgressDialog progressDialog;
	private EditText mobileNumberField;
	private EditText passwordField;
	SharedPreferences prefs;
	
	boolean active = true;
	
	boolean loginInProgress = false;
	/**
	 * Built with a reference to this activity, so it has to be unregistered in onDestroy or the
	 * broadcast manager would keep the finished activity reachable.
	 */
	private BroadcastReceiver broadcastReceiver = new LoginRegistrationReceiver(this);
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_login);
		
		prefs = getApplicationContext().getSharedPreferences("MobileDialer", MODE_PRIVATE);
		LocalBroadcastManager.getInstance(this).registerReceiver(this.broadcastReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

		mobileNumberField = (EditText) findViewById(R.id.mobile_number);
		passwordField = (EditText) findViewById(R.id.password);
		((ImageButton) findViewById(R.id.back_button)).setOnClickListener(new LoginBackClickListener(this));
	}
	
	protected void onPause() {
		super.onPause();
		this.active = true;
	}

	protected void onResume()
	{
		super.onResume();
		this.active = false;
	}
	
	/**
	 * Both fields must be non-empty; a blank one shows a toast and nothing is saved or sent.
	 */
	public void onOk(View paramView) {
		String mobileNumber = mobileNumberField.getText().toString();
		String password = passwordField.getText().toString();
		
		if(mobileNumber.length() == 0 || password.length() == 0) {
			Toast.makeText(this, R.string.blank_user_pass_alert, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The number is stored under both "username" and "phone"; commit() writes synchronously,
		// so the values are stored before the registration request is broadcast.
		prefs.edit().putString("username", mobileNumber).putString("phone", mobileNumber).putString("password", password).commit();

		// The request goes out before the dialog is built; the spinner can be dismissed by
		// touching outside it, and no cancel listener is set here.
		sendStartRegistration();
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage("Login in progress...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
	
	public void onBack(View v) {
		if(v.getId() == R.id.back_button) {
			startActivity(new Intent(LoginActivity.this, SignupMainActivity.class));
			finish();
		}
	}
	/**
	 * Sends a local broadcast with the start_registration key and an empty value; synchronized so
	 * concurrent calls broadcast one at a time.
	 */
	private synchronized void sendStartRegistration()
	  {
	    Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
	    intent.putExtra("start_registration", "");
	    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	  }
	
	/**
	 * Every key returns false, so none is reported as consumed; the back key also opens
	 * SignupMainActivity and finishes this screen.
	 */
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		if (paramInt == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(LoginActivity.this, SignupMainActivity.class));
			finish();
		}

		return false;
	}
	
	/**
	 * Only id 3 builds a dialog, an exit confirmation whose Yes button runs
	 * LoginExitDialogListener and whose No button just dismisses; any other id yields null.
	 */
	protected Dialog onCreateDialog(int paramInt) {
		switch (paramInt) {
		case 3:
			return new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setMessage(R.string.exit_confirmation)
					.setTitle(R.string.exit_title)
					.setPositiveButton(R.string.yes_button,
							new LoginExitDialogListener(this))
					.setNegativeButton(R.string.no_button, null).create();
		}
		return null;
	}
	
	protected void onDestroy()
	{
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.broadcastReceiver);
		super.onDestroy();
	}

	// Tells the splash screen to exit the application and closes this screen.
	static void exitApplication(LoginActivity activity) {
		Intent intent = new Intent("splash_intent");
		intent.putExtra("exit", "");
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		activity.finish();
	}

	/**
	 * Reports RESULT_OK to whatever started this activity for a result, then closes it.
	 */
	static void finishWithResultOk(LoginActivity activity) {
		activity.setResult(RESULT_OK);
		activity.finish();
	}
}
