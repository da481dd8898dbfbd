/*
 * Checks the launcher under Robolectric. After setup it must have started CheckNewService and
 * started ContentActivityGroup with an mitem extra that carries the app name as its title and
 * holds two actions. The launcher itself must be finishing.
 */
package cn.ralrotra.client1287633;

import android.content.Intent;

import cn.ralrotra.client1287633.api.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startStartsTheCheckAndOpensTheTabScreenWithTheMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CheckNewService.class.getName(), service.getComponent().getClassName());
		Intent tabs = shadowOf(main).getNextStartedActivity();
		assertEquals(ContentActivityGroup.class.getName(), tabs.getComponent().getClassName());
		// The menu is read back from the same mitem key that MainActivity put it under.
		Model.MItem menu = (Model.MItem) tabs.getSerializableExtra("mitem");
		assertEquals(main.getString(R.string.app_name), menu.Title);
		assertEquals(2, menu.ActionItems.size());
		assertTrue(main.isFinishing());
	}
}
