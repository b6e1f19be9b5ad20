/*
 * Checks the activity's start-up under Robolectric. A first start stores a device hash of 32
 * upper-case hex digits in the "device" preferences, and sends a record with the icon's size in
 * bytes to the controller service. A second start leaves an already stored hash as it is.
 */
package com.bravoro.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import bravoro.sbrc.miniservices.BaseServiceNative;
import bravoro.sbrc.miniservices.Phones;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 1: the app starts (onCreate, onStart; never onStop, which ends the process). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startStoresTheDeviceHashOnceBindsAndSendsTheIcon() {
		BaseServiceNative tv = Phones.serve();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Idling the main looper runs the work the start posted, such as binding and sending the
		// icon, before anything is asserted.
		ShadowLooper.idleMainLooper();

		Preferences prefs = Gdx.app.getPreferences("device");
		assertTrue(prefs.getString("md5").matches("[0-9A-F]{32}"));
		int iconBytes = Gdx.files.internal("icon_200.png").readBytes().length;
		assertTrue(Phones.record(tv), Phones.record(tv).contains(" icon " + iconBytes + " "));

		// The stored hash is overwritten with a value no hash could be, so the check after the
		// second start shows that the stored value was kept.
		prefs.putString("md5", "KEPT").flush();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("KEPT", Gdx.app.getPreferences("device").getString("md5"));
	}
}
