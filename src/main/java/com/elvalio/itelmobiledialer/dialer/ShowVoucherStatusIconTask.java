/*
 * Only narrows ShowStatusIconTask to the voucher screen.
 */
package com.elvalio.itelmobiledialer.dialer;

final class ShowVoucherStatusIconTask extends ShowStatusIconTask {
	ShowVoucherStatusIconTask(RechargeVoucherActivity activity, int icon) {
		super(activity, icon);
	}
}
