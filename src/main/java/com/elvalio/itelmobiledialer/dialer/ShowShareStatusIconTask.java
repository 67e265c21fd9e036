/*
 * Only narrows ShowStatusIconTask to the share credit screen.
 */
package com.elvalio.itelmobiledialer.dialer;

final class ShowShareStatusIconTask extends ShowStatusIconTask {
	ShowShareStatusIconTask(RechargeShareCreditActivity activity, int icon) {
		super(activity, icon);
	}
}
