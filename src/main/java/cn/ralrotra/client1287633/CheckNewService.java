/*
 * Schedules the periodic new-content check. When it is created with background notifications on,
 * it arms a repeating wakeup alarm that broadcasts to CheckAlarmReceiver with this app's AppID.
 * When it is destroyed it cancels that alarm. Binding returns a LocalBinder that hands out the
 * service instance.
 */
package cn.ralrotra.client1287633;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import cn.ralrotra.client1287633.api.LogPrint;

public class CheckNewService extends Service  {
    /**
     * The default is 6 hours in milliseconds, 21,600,000. It is static, so a value loaded in
     * onCreate also becomes the fallback for the next read in the same process.
     */
    static long interval = 6 * 60 * 60 * 1000;
    AlarmManager am = null;
    PendingIntent pii = null;
    @Override
    public IBinder onBind(Intent intent) {
    	LogPrint.d("CheckNewService", "service onBind");
        return mBinder;
    }
    @Override
    public void onCreate() {
    	LogPrint.d("CheckNewService", "service create");
    	SharedPreferences options = getSharedPreferences("cn.ralrotra.client1287633_preferences", MODE_PRIVATE);
    	boolean onbgnotification = options.getBoolean("bgnotification", getString(R.string.BackgroundNotification).equals("1"));
    	if (onbgnotification)
    	{
	    	LogPrint.d("CheckNewService", "startING");
	    	// The preference holds the period in milliseconds, as a string.
	    	interval = Long.parseLong(options.getString("interval", String.valueOf(interval)));
	    	LogPrint.d("CheckNewService", "interval:" + interval);
	    	
	        Intent newIntent = new Intent(CheckNewService.this,
	                CheckAlarmReceiver.class);
	        // CheckAlarmReceiver ignores broadcasts that lack this AppID.
	        newIntent.putExtra("AppID","cn.ralrotra.client1287633");
	        am = (AlarmManager) getSystemService(ALARM_SERVICE);
	        // Request code 0 with FLAG_UPDATE_CURRENT gives back the same PendingIntent, so
	        // creating the service again replaces the alarm rather than adding a second one.
	        pii = PendingIntent.getBroadcast(CheckNewService.this, 0, newIntent,
	                PendingIntent.FLAG_UPDATE_CURRENT);
	        // The first broadcast fires right away and later ones every interval;
	        // ELAPSED_REALTIME_WAKEUP wakes the device for each.
	        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), interval, pii);
    	}
    	else
    	{
    		LogPrint.d("CheckNewService", "service:bgnotification"+" false");
    	}
    }

    public class LocalBinder extends Binder {
        CheckNewService getService() {
            return CheckNewService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
	@Override
	public void onDestroy() {
		LogPrint.d("CheckNewService", "onDestroy");
		// Both stay null when background notifications were off at creation, and then there is
		// nothing to cancel.
		if (am != null && pii != null)
		{
			am.cancel(pii); //取消定时服务
		}
		super.onDestroy();
	}
	

}
