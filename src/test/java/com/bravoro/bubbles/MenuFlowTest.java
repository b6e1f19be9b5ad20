/*
 * Drives the guide screen and the main menu through GameHarness, with one fake phone on the
 * controller service. Each test begins on the guide screen. Enter, a connecting phone or Back
 * moves it on. Inside the menu, the D-pad or a phone swipe moves the mode selection, and Enter or
 * a phone tap starts the selected mode. Screen checks run on the game's thread through waitFor and
 * onGame.
 */
package com.bravoro.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.bravoro.bubbles.battle.BattleScreen;
import com.bravoro.bubbles.campaign.CampaignScreen;

import bravoro.sbrc.miniservices.BaseServiceNative;
import bravoro.sbrc.miniservices.Phones;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** Jobs 2 and 3: the guide screen leads to the menu, which loads and starts the chosen mode. */
@RunWith(RobolectricTestRunner.class)
public class MenuFlowTest {
	private final UUID phone = UUID.randomUUID();
	private BaseServiceNative tv;
	private BubbleGame game;
	private GameHarness h;

	@Before
	public void start() throws Exception {
		tv = GameHarness.bindService();
		game = new BubbleGame();
		h = new GameHarness(game);
		h.waitFor("the guide screen", () -> game.getScreen() instanceof RcGuideScreen);
	}

	@After
	public void end() throws Exception {
		if (Phones.sent(tv, phone) != null) Phones.disconnect(tv, phone, 0);
		// backExits ends the loop by itself, so stop is called only while the loop thread still
		// runs.
		if (h.app.isRunning()) h.stop();
	}

	private MainMenuScreen menu() throws Exception {
		h.waitFor("the menu", () -> game.getScreen() instanceof MainMenuScreen);
		return (MainMenuScreen) game.getScreen();
	}

	@Test
	public void enterPlaysTheExitAnimationThenOpensTheMenu() throws Exception {
		h.key(Input.Keys.ENTER);
		// Right after the key, the guide screen is still the current screen and reports
		// transitioning, so the exit animation plays before the menu opens.
		assertTrue(h.onGame(() -> ((RcGuideScreen) game.getScreen()).transitioning));
		menu();
	}

	@Test
	public void aPhoneIdentityOpensTheMenuAtOnce() throws Exception {
		Phones.connect(tv, phone, UUID.randomUUID(), "Ann", 720, 1280);
		menu();
	}

	@Test
	public void backExits() throws Exception {
		h.stopping = true; // the shared assets stay for the other tests of this process
		// BACK only goes into the polled key set and no keyDown is sent, so the game can see it
		// only through isKeyPressed.
		h.run(() -> h.keys.add(Input.Keys.BACK));
		// join waits up to ten seconds for the loop thread to end.
		h.app.join();
		assertFalse(h.app.isRunning());
	}

	@Test
	public void theMenuLoadsThenKeysSelectAndEnterStartsBattle() throws Exception {
		h.key(Input.Keys.ENTER);
		MainMenuScreen menu = menu();
		h.waitFor("the buttons in place", () -> menu.ready);
		assertTrue(h.onGame(Assets::isLoaded));
		// The menu opens on mode 1; the right key moves the selection to 2, and the left key moves
		// it back to 1.
		assertEquals(1, menu.selectedMode);
		h.key(Input.Keys.DPAD_RIGHT);
		assertEquals(2, (int) h.onGame(() -> menu.selectedMode));
		h.key(Input.Keys.DPAD_LEFT);
		assertEquals(1, (int) h.onGame(() -> menu.selectedMode));
		h.key(Input.Keys.ENTER);
		h.waitFor("the battle", () -> game.getScreen() instanceof BattleScreen);
	}

	@Test
	public void aPhoneSwipeSelectsAndItsTapStartsCampaign() throws Exception {
		Phones.connect(tv, phone, UUID.randomUUID(), "Ann", 720, 1280);
		MainMenuScreen menu = menu();
		h.waitFor("the buttons in place", () -> menu.ready);
		// A swipe at 0 degrees moves the selection from mode 1 to mode 2, which the tap then
		// starts as the campaign.
		Phones.swipe(tv, phone, 300, 600, 0f, 3);
		h.waitFor("campaign selected", () -> menu.selectedMode == 2);
		Phones.tap(tv, phone, 1, 1);
		h.waitFor("the campaign", () -> game.getScreen() instanceof CampaignScreen);
	}
}
