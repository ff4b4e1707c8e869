package com.dk.bullrun1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {

	/** A two-player game with the Confederate 4 SC (unit 31) moved from area 83 to area 101. */
	private static bullrun1main moved() {
		bullrun1main game = Game.launch();
		Game.click("START");
		Game.click("TWO PLAYER GAME");
		Game.tapArea(game, 83);
		Game.tapArea(game, 101);
		assertEquals(101, game.areaview.unit[31].aid);
		return game;
	}

	@Test
	public void homeAutosavesAndTheAutosaveRestoresTheMove() {
		moved();
		Game.controller.userLeaving().pause().stop();
		assertEquals("Autosaved", ShadowToast.getTextOfLatestToast());
		bullrun1main again = Game.launch();
		Game.click("Load autosaved game");
		assertEquals(101, again.areaview.unit[31].aid);
		assertEquals(4, again.areaview.unit[31].movmtleft);
	}

	@Test
	public void backAutosavesAndKeepsTheGameOpen() {
		bullrun1main game = moved();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertEquals("Autosaved", ShadowToast.getTextOfLatestToast());
		assertFalse(game.isFinishing());
		Game.tapArea(game, 101);
		Game.tapArea(game, 119);
		assertEquals(119, game.areaview.unit[31].aid);
		Game.tapMenu(game);
		Game.click("Load/Save game");
		Game.click("Load autosave game");
		assertEquals(101, game.areaview.unit[31].aid);
	}
}
