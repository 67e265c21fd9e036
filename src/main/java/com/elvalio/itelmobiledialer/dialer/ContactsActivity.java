/*
 * Lists every phone number on the device with its contact name and, on a tap, returns that name
 * and number as the "name" and "number" extras of an OK result, then closes.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class ContactsActivity extends ListActivity {
	private Cursor cursor;

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		String[] columns = { Phone.DISPLAY_NAME, Phone.NUMBER };
		// The projection order fixes the indexes read on a tap (1 name, 2 number), and _ID is
		// included because SimpleCursorAdapter needs an _id column.
		this.cursor = getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, this.cursor, columns,
				new int[] { android.R.id.text1, android.R.id.text2 }, 0));
	}

	protected void onListItemClick(ListView paramListView, View paramView, int paramInt, long paramLong) {
		this.cursor.moveToPosition(paramInt);
		Intent intent = new Intent();
		intent.putExtra("name", this.cursor.getString(1));
		intent.putExtra("number", this.cursor.getString(2));
		setResult(RESULT_OK, intent);
		finish();
	}
}
