package cn.ralrotra.client1287633;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as its host runs it here (see README): the stub server runs, the launcher is
 * created and resumed, and what the first screen shows is printed. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Host.allowActivityGroup();
		StubServer server = Host.startServer(new File("stubs/data"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().resume().get();
		// Signing in belongs to the larger program: store the first account's login as it would.
		SharedPreferences login = main.getSharedPreferences("login", Context.MODE_PRIVATE);
		if (login.getString("loginstr", "").equals(""))
			login.edit().putString("loginstr", Files.readAllLines(Paths.get("stubs/data/accounts.txt")).get(0).split("\t")[2]).commit();
		ContentActivityGroup group = Robolectric.buildActivity(ContentActivityGroup.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		System.out.println("ContentActivityGroup: " + group.getTitle());
		GridView bar = group.findViewById(R.id.TopBar);
		for (int i = 0; i < bar.getChildCount(); i++)
			System.out.println("Tab: " + ((TextView) bar.getChildAt(i).findViewById(R.id.tabtext)).getText()
					+ (((ColorDrawable) bar.getChildAt(i).getBackground()).getColor() == group.getColor(R.color.navitempressColor)
					? " (selected, hosts " + group.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName() + ")" : ""));
		server.stop();
	}
}
