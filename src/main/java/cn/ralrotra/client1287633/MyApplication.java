/*
 * Keeps a process-wide reference to the Application in mApp, set in onCreate, together with a list
 * that activities add themselves to.
 */
package cn.ralrotra.client1287633;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

/**
 * The application. Every screen adds itself here with MyApplication.mApp.addActivity(this).
 */
public class MyApplication extends Application {
	/**
	 * Null until onCreate has run, so static callers rely on the Application being created first.
	 */
	public static MyApplication mApp;
	private ArrayList<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
