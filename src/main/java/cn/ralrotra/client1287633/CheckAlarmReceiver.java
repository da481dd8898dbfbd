/*
 * Handles the repeating broadcast that CheckNewService schedules. It returns early unless
 * background notifications are on, the intent carries this app's AppID, the network passes
 * CheckIsNetworkConnect and the current hour is inside the allowed window. It then starts a thread
 * that asks Content.NewCheck for content after the stored lastID and saves the returned NewLastID.
 * When NewCount is nonzero it posts a notification that opens AlarmAlert with the push details.
 */
package cn.ralrotra.client1287633;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.ralrotra.client1287633.api.Content;
import cn.ralrotra.client1287633.api.LogPrint;
import cn.ralrotra.client1287633.api.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckAlarmReceiver extends BroadcastReceiver {
	/**
	 * Assigned at the start of each onReceive and read by CheckIsNetworkConnect, so that method
	 * only works after onReceive has set it.
	 */
	Context _context;
	NotificationManager mNotificationManager;
	/**
	 * Held in a static field rather than preferences, so it starts again from 0 whenever the
	 * process restarts.
	 */
	public static int ShowCount = 0;  //累计提醒的新内容条数
	/**
	 * A fixed id, so each notify replaces the previous notification instead of adding another.
	 */
	static final int NOTIFY_ID = 1;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		_context = context;
		LogPrint.d("CheckNewService", "CheckAlarmReceiver:onReceive");
		
		mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		SharedPreferences options = context.getSharedPreferences("cn.ralrotra.client1287633_preferences", Context.MODE_PRIVATE);
		// When the user never set the option, the default follows the BackgroundNotification
		// resource being "1".
		boolean onbgnotification = options.getBoolean("bgnotification", context.getString(R.string.BackgroundNotification).equals("1"));
		if (!onbgnotification)
			return;
		
		//只响应带有本程序AppID的广播
		try
		{
			// getExtras() is null for an intent without extras; the resulting exception is caught
			// below and the broadcast is ignored.
			String AppID = intent.getExtras().getString("AppID");
			if (AppID == null)
			{
				LogPrint.d("CheckNewService", "CheckAlarmReceiver:Extras:AppID:null");
				return;
			}
			
			if (AppID != null && !AppID.equals("cn.ralrotra.client1287633"))
			{
				LogPrint.d("CheckNewService", "CheckAlarmReceiver:Extras:AppID:"+AppID);
				return;
			}
		}
		catch (Exception e)
		{
			return;
		}
		
		// Hours are stored as strings; with the defaults the window is 7 to 20.
		int starttime = Integer.parseInt(options.getString("starttime", "7"));
		int endtime = Integer.parseInt(options.getString("endtime", "20"));
		LogPrint.d("CheckNewService", "starttime:" + starttime +",endtime"+ endtime);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH");
		Date date = new Date();
		// "HH" yields the local hour as 0 to 23.
		int time = Integer.parseInt( sDateFormat.format(date));
		
		if (!CheckIsNetworkConnect()) {
			LogPrint.d("CheckNewService", "Network not connect");
			return;
		}
		
		// Both ends are inclusive: with 7 and 20, 20:59 passes and 21:00 is rejected.
		if (time<starttime || time>endtime)
		{
			LogPrint.d("CheckNewService", "Time error");
			return;
		}
	
		// The network check runs on its own thread so onReceive returns at once.
		new Thread() {
			@Override
			public void run() {
				try {
					LogPrint.d("CheckNewService", "Checking new content...");
					SharedPreferences options = context.getSharedPreferences("cn.ralrotra.client1287633_preferences", Context.MODE_PRIVATE);
					boolean vibrate = options.getBoolean("vibrate", false);
					// lastID is "0" until a check has saved a real id.
					String LastID = options.getString("lastID", "0");

					Model.NewCheck tuisong = Content.NewCheck(context, LastID);
					Model.Tuisong pushcontent = new Model.Tuisong();
					pushcontent.NewContent = tuisong.NewContent;
					pushcontent.NewLastID = Long.parseLong(tuisong.NewLastID);
					pushcontent.ZhuiType = tuisong.ZhuiType;
					pushcontent.ZhuiID = tuisong.ZhuiID;
					
					LogPrint.d("CheckNewService", "OK,LastID:" + tuisong.NewLastID +",newCount:"+ tuisong.NewCount);

					if (tuisong.Status.Status) {  //返回服务器正确值
						// Only a nonzero, nonempty id replaces the saved mark; a reply of "0"
						// keeps the previous lastID for the next check.
						if (!tuisong.NewLastID.equals("0") && !tuisong.NewLastID.equals("")) {
							LastID = tuisong.NewLastID;
	
							SharedPreferences.Editor editBook = options.edit();
							editBook.putString("lastID", LastID);
							editBook.commit();
						}
	
						int newCount = tuisong.NewCount;
						
						LogPrint.d("CheckNewService", "OK,LastID:" + LastID +",newCount:"+ newCount);
	
						if (newCount != 0) {
							//创建状态栏通知
							CheckAlarmReceiver.ShowCount =  CheckAlarmReceiver.ShowCount + newCount;
							int icon =  R.drawable.icon32x32; //通知图标
							CharSequence tickerText = context.getString(R.string.app_name); //通知信息
							long when = System.currentTimeMillis();
							CharSequence contentTitle = context.getString(R.string.new_) + context.getString(R.string.app_name) + context.getString(R.string.message); //通知栏标题
							CharSequence contentText = tuisong.NewContent; // 通知栏内容
	
							Intent notificationIntent = new Intent(context, AlarmAlert.class);
							
							Bundle mBundle = new Bundle();
							mBundle.putInt("SCID",pushcontent.SCID);
							mBundle.putInt("SoftID",pushcontent.SoftID);
							mBundle.putLong("NewLastID",pushcontent.NewLastID);
							mBundle.putString("NewContent",pushcontent.NewContent);
							mBundle.putInt("ZhuiType",pushcontent.ZhuiType); 
							mBundle.putInt("ZhuiID",pushcontent.ZhuiID);

							// AlarmAlert reads these extras to show the pushed item.
							notificationIntent.putExtras(mBundle);

							// Request code 0 with FLAG_UPDATE_CURRENT, so an existing PendingIntent
							// for AlarmAlert takes this batch's Bundle.
							PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							Notification notification = new Notification(icon, tickerText, when);
							// Sound is always added; vibration is added only when the "vibrate"
							// preference is on.
							notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
							
							if (vibrate)
								notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
							// Auto-cancel removes the notification once it is tapped.
							notification.flags |= Notification.FLAG_AUTO_CANCEL;
							notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
							
							LogPrint.d("CheckNewService", "Ready notify:" + newCount);
							mNotificationManager.notify(NOTIFY_ID, notification);
							
						}
					}
				} catch (Exception e) {
					// Failures are only logged; lastID is left as it was, so the next alarm
					// retries from the same mark.
					LogPrint.d("CheckNewService", "error2:"+e.getMessage());
				}
			}
		}.start();
	}
	
	/**
	 * Returns true only when there is an active network, background data is allowed, and it is
	 * either connected Wi-Fi or a connected mobile network with subtype above 0 that is not
	 * roaming; other network types return false.
	 */
	public boolean CheckIsNetworkConnect() {
		ConnectivityManager connectivityManager = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager tManager = (TelephonyManager) _context
				.getSystemService(Context.TELEPHONY_SERVICE);

		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		boolean netStatus = false;
		if (info != null && connectivityManager.getBackgroundDataSetting()) {
			int nActType = info.getType();
			int nActSubType = info.getSubtype();
			if (nActType == ConnectivityManager.TYPE_WIFI)// WIFI
			{
				netStatus = info.isConnected();
			} else if (nActType == ConnectivityManager.TYPE_MOBILE
					&& nActSubType > 0 && !tManager.isNetworkRoaming())// 移动网络,未漫游
			{
				netStatus = info.isConnected();
			}
		}
		return netStatus;
	}
}
