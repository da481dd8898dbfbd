/*
 * Lets a signed-in user change their username. The confirm button reads the password and the new
 * name, calls User.UserNameEdit on a background thread, and shows the returned code in a toast
 * through the main-thread handler. On success it puts the new login string in URLParam.LoginStr
 * and in the "login" preferences, together with the new name, and then closes. onCreate, onResume
 * and onPause each report to the analytics SDK chosen by the AnalyticsType string resource.
 */
package cn.ralrotra.client1287633;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ralrotra.client1287633.api.Model;
import cn.ralrotra.client1287633.api.URLParam;
import cn.ralrotra.client1287633.api.User;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

public class ChangeUsernameActivity extends Activity {
	/**
	 * Built during construction on the main thread, so runnables posted to it run there; the
	 * worker thread uses it because it may not touch UI itself.
	 */
	private Handler handler = new Handler();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onCreate(this);
		}
		
    	MyApplication.mApp.addActivity(this);
        setContentView(R.layout.cname);
        final EditText cpwd = (EditText) findViewById(R.id.cpwd);
        final EditText newname = (EditText) findViewById(R.id.newname);
        Button confirmbutton = (Button)findViewById(R.id.mnameconfirm);
        confirmbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click starts its own thread, so repeated clicks send repeated requests.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final String pwd = cpwd.getText().toString();
							final String nname = newname.getText().toString();
							// Any exception from this request, or from reading fields of its
							// result, lands in the catch below and is shown as a toast of its
							// message.
							final Model.LoginStatusInfo loginresult = User.UserNameEdit(ChangeUsernameActivity.this,pwd,nname);
							final String returncode = loginresult.Status.ReturnCode;
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ChangeUsernameActivity.this, returncode, Toast.LENGTH_LONG).show();
								}
							});
							// The "login" preferences written here are where ContentActivityGroup
							// reloads loginstr when the in-memory copy is empty.
							if(loginresult.Status.Status){
								URLParam.LoginStr = loginresult.LoginStr;
								SharedPreferences saveBook = getSharedPreferences("login", MODE_PRIVATE);
								SharedPreferences.Editor editBook = saveBook.edit();
								editBook.putString("loginstr", loginresult.LoginStr);
								editBook.putString("username", nname);
								editBook.commit();
                    		    // The screen closes only on success; on failure the user stays to
                    		    // retry.
                    		    finish();
                            }
						} catch (final Exception e) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ChangeUsernameActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
       	    }
		});
		
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// "1" and "2" select different SDKs; any other value records nothing.
		if (getString(R.string.AnalyticsType).equals("1")) {
			NdAnalytics.onStartSession(this);
		} else if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getString(R.string.AnalyticsType).equals("1")) {
			NdAnalytics.onStopSession(this);
		} else if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onPause(this);
		}
	}
	
}
