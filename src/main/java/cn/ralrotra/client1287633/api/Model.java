package cn.ralrotra.client1287633.api;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The app's data: menus and their actions, which travel as intent extras, and the server's answers.
 */
public class Model {
	public static class ActionItem implements Serializable {
		public int ActionID;
		public String ActionName = "";
		/** Address of an icon that replaces the bundled one, "" for none. */
		public String IMG = "";
		public boolean DefaultAction;
		/** The web address that a link action opens, "" for the app's own screens. */
		public String URL = "";
	}

	public static class MItem implements Serializable {
		public String Title = "";
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();
	}

	public static class ZIDInfo implements Serializable {
		public String ZName = "";
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();
	}

	/** Whether the server did what was asked, and its message. */
	public static class StatusInfo {
		public boolean Status;
		public String ReturnCode;

		StatusInfo(JSONObject answer) {
			Status = answer.optBoolean("Status");
			ReturnCode = answer.optString("ReturnCode");
		}
	}

	public static class LoginStatusInfo {
		public StatusInfo Status;
		public String LoginStr;
	}

	public static class NewCheck {
		public StatusInfo Status;
		public String NewLastID;
		public int NewCount;
		public String NewContent;
		public int ZhuiType;
		public int ZhuiID;
	}

	/** New content as the notification hands it to AlarmAlert. */
	public static class Tuisong {
		public int SCID;
		public int SoftID;
		public long NewLastID;
		public String NewContent;
		public int ZhuiType;
		public int ZhuiID;
	}
}
