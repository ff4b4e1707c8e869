/*
 * Tests saving and loading the way a player does: dialogs clicked by their button text, map taps,
 * lifecycle steps on the activity controller and back-key events, with toasts reporting each save
 * or failed load. Most tests start from moved(), a known position, change it, then load and check
 * that the earlier position is back. Saves made by one activity are loaded by a fresh one from
 * Game.launch(), so a save has to outlive the activity that wrote it.
 */
package com.dk.bullrun1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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
		bullrun1main game = Game.twoPlayer();
		Game.tapArea(game, 83);
		Game.tapArea(game, 101);
		// The move cost 2 of 6 points, leaving the 4 that the autosave tests expect to come back.
		assertEquals(101, game.areaview.unit[31].aid);
		return game;
	}

	@Test
	public void homeAutosavesAndTheAutosaveRestoresTheMove() {
		moved();
		// Leaving, pausing and stopping the activity, as pressing home does, is what triggers the
		// autosave.
		Game.controller.userLeaving().pause().stop();
		assertEquals("Autosaved", ShadowToast.getTextOfLatestToast());
		// The new launch shows the start dialog, and loading the autosave there restores both the
		// area and the movement left.
		bullrun1main again = Game.launch();
		Game.click("Load autosaved game");
		assertEquals(101, again.areaview.unit[31].aid);
		assertEquals(4, again.areaview.unit[31].movmtleft);
	}

	@Test
	public void backAutosavesAndKeepsTheGameOpen() {
		bullrun1main game = moved();
		// Back is sent as a down and up pair; it autosaves without finishing the activity, so play
		// goes on.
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
		// Loading the autosave undoes the later move to 119, bringing 4 SC back to 101.
		Game.click("Load autosave game");
		assertEquals(101, game.areaview.unit[31].aid);
	}

	@Test
	public void aSavedGameLoadsBackFromTheMenuAndFromTheStartDialog() {
		bullrun1main game = Game.launch();
		Game.click("START");
		Game.click("Options");
		Game.click("AI tactics: Default");
		Game.click("Fog of war: ON");
		Game.click("Finish");
		Game.click("PLAY AS CONFEDERACY");
		Game.tapArea(game, 83);
		Game.tapArea(game, 101);
		// Ending the turn runs the computer's Union turn until it hands back; places records every
		// unit's area at that point.
		Game.endTurn(game);
		int[] union = Game.places(game);
		Game.tapMenu(game);
		Game.click("Load/Save game");
		Game.click("Save game");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		Game.tapArea(game, 101);
		Game.tapArea(game, 119);
		assertEquals(119, game.areaview.unit[31].aid);
		Game.tapMenu(game);
		Game.click("Load/Save game");
		Game.click("Load game");
		assertEquals(101, game.areaview.unit[31].aid);
		// Movement comes back as 6, not 4, because the save was made after the turn ended.
		assertEquals(6, game.areaview.unit[31].movmtleft);

		bullrun1main again = Game.launch();
		Game.click("Load Game");
		// The start dialog's load restores the turn, both sides, the options chosen above and
		// every unit's area.
		assertEquals(2, again.turnnumber);
		assertEquals("Player1", again.player);
		assertEquals("Player2", again.aiplayer);
		assertEquals(1, again.aitype);
		assertEquals(1, again.areaview.alwaysvisible);
		for (int i = 0; i < again.numunits; i++) assertEquals(union[i], again.areaview.unit[i].aid);
	}

	@Test
	public void aTwoPlayerGameLoadedWhileTheComputerPlaysLeavesBothSidesToPeople() {
		// The save comes from a two-player game, so loading it into a game against the computer
		// leaves both sides to people: ending the turn gives Player2 the move with aistart 0.
		Game.tapMenu(moved());
		Game.click("Load/Save game");
		Game.click("Save game");
		bullrun1main game = Game.launch();
		Game.click("START");
		Game.click("PLAY AS CONFEDERACY");
		Game.tapMenu(game);
		Game.click("Load/Save game");
		Game.click("Load game");
		assertEquals(101, game.areaview.unit[31].aid);
		Game.endTurn(game);
		assertEquals("Player2", game.player);
		assertEquals(0, game.aistart);
	}

	@Test
	public void withNothingSavedLoadSaysSoAndTheDialogStaysOpen() {
		bullrun1main game = Game.launch();
		Dialog start = Game.dialog();
		Game.click("Load Game");
		assertEquals("No saved game", ShadowToast.getTextOfLatestToast());
		Game.click("Load autosaved game");
		assertEquals("No saved game", ShadowToast.getTextOfLatestToast());
		assertTrue(start.isShowing());
		Game.click("START");
		Game.click("TWO PLAYER GAME");
		Game.tapMenu(game);
		Game.click("Load/Save game");
		Dialog menu = Game.dialog();
		Game.click("Load game");
		assertEquals("No saved game", ShadowToast.getTextOfLatestToast());
		Game.click("Load autosave game");
		// The menu reports a missing autosave with its own message, while the start dialog says No
		// saved game for both kinds of load.
		assertEquals("No autosaved game", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isShowing());
	}

	@Test
	public void endTurnAutosavesThePositionItEndedWith() {
		bullrun1main game = moved();
		Game.endTurn(game);
		units mevi = game.areaview.unit[58];
		Game.tapArea(game, 149);
		Game.tapSlot(game, 58);
		Game.tapArea(game, 148);
		// Two taps on 148 move unit 58 there, after the end-turn autosave was already made.
		Game.tapArea(game, 148);
		assertEquals(148, mevi.aid);
		Game.tapMenu(game);
		Game.click("Load/Save game");
		// The autosave holds the position at the end of the turn, so Player1 is to move again and
		// unit 58 is back at 149.
		Game.click("Load autosave game");
		assertEquals("Player1", game.player);
		assertEquals(101, game.areaview.unit[31].aid);
		assertEquals(149, mevi.aid);
	}
}
