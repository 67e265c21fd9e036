package com.elvalio.itelmobiledialer.dialer;

// Told by ReportFetchThread why the report could not be shown: 1 first request failed,
// 2 the retry failed, 3 the answer could not be read, 4 no recharges.
public interface ReportCallback {
	void onRequestFailed(int failedRequestType);
}
