package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.mobiledialer.firetel_54849.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends StandInTest {
	private LoginActivity login(String number, String password) {
		open(ITelMobileDialerGUI.class);
		LoginActivity login = open(LoginActivity.class);
		((EditText) login.findViewById(R.id.mobile_number)).setText(number);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.onOk(null);
		return login;
	}

	@Test
	public void knownNumberRegistersAndEndsTheLogin() throws Exception {
		LoginActivity login = login("8801000001", "1234");
		await(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(SIPProvider.registered);
		assertEquals("Registered as 8801000001", ITelMobileDialerGUI.statusText);
	}

	@Test
	public void wrongPasswordFailsAndBlankFieldSendsNothing() throws Exception {
		LoginActivity login = login("8801000001", "9999");
		await(() -> "Login failed: wrong number or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing() || SIPProvider.registered);

		boolean[] sent = {false};
		LocalBroadcastManager.getInstance(login).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				sent[0] = true;
			}
		}, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		((EditText) login.findViewById(R.id.password)).setText("");
		login.onOk(null);
		assertEquals(login.getString(R.string.blank_user_pass_alert), ShadowToast.getTextOfLatestToast());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(sent[0]);
	}
}
