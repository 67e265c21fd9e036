/*
 * Sends a voucher redemption or a credit transfer to the billing API as one GET, and offers get to
 * other callers. The task runs twice: first on its own thread, fetching the answer text, then
 * through runOnUiThread, where the non-null answer makes it show that text as a long Toast.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

public class CreditTransferTask implements Runnable {
	private final Activity activity;
	private String url;
	private String answer;

	public CreditTransferTask(Activity activity) {
		this.activity = activity;
	}

	public void redeemVoucher(String apiUrl, String username, String password, String cardNumber, String amount) {
		send(apiUrl, "voucher", username, password, cardNumber, amount);
	}

	public void transferCredit(String apiUrl, String username, String password, String number, String amount) {
		send(apiUrl, "transfer", username, password, number, amount);
	}

	private void send(String apiUrl, String action, String username, String password, String number, String amount) {
		// apiUrl must already end with ? or & because action= is appended directly.
		this.url = apiUrl + "action=" + action + "&username=" + Uri.encode(username) + "&password=" + Uri.encode(password)
				+ "&number=" + Uri.encode(number) + "&amount=" + Uri.encode(amount);
		new Thread(this).start();
	}

	public void run() {
		if (this.answer != null) { // back on the main thread
			Toast.makeText(this.activity, this.answer, Toast.LENGTH_LONG).show();
			return;
		}
		try {
			this.answer = get(this.url);
		} catch (IOException e) {
			this.answer = "Could not reach the server: " + e.getMessage();
		}
		this.activity.runOnUiThread(this);
	}

	// The body of a GET answered with 200; any other answer or a broken connection is an IOException.
	public static String get(String url) throws IOException {
		// \A matches only at the start of input, so the whole body is one token; an empty body
		// gives an empty string.
		Scanner body = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		String text = body.hasNext() ? body.next().trim() : "";
		body.close();
		return text;
	}
}
