/*
 * Robolectric tests of the tab screen, which builds one tab per ActionItem from a menu passed as
 * the mitem or zidinfo extra. The helpers build action items, open the screen with a menu and
 * fetch a tab view from the TopBar grid. assertSelected checks three things: exactly one tab has
 * the pressed colour, the hosted activity's id is "subActivity" plus that tab's index, and its
 * decor view is the container's first child. The tests cover choosing the default or the first
 * tab, link tabs that start an outside intent without switching, the icon sources, and which
 * analytics calls are logged.
 */
package cn.ralrotra.client1287633;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralrotra.client1287633.api.Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

import java.io.File;

import java.io.Serializable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityGroupTest {
	StubServer server;

	@Before
	public void setUp() throws Exception {
		Host.allowActivityGroup();
		server = Host.startServer(new File("stubs/data"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The name is "Tab " plus the id, which lets a test find a given action's label.
	 */
	static Model.ActionItem action(int id, String url, String img, boolean isDefault) {
		Model.ActionItem action = new Model.ActionItem();
		action.ActionID = id;
		action.ActionName = "Tab " + id;
		action.URL = url;
		action.IMG = img;
		action.DefaultAction = isDefault;
		return action;
	}

	static ContentActivityGroup open(String extra, Serializable menu) {
		return Robolectric.buildActivity(ContentActivityGroup.class, new Intent().putExtra(extra, menu)).setup().get();
	}

	static View tab(ContentActivityGroup group, int index) {
		return ((GridView) group.findViewById(R.id.TopBar)).getChildAt(index);
	}

	/** Asserts that the tab at index is the only highlighted one and that its screen is hosted. */
	static void assertSelected(ContentActivityGroup group, int index) {
		// Idling first lets any tab switch posted to the main looper run before the colours and
		// the hosted activity are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < ((GridView) group.findViewById(R.id.TopBar)).getChildCount(); i++)
			assertEquals(group.getColor(i == index ? R.color.navitempressColor : R.color.navitemunpressColor),
					((ColorDrawable) tab(group, i).getBackground()).getColor());
		// For example, the tab at index 2 must be hosted as subActivity2.
		assertEquals("subActivity" + index, group.getLocalActivityManager().getCurrentId());
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof ChangeUsernameActivity);
		assertSame(group.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(), group.container.getChildAt(0));
	}

	@Test
	public void tabsSelectTheDefaultActionAndSwitchOnTap() {
		Model.MItem menu = new Model.MItem();
		menu.ActionItems.add(action(1, "", "", false));
		menu.ActionItems.add(action(2, "http://example.org/", "", false));
		// Action 3 is the only default, so the tab at index 2 is selected on open instead of the
		// first tab.
		menu.ActionItems.add(action(3, "", "", true));
		ContentActivityGroup group = open("mitem", menu);
		assertEquals("Tab 2", ((TextView) tab(group, 1).findViewById(R.id.tabtext)).getText().toString());
		assertSelected(group, 2);

		tab(group, 0).performClick();
		assertSelected(group, 0);

		// Tab 1 has a URL, so a tap starts the view intent that ActionHandle builds with flags
		// 10239. Tab 0's screen stays hosted, and the container still holds one child.
		tab(group, 1).performClick();
		Intent link = shadowOf(group).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://example.org/", link.getDataString());
		assertEquals(10239, link.getFlags());
		assertEquals("subActivity0", group.getLocalActivityManager().getCurrentId());
		assertEquals(1, group.container.getChildCount());
	}

	@Test
	public void zidinfoWithNoDefaultSelectsTheFirstTab() {
		Model.ZIDInfo zid = new Model.ZIDInfo();
		// Neither action is default, so the first tab is selected.
		zid.ActionItems.add(action(1, "", "", false));
		zid.ActionItems.add(action(3, "", "", false));
		assertSelected(open("zidinfo", zid), 0);
	}

	static Drawable icon(ContentActivityGroup group, int index) {
		return ((ImageView) tab(group, index).findViewById(R.id.tabicon)).getDrawable();
	}

	@Test
	public void iconsComeFromTheDrawablesOrTheServer() throws Exception {
		final Model.MItem menu = new Model.MItem();
		String server = RuntimeEnvironment.getApplication().getString(R.string.ServerURL);
		// With no IMG, the first tab shows the bundled toolbar_0 drawable. Action 8's tabicon.png
		// is served from the StubServer's data folder. missing.png gets a 404, so the download
		// fails and the default icon drawable is used.
		menu.ActionItems.add(action(7, "", "", true));
		menu.ActionItems.add(action(8, "", server + "tabicon.png", false));
		menu.ActionItems.add(action(9, "", server + "missing.png", false));
		final ContentActivityGroup[] group = new ContentActivityGroup[1];
		// The icons download on unnamed threads, so the screen is opened inside runAndJoin. The
		// idle after it runs the posts that set the images.
		Host.runAndJoin(new Runnable() {
			public void run() {
				group[0] = open("mitem", menu);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.toolbar_0, shadowOf(icon(group[0], 0)).getCreatedFromResId());
		assertEquals(Color.rgb(156, 39, 176), ((BitmapDrawable) icon(group[0], 1)).getBitmap().getPixel(0, 0));
		assertEquals(R.drawable.icon, shadowOf(icon(group[0], 2)).getCreatedFromResId());
	}

	@Test
	public void analyticsTypeOneSendsSessionsToNdAnalytics() {
		Model.MItem menu = new Model.MItem();
		menu.ActionItems.add(action(1, "", "", true));
		// Setup followed by pause runs the activity's resume and pause hooks. A session start and
		// a session stop must then be logged under NdAnalytics, and nothing under MobileProbe.
		Robolectric.buildActivity(ContentActivityGroup.class, new Intent().putExtra("mitem", menu)).setup().pause();
		String calls = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NdAnalytics"))
			calls += item.msg + ";";
		assertTrue(calls.contains("onStartSession ContentActivityGroup;"));
		assertTrue(calls.contains("onStopSession ContentActivityGroup;"));
		assertTrue(ShadowLog.getLogsForTag("MobileProbe").isEmpty());
	}
}
