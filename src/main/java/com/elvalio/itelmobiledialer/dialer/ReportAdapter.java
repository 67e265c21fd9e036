/*
 * Renders ReportItem rows for the recharge report list, filling the date, amount and type views of
 * one row layout per item.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobiledialer.firetel_54849.R;

import java.util.ArrayList;

public class ReportAdapter extends ArrayAdapter<ReportItem> {
	private final LayoutInflater inflater;

	/**
	 * ArrayAdapter keeps the given list itself, so rows that ReportFetchThread adds to that same
	 * list show after notifyDataSetChanged.
	 */
	public ReportAdapter(Context context, LayoutInflater inflater, ArrayList<ReportItem> items) {
		super(context, R.layout.recharge_report_row, items);
		this.inflater = inflater;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when offered; inflating without attaching lets ListView add the
		// row itself.
		View row = convertView != null ? convertView : this.inflater.inflate(R.layout.recharge_report_row, parent, false);
		ReportItem item = getItem(position);
		((TextView) row.findViewById(R.id.report_date)).setText(item.date);
		((TextView) row.findViewById(R.id.report_amount)).setText(item.amount);
		((TextView) row.findViewById(R.id.report_type)).setText(item.type);
		return row;
	}
}
