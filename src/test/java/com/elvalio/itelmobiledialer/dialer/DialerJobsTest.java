/*
 * Drives the dialer's screens under Robolectric against a local OperatorServer that answers both
 * the billing HTTP calls and SIP REGISTER on loopback. Each test builds a fresh server from the
 * same data file, so balances and used cards never carry over. Registration and report fetches run
 * on real threads, so tests poll with await, which also drains the main looper where posted
 * results and local broadcasts arrive.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.setupActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.shadows.ShadowToast.*;

import android.app.*;
import android.content.*;
import android.support.v4.content.LocalBroadcastManager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.mobiledialer.firetel_54849.R;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import stubs.OperatorServer;

@RunWith(RobolectricTestRunner.class)
public class DialerJobsTest {
	private OperatorServer server;

	@Before
	public void startStandIn() throws Exception {
		server = new OperatorServer(Paths.get("stubs/operator.txt"));
		// Port 0 lets the system pick free ports; the ones in use are read back from http and sip
		// below.
		server.start(0, 0);
		// Config is cached, so these writes redirect every later call; the trailing slash matters
		// because callers append api/... and Signup.do directly.
		SIPProvider.getConfig().billingUrl = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
		SIPProvider.getConfig().sipPort = server.sip.getLocalPort();
		SIPProvider.registered = true;
		ITelMobileDialerGUI.statusText = "Registered";
	}

	@After
	public void stopStandIn() throws Exception {
		server.stop();
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		// Activities are never destroyed here, so without this their receivers would still react
		// to the next test's broadcasts.
		broadcasts.set(null, null); // drops this test's receivers
	}

	private static <T extends Activity> T openAs(String username, Class<T> screen) {
		// commit writes synchronously, so the screen created next already sees the credentials.
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit().putString("username", username)
				.putString("password", "1234").commit();
		return setupActivity(screen);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 200 polls 25 ms apart, about 5 s, then the test fails if the condition still does
		// not hold.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void awaitToast(String text) throws InterruptedException {
		await(() -> showedToast(text));
	}

	private static String opened(Activity activity) {
		// The greedy pattern replaces everything up to the last dot with a space, so
		// x.y.RootActivity becomes " RootActivity".
		return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", " ");
	}

	private static TextView view(Activity activity, int id) {
		return activity.findViewById(id);
	}

	@Test
	public void mainPageOpensTheLoginSelectionAndEachScreen() {
		ITelMobileDialerGUI main = setupActivity(ITelMobileDialerGUI.class);
		// No username is stored in this test, so creating the main page already opened
		// SignupMainActivity, the first name expected.
		String screens = opened(main);
		for (int button : new int[] {R.id.recharge, R.id.share_credit, R.id.recharge_report, R.id.web_report, R.id.sms}) {
			main.findViewById(button).performClick();
			screens += opened(main);
		}
		assertEquals(" SignupMainActivity RechargeVoucherActivity RechargeShareCreditActivity RechargeReportActivity"
				+ " RechargeReportWEBActivity RootActivity", screens);
	}

	@Test
	public void loginSelectionOpensSignupAndLoginAndExitsAndSignupLoadsItsPage() {
		ITelMobileDialerGUI main = setupActivity(ITelMobileDialerGUI.class);
		SignupMainActivity selection = setupActivity(SignupMainActivity.class);
		selection.findViewById(R.id.sign_up).performClick();
		String screens = opened(selection);
		selection.findViewById(R.id.login).performClick();
		assertEquals(" SignupActivity LoginActivity", screens + opened(selection));
		selection.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
		// Local broadcasts are delivered through the main looper, so it is drained before checking
		// that the exit reached the main page.
		idleMainLooper();
		assertTrue(main.isFinishing());

		SignupActivity signup = setupActivity(SignupActivity.class);
		WebView page = signup.findViewById(R.id.webView1);
		assertEquals(SIPProvider.getConfig().billingUrl + "Signup.do", shadowOf(page).getLastLoadedUrl());
		signup.onBackPressed();
		assertEquals(" SignupMainActivity", opened(signup));
	}

	@Test
	public void smsPageShowsProgressOffersWhatsAppAndGoesBack() {
		SMSWebActivity sms = setupActivity(SMSWebActivity.class);
		WebView page = sms.findViewById(R.id.sms_web_page);
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
		assertEquals(40, ((ProgressBar) sms.findViewById(R.id.progressBar)).getProgress());
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "whatsapp://send"));
		assertTrue(getLatestDialog().isShowing());
		sms.onBackPressed();
		assertTrue(sms.isFinishing());
	}

	private static LoginActivity login(String password) {
		// Cleared so that only a REGISTER answered with 200 can set it again.
		SIPProvider.registered = false;
		// The main page is created first so its receiver is registered while logging in.
		setupActivity(ITelMobileDialerGUI.class);
		LoginActivity login = setupActivity(LoginActivity.class);
		view(login, R.id.mobile_number).setText("8801000001");
		view(login, R.id.password).setText(password);
		login.onOk(null);
		return login;
	}

	@Test
	public void loginFailsOnAWrongPasswordAndRegistersOnTheRightOne() throws Exception {
		LoginActivity login = login("9999");
		// The registrar answers a wrong Digest with 403, so register returns false and the login
		// receiver shows this toast.
		awaitToast("Login failed");
		assertFalse(login.isFinishing() || SIPProvider.registered);
		LoginActivity registering = login("1234");
		await(registering::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(registering).getResultCode());
		assertTrue(SIPProvider.registered);
	}

	@Test
	public void voucherIsAcceptedOnceAndTheStatusFollowsTheBroadcast() throws Exception {
		RechargeVoucherActivity voucher = openAs("8801000001", RechargeVoucherActivity.class);
		// An empty card is refused before any request; the same card twice is accepted, then
		// refused as used.
		for (String card : new String[] {"", "111122223333", "111122223333"}) {
			view(voucher, R.id.cardNumber).setText(card);
			voucher.findViewById(R.id.confirm).performClick();
		}
		assertTrue(showedToast("Please fill out all the information needed"));
		awaitToast("Voucher accepted: 5.00 added, balance 15.00");
		awaitToast("Card is already used: 111122223333");
		// The same action and extras RegistrationTask sends; registered false is expected to show
		// the inactive icon.
		LocalBroadcastManager.getInstance(voucher).sendBroadcast(new Intent("com.elvalio.dialer.dialpad_intent_filter")
				.putExtra("registered", false).putExtra("status_text", "Not registered"));
		idleMainLooper();
		assertEquals("Not registered", view(voucher, R.id.status_text).getText());
		ImageView icon = voucher.findViewById(R.id.status_icon);
		assertEquals(R.drawable.inactive, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void shareCreditTakesAPickedNumberAndMovesTheAmountOrSaysWhyNot() throws Exception {
		RechargeShareCreditActivity share = openAs("8801000001", RechargeShareCreditActivity.class);
		share.findViewById(R.id.contact_picker).performClick();
		shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("name", "Ann").putExtra("number", "+880 100-0002"));
		// Each entry is amount, space, password: for "3 " split gives [3] and substring(2) an
		// empty password, so the tries are missing password, zero amount, a good transfer, a wrong
		// password.
		for (String amountAndPassword : new String[] {"3 ", "0 1234", "3 1234", "3 0000"}) {
			view(share, R.id.amount).setText(amountAndPassword.split(" ")[0]);
			view(share, R.id.password_layout).setText(amountAndPassword.substring(2));
			share.findViewById(R.id.confirm).performClick();
		}
		assertTrue(showedToast("Please fill out all the information needed") && showedToast("Amount must be greater than 0"));
		awaitToast("Transferred 3 to 8801000002, balance 7.00");
		awaitToast("Wrong number or password");
		// Read from the server's own accounts, proving only the one good try moved money.
		assertEquals("3.00", server.accounts.get("8801000002").balance.toString());
	}

	@Test
	public void reportListsTheRechargesNewestFirstAndTheWebReportLoads() throws Exception {
		RechargeReportActivity report = openAs("8801000001", RechargeReportActivity.class);
		// The fetch runs on a worker thread and posts its rows back, so the count is polled.
		await(() -> report.reportAdapter.getCount() == 2);
		// Sorting newest first puts the transfer ahead of the other recharge.
		assertEquals("Transfer from 8801000002", report.reportAdapter.getItem(0).type);
		assertEquals("Registered", view(report, R.id.status_text).getText());
		report.findViewById(R.id.backBtn).performClick();
		assertTrue(report.isFinishing());

		RechargeReportWEBActivity web = setupActivity(RechargeReportWEBActivity.class);
		assertEquals("Recharge Report", view(web, R.id.page_title).getText());
		WebView page = web.findViewById(R.id.webView1);
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		assertFalse(getLatestDialog().isShowing());
	}

	@Test
	public void reportSaysNoDataOrRetriesOnceWhenTheServerIsDown() throws Exception {
		RechargeReportActivity report = openAs("8801000002", RechargeReportActivity.class);
		// With no recharges the report API returns [], which the fetch reports as code 4.
		await(() -> report.noDataLayout.getVisibility() == View.VISIBLE);
		// With the server stopped both requests fail, giving codes 1 and 2 and their two toasts.
		server.stop();
		setupActivity(RechargeReportActivity.class);
		awaitToast("Could not load the report, trying again");
		awaitToast("Could not load the report, please try later");
	}
}
