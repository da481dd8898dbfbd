/*
 * Robolectric tests of the account rename screen as the tab screen hosts it, run against a
 * StubServer loaded from stubs/data. setUp stores alice's login string as the loginstr preference
 * and opens the app as the launcher does. rename fills the password and new-name fields, clicks
 * confirm, and waits for the request thread and then the main looper. A successful rename must
 * store the server's new login string and the name, update URLParam.LoginStr and finish the
 * screen. Refused renames must show the server's reason and change nothing.
 */
package cn.ralrotra.client1287633;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import cn.ralrotra.client1287633.api.URLParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeUsernameActivityTest {
	StubServer server;
	SharedPreferences login;
	ContentActivityGroup group;

	@Before
	public void setUp() throws Exception {
		Host.allowActivityGroup();
		server = Host.startServer(new File("stubs/data"));
		// Cleared so that the rename can only reach alice's account if the screen takes its login
		// from the loginstr preference written next.
		URLParam.LoginStr = "";
		login = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
		login.edit().putString("loginstr", "login-alice").commit();
		// The tab screen as the app's start opens it, hosting the account screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		group = Robolectric.buildActivity(ContentActivityGroup.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	ChangeUsernameActivity rename(String password, String newName) throws Exception {
		final ChangeUsernameActivity screen = (ChangeUsernameActivity) group.getLocalActivityManager().getCurrentActivity();
		((EditText) screen.findViewById(R.id.cpwd)).setText(password);
		((EditText) screen.findViewById(R.id.newname)).setText(newName);
		// The request runs off the main thread, so runAndJoin waits for any unnamed thread the
		// click starts. The idle after it then runs what that thread posted back, such as the
		// toast.
		Host.runAndJoin(new Runnable() {
			public void run() {
				screen.findViewById(R.id.mnameconfirm).performClick();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void renameSavesTheNewLoginAndCloses() throws Exception {
		ChangeUsernameActivity screen = rename("secret", "carol");
		assertEquals("Name changed to carol", ShadowToast.getTextOfLatestToast());
		// The server hands out a random login string on success, so the expected value is read
		// from the renamed account's record, where index 2 holds the login string.
		String newLogin = server.byName("carol")[2];
		assertEquals(newLogin, login.getString("loginstr", ""));
		assertEquals("carol", login.getString("username", ""));
		assertEquals(newLogin, URLParam.LoginStr);
		assertNull(server.byName("alice"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void refusedRenameShowsTheReasonAndChangesNothing() throws Exception {
		// The server checks the password before the name, so a wrong password fails even with a
		// valid new name.
		rename("wrong", "carol");
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		// With the right password, an empty name reaches the server's empty-name check instead.
		ChangeUsernameActivity screen = rename("secret", "");
		assertEquals("The new name is empty", ShadowToast.getTextOfLatestToast());
		assertEquals("login-alice", login.getString("loginstr", ""));
		assertFalse(login.contains("username"));
		assertEquals("login-alice", server.byName("alice")[2]);
		assertFalse(screen.isFinishing());
	}
}
