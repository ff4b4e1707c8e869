/*
 * Tests the opening of the game from launch through the start dialog to a chosen side, checking
 * dialog button labels, nested instruction dialogs, which side moves first, two-player turn
 * handover and the option labels. Each test starts with a fresh Game.launch, then drives whichever
 * dialog is showing through the Game helpers: buttons reads its labels and click presses one by
 * label. Unit positions are compared as per-unit area snapshots taken with Game.places, and the
 * moved helper counts how many units of one side differ from such a snapshot.
 */
package com.dk.bullrun1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launch, the start dialog, instructions, choosing sides and the game options. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Start dialog labels in display order, checked both at launch and after Back.
	 */
	private static final List<String> START = Arrays.asList("Instructions", "Load Game", "Load autosaved game", "START");

	/**
	 * Counts units of the given owner whose aid differs from before[i]; before must be indexed by
	 * unit, as Game.places returns it, and hold at least numunits entries.
	 */
	private static int moved(bullrun1main game, int[] before, String side) {
		int moved = 0;
		for (int i = 0; i < game.numunits; i++) {
			if (game.areaview.unit[i].owner == side && game.areaview.unit[i].aid != before[i]) moved++;
		}
		return moved;
	}

	/**
	 * The activity's container is the layout with the mainmapLayout01 id, and the area view is its
	 * first child.
	 */
	@Test
	public void launchShowsTheMapAndTheStartDialog() {
		bullrun1main game = Game.launch();
		assertSame(game.container, game.findViewById(R.id.mainmapLayout01));
		assertSame(game.areaview, game.container.getChildAt(0));
		assertEquals(START, Game.buttons());
	}

	/**
	 * Each close is checked with assertSame to show that dismissing a dialog leaves the one
	 * beneath it showing: detail, then topics, then start.
	 */
	@Test
	public void instructionsShowATopicAndClose() {
		Game.launch();
		Dialog start = Game.dialog();
		Game.click("Instructions");
		Dialog topics = Game.dialog();
		assertEquals(Arrays.asList("About/Overview", "Aim of the game", "Movement", "Combat", "Cancel"), Game.buttons());
		Game.click("Movement");
		Dialog detail = Game.dialog();
		assertEquals("Moving", shadowOf(detail).getTitle());
		TextView text = detail.findViewById(R.id.imdTextView01);
		assertTrue(text.getText().toString().contains("Infantry have 6 movement points, artillery 5 and cavalry 8."));
		Game.click("Dismiss");
		assertFalse(detail.isShowing());
		assertSame(topics, Game.dialog());
		Game.click("Cancel");
		assertFalse(topics.isShowing());
		assertSame(start, Game.dialog());
	}

	/**
	 * Ten ticks with no Player2 unit moved shows the computer waits during the human's turn;
	 * tapping area 83 and then area 101 moves unit 31 to area 101, and ending the turn lets the
	 * computer move before play returns on turn 2.
	 */
	@Test
	public void asTheConfederacyThePlayerMovesFirstThenTheComputerMovesTheUnion() {
		bullrun1main game = Game.launch();
		Game.click("START");
		assertEquals(Arrays.asList("TWO PLAYER GAME", "PLAY AS UNION", "PLAY AS CONFEDERACY", "Options", "Back"), Game.buttons());
		Game.click("PLAY AS CONFEDERACY");
		int[] before = Game.places(game);
		Game.ticks(10);
		assertEquals(0, moved(game, before, "Player2"));
		Game.tapArea(game, 83);
		Game.tapArea(game, 101);
		assertEquals(101, game.areaview.unit[31].aid);
		Game.endTurn(game);
		assertTrue(moved(game, before, "Player2") > 0);
		assertEquals("Player1", game.player);
		assertEquals(2, game.turnnumber);
		assertTrue(Game.textBox(game), Game.textBox(game).contains("Player1 - Turn 2 - Your turn"));
	}

	/**
	 * The snapshot is taken before START, so any Confederate move made by the computer counts;
	 * play returns to Player2 while the turn number is still 1.
	 */
	@Test
	public void asTheUnionTheComputerMovesTheConfederatesFirst() {
		bullrun1main game = Game.launch();
		int[] before = Game.places(game);
		Game.click("START");
		Game.click("PLAY AS UNION");
		Game.untilHumanTurn(game);
		assertTrue(moved(game, before, "Player1") > 0);
		assertEquals("Player2", game.player);
		assertEquals(1, game.turnnumber);
		assertTrue(Game.textBox(game), Game.textBox(game).contains("Player2 - Turn 1 - Your turn"));
	}

	/**
	 * Two end turns go from Player1 turn 1 to Player2 turn 1 and back to Player1 turn 2, with
	 * twenty ticks after each so that any automatic move would show in the snapshot.
	 */
	@Test
	public void inATwoPlayerGameEndTurnPassesToTheOtherSideAndNobodyMovesByItself() {
		bullrun1main game = Game.launch();
		Game.click("START");
		Game.click("TWO PLAYER GAME");
		int[] before = Game.places(game);
		Game.endTurn(game);
		Game.ticks(20);
		assertEquals("Player2", game.player);
		assertEquals(1, game.turnnumber);
		assertArrayEquals(before, Game.places(game));
		Game.endTurn(game);
		Game.ticks(20);
		assertEquals("Player1", game.player);
		assertEquals(2, game.turnnumber);
		assertArrayEquals(before, Game.places(game));
	}

	@Test
	public void backReturnsToTheStartDialog() {
		Game.launch();
		Game.click("START");
		Dialog players = Game.dialog();
		Game.click("Back");
		assertFalse(players.isShowing());
		assertEquals(START, Game.buttons());
	}

	/**
	 * Five clicks on a label step once round its four values and one further, so strategy ends on
	 * Southern and tactics on Modern; the fog toggle flips alwaysvisible between 1 and 0.
	 */
	@Test
	public void optionsCycleTheirLabelsAndFinishRebuildsTheStrategyMap() {
		bullrun1main game = Game.launch();
		Game.click("START");
		Game.click("Options");
		assertEquals(Arrays.asList("AI strategy: Default", "AI tactics: Default", "Fog of war: ON", "Finish"), Game.buttons());
		for (String next : new String[] {"Southern", "Northern", "Random", "Default", "Southern"}) {
			Game.click(Game.buttons().get(0));
			assertEquals("AI strategy: " + next, Game.buttons().get(0));
		}
		for (String next : new String[] {"Modern", "Alternative", "Varied", "Default", "Modern"}) {
			Game.click(Game.buttons().get(1));
			assertEquals("AI tactics: " + next, Game.buttons().get(1));
		}
		Game.click("Fog of war: ON");
		assertEquals("Fog of war: OFF", Game.buttons().get(2));
		assertEquals(1, game.areaview.alwaysvisible);
		Game.click("Fog of war: OFF");
		assertEquals(0, game.areaview.alwaysvisible);
		// Until Finish is pressed the strategy map keeps the default first target, area 117.
		assertEquals(117, game.areaview.stratmap[0].aid);
		Game.click("Finish");
		// Expected stratmap aids for all twelve entries after Finish with Southern strategy;
		// aitype becomes 1 for that choice.
		int[] southern = {87, 87, 175, 175, 137, 206, 244, 191, 117, 136, 87, 175};
		for (int i = 0; i < southern.length; i++) assertEquals(southern[i], game.areaview.stratmap[i].aid);
		assertEquals(1, game.aitype);
	}

	/**
	 * A two-player game's Load/Save menu has no Game options entry, while a fresh game against the
	 * computer has one, and it opens the same option labels.
	 */
	@Test
	public void gameOptionsAreInTheLoadSaveMenuOnlyAgainstTheComputer() {
		bullrun1main game = Game.launch();
		Game.click("START");
		Game.click("TWO PLAYER GAME");
		Game.tapMenu(game);
		Game.click("Load/Save game");
		assertEquals(Arrays.asList("Save game", "Load game", "Load autosave game", "Dismiss"), Game.buttons());
		game = Game.launch();
		Game.click("START");
		Game.click("PLAY AS CONFEDERACY");
		Game.tapMenu(game);
		Game.click("Load/Save game");
		Game.click("Game options");
		assertEquals("AI strategy: Default", Game.buttons().get(0));
	}
}
