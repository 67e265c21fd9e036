package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubs.OperatorServer;

// Starts the operator stand-in on free ports and points the app's settings at it.
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	OperatorServer server;
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void startStandIn() throws Exception {
		server = new OperatorServer(Paths.get("stubs/operator.txt"));
		server.start(0, 0);
		SIPProvider.getConfig().billingUrl = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
		SIPProvider.getConfig().sipPort = server.sip.getLocalPort();
		SIPProvider.registered = false;
		ITelMobileDialerGUI.statusText = "";
	}

	@After
	public void stopStandIn() {
		for (ActivityController<?> controller : opened) {
			controller.destroy();
		}
		server.stop();
	}

	<T extends Activity> T open(Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		opened.add(controller);
		return controller.get();
	}

	static void saveLogin(String number, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit().putString("username", number)
				.putString("password", password).commit();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
