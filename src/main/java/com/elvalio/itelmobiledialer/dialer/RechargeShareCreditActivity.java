/*
 * Transfers credit from the logged-in account to another number through the billing server's
 * addFundAPI endpoint. The target number can be typed or picked with ContactsActivity, whose
 * result is reduced to digits. The amount and the password typed here are checked for blanks and a
 * zero amount before CreditTransferTask sends them with the stored username. The SIP status text
 * and icon are copied in at start, and ShareCreditReceiver listens on the dialpad broadcast action
 * until onDestroy.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mobiledialer.firetel_54849.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CreditTransferTask;

public class RechargeShareCreditActivity extends Activity
{
  ImageButton contactPickerButton;
  private BroadcastReceiver shareCreditReceiver = new ShareCreditReceiver(this);
  private Handler handler;
  /**
   * Evaluated when the activity object is constructed, before onCreate, so SIPProvider's config
   * must already be loaded.
   */
  private String apiUrl = SIPProvider.getConfig().billingUrl.trim() + "api/addFundAPI.jsp?";
  
  EditText transactionNumberField;
  EditText amountField;
  EditText passwordField;
  
  private SharedPreferences prefs;
  private String username;

  private final class ContactPickerClickListener
    implements View.OnClickListener
  {
    public final void onClick(View paramView)
    {
    	// Request code 1 is the one onActivityResult checks to recognise the picked contact.
    	startActivityForResult(new Intent(getApplicationContext(), ContactsActivity.class), 1);	
    }
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.recharge_share_credit_layout_vivatel);
    // Created on the main thread before the status methods below post to it; calling them earlier
    // would find a null handler.
    handler = new Handler();
    
    prefs = getApplicationContext().getSharedPreferences("MobileDialer", MODE_PRIVATE);
    username = prefs.getString("username", "");
    
    transactionNumberField = ((EditText)findViewById(R.id.transaction_number));
    amountField = ((EditText)findViewById(R.id.amount));
    passwordField = (EditText) findViewById(R.id.password_layout);
    contactPickerButton = (ImageButton)findViewById(R.id.contact_picker);
    contactPickerButton.setOnClickListener(new ContactPickerClickListener());
    LocalBroadcastManager.getInstance(this).registerReceiver(this.shareCreditReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
    this.showShareStatusText(ITelMobileDialerGUI.statusText);
    setShareStatusIcon(SIPProvider.registered);
    Log.i("dev-test","RechargeShareCreditActivity url "+apiUrl);
  }

  protected void onDestroy()
  {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.shareCreditReceiver);
    super.onDestroy();
  }

  public final void showShareStatusText(String paramString)
  {
    this.handler.post(new ShowShareStatusTextTask(this, paramString));
  }

  public final void setShareStatusIcon(boolean paramBoolean)
  {
    this.handler.post(new ShowShareStatusIconTask(this, paramBoolean ? R.drawable.active : R.drawable.inactive));
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  
	  // Only an OK result for request 1 with data is used; a cancelled pick leaves the field
	  // unchanged.
	  if(resultCode == Activity.RESULT_OK) {
		  if(requestCode == 1) {
			  if(data != null) { 
				 String name = data.getStringExtra("name");
				 String number = data.getStringExtra("number");
				 Log.e("dev-contact", name+" "+number);
				 // Every non-digit is dropped, e.g. "+1 (555) 010-2" becomes "15550102".
				 String numberOnly= number.replaceAll("\\D", "");
				 transactionNumberField.setText(numberOnly);
			  }
		  }
	  }
		
	}

  /**
   * Handles the confirm and cancel buttons by view id; other ids do nothing.
   */
  public void onClick(View paramView)
  {
    switch (paramView.getId()) {
	    case R.id.confirm: {
			String number = transactionNumberField.getText().toString();
			String amount = amountField.getText().toString();
			String password = passwordField.getText().toString();
		
					if (number.length() == 0 || amount.length() == 0
							|| password.length() == 0) {
					
				Toast.makeText(this, "Please fill out all the information needed",
						Toast.LENGTH_SHORT).show();
			} 
			else {
				
			    // Only the exact text "0" is caught here; any other non-empty amount goes to
			    // CreditTransferTask unchanged.
			    if(amount.equalsIgnoreCase("0")){
			    	Toast.makeText(this, "Amount must be greater than 0",
			    			Toast.LENGTH_SHORT).show();
			    	return;
			    	}
				
				// The password typed on this screen is sent, not the stored one.
				new CreditTransferTask(this).transferCredit(apiUrl, username, password, number, amount);
			}
	
			break;
		}
		case R.id.cancel_button: {
			finish();
			break;
		}
    }
  }
}
