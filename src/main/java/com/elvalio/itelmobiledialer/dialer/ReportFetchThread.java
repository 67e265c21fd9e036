/*
 * Fetches the user's recharge report from the billing API and hands the rows to the report screen.
 * The same Runnable runs twice: first on a worker thread, where it downloads and parses the JSON
 * array and keeps the rows in fetchedItems, then, posted to the given Handler, where it adds them
 * to reportItems, sorts them newest first and refreshes the adapter. Failures go to the callback
 * with the codes ReportCallback lists.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.net.Uri;
import android.os.Handler;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CreditTransferTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class ReportFetchThread implements Runnable {
	private final RechargeReportActivity activity;
	private final Handler handler;
	private int requestCount;
	private final String username;
	private final String password;
	private final ArrayList<ReportItem> reportItems;
	private final ReportCallback callback;
	private ArrayList<ReportItem> fetchedItems;

	public ReportFetchThread(RechargeReportActivity activity, Handler handler, int requestCount, String username, String password,
			ArrayList<ReportItem> reportItems, ReportCallback callback) {
		this.activity = activity;
		this.handler = handler;
		this.requestCount = requestCount;
		this.username = username;
		this.password = password;
		this.reportItems = reportItems;
		this.callback = callback;
	}

	public void run() {
		if (this.fetchedItems != null) { // back on the main thread
			this.reportItems.addAll(this.fetchedItems);
			Collections.sort(this.reportItems, new ReportItem());
			this.activity.reportAdapter.notifyDataSetChanged();
			return;
		}
		String url = SIPProvider.getConfig().billingUrl.trim() + "api/rechargeReportAPI.jsp?username=" + Uri.encode(this.username)
				+ "&password=" + Uri.encode(this.password);
		String body = null;
		// With requestCount starting at 0, a first failure reports 1 and loops for one retry; a
		// second reports 2 and gives up.
		while (body == null) {
			try {
				body = CreditTransferTask.get(url);
			} catch (IOException e) {
				this.requestCount++;
				this.callback.onRequestFailed(this.requestCount);
				if (this.requestCount >= 2) {
					return;
				}
			}
		}
		ArrayList<ReportItem> items = new ArrayList<ReportItem>();
		try {
			JSONArray array = new JSONArray(body);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				items.add(new ReportItem(item.getString("date"), item.getString("amount"), item.getString("type")));
			}
		} catch (JSONException e) {
			// A body that is not a JSON array, such as a plain-text error, or a row lacking date,
			// amount or type ends here.
			this.callback.onRequestFailed(3);
			return;
		}
		if (items.isEmpty()) {
			this.callback.onRequestFailed(4);
		} else {
			this.fetchedItems = items;
			this.handler.post(this);
		}
	}
}
