/*
 * Holds one recharge row as three display strings.
 */
package com.elvalio.itelmobiledialer.dialer;

import java.util.Comparator;

// One recharge; as a Comparator it puts the newest first.
public class ReportItem implements Comparator<ReportItem> {
	String date;
	String amount;
	String type;

	public ReportItem() {
	}

	public ReportItem(String date, String amount, String type) {
		this.date = date;
		this.amount = amount;
		this.type = type;
	}

	public int compare(ReportItem first, ReportItem second) {
		// Dates compare as plain text, reversed, so newest-first holds only while all dates share
		// one fixed-width, year-first format.
		return second.date.compareTo(first.date);
	}
}
