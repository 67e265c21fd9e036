/*
 * Only narrows ShowStatusTextTask to the voucher screen.
 */
package com.elvalio.itelmobiledialer.dialer;

final class ShowVoucherStatusTextTask extends ShowStatusTextTask {
	ShowVoucherStatusTextTask(RechargeVoucherActivity activity, String text) {
		super(activity, text);
	}
}
