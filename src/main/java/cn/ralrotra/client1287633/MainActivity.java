/*
 * Starts the new-content check service, then builds a two-action menu in code and hands it to the
 * tab screen as the mitem extra. Afterwards the launcher finishes itself, so it does not stay
 * under the tab screen.
 */
package cn.ralrotra.client1287633;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.ralrotra.client1287633.api.Model;

/**
 * The launcher: starts the background check and opens the tab screen with the app's menu.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, CheckNewService.class));

		Model.MItem mitem = new Model.MItem();
		mitem.Title = getString(R.string.app_name);
		Model.ActionItem account = new Model.ActionItem();
		account.ActionID = 1;
		account.ActionName = getString(R.string.account);
		// Only the account action is marked default, so the tab screen opens on it. The website
		// action has a URL, so ActionHandle turns it into a browser intent instead of a hosted
		// screen.
		account.DefaultAction = true;
		mitem.ActionItems.add(account);
		Model.ActionItem website = new Model.ActionItem();
		website.ActionID = 2;
		website.ActionName = getString(R.string.website);
		website.URL = getString(R.string.ServerURL);
		mitem.ActionItems.add(website);

		Intent intent = new Intent(this, ContentActivityGroup.class);
		intent.putExtra("mitem", mitem);
		startActivity(intent);
		// Finishing right after startActivity means pressing back in the tab screen does not come
		// back to this empty launcher.
		finish();
	}
}
