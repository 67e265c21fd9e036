package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Sends a voucher or a credit transfer to the billing API off the main thread and shows its answer.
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
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8").trim();
		} finally {
			connection.disconnect();
		}
	}
}
