/*
 * Only narrows ShowStatusTextTask to the share credit screen.
 */
package com.elvalio.itelmobiledialer.dialer;

final class ShowShareStatusTextTask extends ShowStatusTextTask {
	ShowShareStatusTextTask(RechargeShareCreditActivity activity, String text) {
		super(activity, text);
	}
}
