/*
 * Shows a one-button alert titled with the app's name and closes the activity when that alert is
 * dismissed in either way.
 */
package cn.ralrotra.client1287633;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Opened from the new-content notification: shows the NewContent that CheckAlarmReceiver puts in
 * the intent's Bundle.
 */
public class AlarmAlert extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity sets no layout, so the dialog is all it shows. Both the OK button and a
		// cancel such as the back key call finish(), so no empty screen is left behind.
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(getIntent().getExtras().getString("NewContent"))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}
}
