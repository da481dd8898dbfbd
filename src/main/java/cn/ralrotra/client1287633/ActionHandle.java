package cn.ralrotra.client1287633;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.ralrotra.client1287633.api.Model;

public class ActionHandle {
	/**
	 * The intent for an action. A link action opens its web address outside the app, and its
	 * intent carries flags 10239, which ContentActivityGroup starts on their own. Any other action
	 * is the account screen, which the tab screen hosts. param is not used by these actions.
	 */
	public static Intent GetIntent(Context context, Model.ActionItem action, String param) {
		if (!action.URL.equals("")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.URL));
			intent.setFlags(10239);
			return intent;
		}
		return new Intent(context, ChangeUsernameActivity.class);
	}
}
