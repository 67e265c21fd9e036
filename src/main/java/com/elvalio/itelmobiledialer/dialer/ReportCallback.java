/*
 * Receives each failed report fetch from ReportFetchThread, as a code.
 */
package com.elvalio.itelmobiledialer.dialer;

// Why the report failed: 1 first request, 2 retry, 3 unreadable answer, 4 no recharges.
public interface ReportCallback {
	void onRequestFailed(int failedRequestType);
}
