package cn.ralrotra.client1287633.api;

import android.content.Context;

import org.json.JSONObject;

public class Content {
	/**
	 * Asks the server for content newer than lastID: how many items, the largest id and the
	 * newest item.
	 */
	public static Model.NewCheck NewCheck(Context context, String lastID) throws Exception {
		JSONObject answer = URLParam.Post(context, "NewCheck", "LastID", lastID);
		Model.NewCheck check = new Model.NewCheck();
		check.Status = new Model.StatusInfo(answer);
		check.NewLastID = answer.optString("NewLastID");
		check.NewCount = answer.optInt("NewCount");
		check.NewContent = answer.optString("NewContent");
		check.ZhuiType = answer.optInt("ZhuiType");
		check.ZhuiID = answer.optInt("ZhuiID");
		return check;
	}
}
