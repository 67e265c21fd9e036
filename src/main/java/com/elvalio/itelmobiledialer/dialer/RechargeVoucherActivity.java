/*
 * Redeems a recharge voucher: the entered card number is sent with the stored username and
 * password to the billing server's addFundAPI endpoint through CreditTransferTask.redeemVoucher.
 * VoucherReceiver listens on the dialpad broadcast action between onCreate and onDestroy, and the
 * SIP status text and icon are posted through the handler at start.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobiledialer.firetel_54849.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CreditTransferTask;

public class RechargeVoucherActivity extends Activity
{
  private Handler handler;
  private BroadcastReceiver voucherReceiver = new VoucherReceiver(this);
  /**
   * Built at construction time from SIPProvider's config, so that config must exist before this
   * activity is created.
   */
  private String apiUrl = SIPProvider.getConfig().billingUrl.trim() + "api/addFundAPI.jsp?";
  
  private SharedPreferences prefs = null;
  
  private String username;
  private String password;
  EditText cardNumberField;
  
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_recharge_by_voucher);
    // Must exist before showVoucherStatusText and setVoucherStatusIcon run, since both post to it.
    handler = new Handler();
    cardNumberField = (EditText) findViewById(R.id.cardNumber);
    
    prefs = getApplicationContext().getSharedPreferences("MobileDialer", MODE_PRIVATE);
    username = prefs.getString("username", "");
    password = prefs.getString("password", "");
    
    LocalBroadcastManager.getInstance(this).registerReceiver(this.voucherReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
    this.showVoucherStatusText(ITelMobileDialerGUI.statusText);
    setVoucherStatusIcon(SIPProvider.registered);
    Log.i("dev-test","RechargeVoucher url "+apiUrl);
  }

  protected void onDestroy()
  {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.voucherReceiver);
    super.onDestroy();
  }

  public final void showVoucherStatusText(String paramString) {
	    this.handler.post(new ShowVoucherStatusTextTask(this, paramString));
	  }

	  public final void setVoucherStatusIcon(boolean paramBoolean) {
	    this.handler.post(new ShowVoucherStatusIconTask(this, paramBoolean ? R.drawable.active : R.drawable.inactive));
	  }

  public void onClick(View paramView)
  {
    switch (paramView.getId()) {
    case R.id.cancel_button:
    	onBackPressed();
    	break;
    case R.id.confirm: {
		String cardNumber = cardNumberField.getText().toString();
		
		// Only emptiness is checked; the number is passed on as typed.
		if (cardNumber.length() == 0) {
			Toast.makeText(this, "Please fill out all the information needed",
					Toast.LENGTH_SHORT).show();
		} 
		else {
			// An empty string fills the last argument. The field is cleared right after the
			// request starts, so a second tap hits the empty check instead of resending the same
			// card.
			new CreditTransferTask(this).redeemVoucher(apiUrl, username, password, cardNumber, "");
			cardNumberField.setText("");
		}
		break;
    }
    }
  }
}
