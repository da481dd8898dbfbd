package cn.ralrotra.client1287633.api;

import android.content.Context;

import org.json.JSONObject;

public class User {
	/**
	 * Asks the server to rename the account that URLParam.LoginStr names. On success the answer
	 * holds the account's new login string.
	 */
	public static Model.LoginStatusInfo UserNameEdit(Context context, String password, String newName) throws Exception {
		JSONObject answer = URLParam.Post(context, "UserNameEdit", "Password", password, "NewName", newName);
		Model.LoginStatusInfo info = new Model.LoginStatusInfo();
		info.Status = new Model.StatusInfo(answer);
		info.LoginStr = answer.optString("LoginStr");
		return info;
	}
}
