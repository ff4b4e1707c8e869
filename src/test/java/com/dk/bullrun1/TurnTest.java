/*
 * Tests turn flow mostly in two-player games, so no computer side acts unless a test chooses one:
 * handover, reinforcements, the night turn, the game-over dialog and its stats, quitting, and
 * victory points. Tests set unit fields, turn numbers or victory points directly and then call
 * endTurn, victorycheck or cleanupselections to see the effect. The private helper ends turns
 * until the Union, Player2, holds the requested turn. Turn 7 is where the battle's end is judged,
 * so several tests jump near it.
 */
package com.dk.bullrun1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Turns: ending a turn, reinforcements, night, the end of the battle and quitting. */
@RunWith(RobolectricTestRunner.class)
public class TurnTest {

	/** Ends turns until the Union has the given turn. */
	private static void untilUnionTurn(bullrun1main game, int turn) {
		while (game.turnnumber < turn || game.player != "Player2") Game.endTurn(game);
	}

	/**
	 * Unit 0 stays inactive through the Union's turn 2 and enters at area 302 when Player1's turn
	 * 3 begins.
	 */
	@Test
	public void endTurnHandsOverAndReinforcementsArriveOnTheirTurn() {
		bullrun1main game = Game.twoPlayer();
		units bonham = game.areaview.unit[0];
		Game.endTurn(game);
		assertEquals("Player2", game.player);
		assertEquals(1, game.turnnumber);
		untilUnionTurn(game, 2);
		assertEquals(0, bonham.active);
		Game.endTurn(game);
		assertEquals("Player1", game.player);
		assertEquals(3, game.turnnumber);
		assertEquals(1, bonham.active);
		assertEquals(302, bonham.aid);
	}

	/**
	 * Unit 31 is weakened first so the recovery is visible: at the start of turn 7 its strength
	 * goes from 5 to 6 and its morale from 1 to 2, and it has 2 movement points instead of 6. Keep
	 * playing dismisses the game-over dialog that turn 7 raises.
	 */
	@Test
	public void turnSevenIsANightTurn() {
		bullrun1main game = Game.twoPlayer();
		untilUnionTurn(game, 6);
		units sc4 = game.areaview.unit[31];
		sc4.str = 5;
		sc4.morale = 1;
		Game.endTurn(game);
		assertEquals(7, game.turnnumber);
		assertEquals(1, game.areaview.NIGHT);
		assertEquals(2, sc4.movmtleft);
		assertEquals(6, sc4.str);
		assertEquals(2, sc4.morale);
		Game.click("Keep playing");
		Game.untilHumanTurn(game);
		untilUnionTurn(game, 8);
		// By the Union's turn 8 night is over, and Player1's following turn restores 6 movement
		// points.
		assertEquals(0, game.areaview.NIGHT);
		Game.endTurn(game);
		assertEquals(6, sc4.movmtleft);
	}

	/**
	 * Cutting unit 80 to strength 2 and unit 84 to 0 gives a Major Confederate Victory; the stats
	 * list one Union unit lost and show the weakened unit at 2 of 5.
	 */
	@Test
	public void theBattleEndsOnTurnSevenWithItsResultStatsAndANewGame() {
		bullrun1main game = Game.twoPlayer();
		untilUnionTurn(game, 6);
		game.areaview.unit[80].str = 2;
		game.areaview.unit[84].str = 0;
		Game.endTurn(game);
		Dialog over = Game.dialog();
		assertEquals("GAME OVER! Major Confederate Victory", shadowOf(over).getTitle());
		assertEquals(Arrays.asList("Review Battle stats", "End and Review battlefield", "End game", "Keep playing"), Game.buttons());
		Game.click("Review Battle stats");
		String stats = ((TextView) Game.dialog().findViewById(R.id.imdTextView01)).getText().toString();
		assertTrue(stats, stats.startsWith("Major Confederate Victory\n\nConfederate losses = 0 units, 0 total strength points\n"
				+ "Union losses = 1 units, 6 total strength points\n\nCONFEDERATE\n\nDivision: CSA Beauregard\n Brigade: Bonham\n  11 NCV - Infantry 6/6"));
		assertTrue(stats.contains("\n\nUNION\n\nDivision: 1 Tyler\n Brigade: Keyes\n  2 MEVI - Infantry 6/6"));
		assertTrue(stats.contains("\n  US Inf - Infantry 2/5"));
		Game.click("Dismiss");
		Game.click("End and Review battlefield");
		assertFalse(over.isShowing());
		// Reviewing the battlefield lifts the fog, and taps no longer select units; New game then
		// restores turn, side, fog, unit strength and the start dialog.
		assertEquals(1, game.areaview.alwaysvisible);
		Game.tapArea(game, 83);
		assertEquals(0, game.areaview.unit[31].selected);
		Game.tapMenu(game);
		Game.click("New game");
		assertEquals(1, game.turnnumber);
		assertEquals("Player1", game.player);
		assertEquals(0, game.areaview.alwaysvisible);
		assertEquals(5, game.areaview.unit[80].str);
		assertEquals(Arrays.asList("Instructions", "Load Game", "Load autosaved game", "START"), Game.buttons());
	}

	/**
	 * Forcing turn 6 makes the next end turn reach turn 7; while the game-over dialog is up, a
	 * hundred ticks move nothing and taps select nothing, and Keep playing lets the computer
	 * finish its turn 7.
	 */
	@Test
	public void nothingMovesBehindTheGameOverDialogUntilKeepPlaying() {
		bullrun1main game = Game.launch();
		Game.click("START");
		Game.click("PLAY AS UNION");
		Game.untilHumanTurn(game);
		game.turnnumber = 6;
		Game.endTurn(game);
		assertTrue(shadowOf(Game.dialog()).getTitle().toString().startsWith("GAME OVER!"));
		int[] before = Game.places(game);
		Game.ticks(100);
		assertEquals("Player1", game.player);
		assertTrue(Arrays.equals(before, Game.places(game)));
		Game.tapArea(game, 83);
		assertEquals(0, game.areaview.unit[31].selected);
		Game.click("Keep playing");
		Game.untilHumanTurn(game);
		assertEquals("Player2", game.player);
		assertEquals(7, game.turnnumber);
		assertFalse(Arrays.equals(before, Game.places(game)));
	}

	@Test
	public void quitAsksFirst() {
		bullrun1main game = Game.twoPlayer();
		Game.tapMenu(game);
		Game.click("Quit game");
		Dialog confirm = Game.dialog();
		assertEquals(Arrays.asList("Yes - Finish", "No - Cancel"), Game.buttons());
		Game.click("No - Cancel");
		assertFalse(confirm.isShowing());
		assertFalse(game.isFinishing());
		Game.tapMenu(game);
		Game.click("Quit game");
		Game.click("Yes - Finish");
		assertTrue(game.isFinishing());
	}

	/**
	 * vp1 is the Confederate score and vp2 the Union score; with the other at 3, a lead of 1 gives
	 * Minor, 2 a plain victory, and 4 Major, while equal scores give Draw. At turn 8 the same call
	 * shows no dialog.
	 */
	@Test
	public void theResultFollowsTheMarginOfVictoryPoints() {
		bullrun1main game = Game.twoPlayer();
		game.turnnumber = 7;
		int[][] cu = {{3, 3}, {4, 3}, {5, 3}, {7, 3}, {3, 4}, {3, 5}, {3, 7}};
		String[] results = {"Draw", "Minor Confederate Victory", "Confederate Victory", "Major Confederate Victory",
				"Minor Union Victory", "Union Victory", "Major Union Victory"};
		for (int i = 0; i < results.length; i++) {
			game.areaview.dkbitmap.vp1 = cu[i][0];
			game.areaview.dkbitmap.vp2 = cu[i][1];
			game.victorycheck();
			assertEquals("GAME OVER! " + results[i], shadowOf(Game.dialog()).getTitle());
			Game.dialog().dismiss();
		}
		game.turnnumber = 8;
		game.victorycheck();
		assertEquals(null, Game.dialog());
	}

	/**
	 * Starting from 7 to 0, moving unit 80 onto area 191 and losing units 0 to 9 gives 6 to 2: the
	 * objective costs Player1 a point and gains Player2 one, and ten losses add one more. Nineteen
	 * losses still give 2, and the twentieth gives 3.
	 */
	@Test
	public void victoryPointsCountObjectivesHeldAndEveryTenUnitsLost() {
		bullrun1main game = Game.twoPlayer();
		DKbitmaps tile = game.areaview.dkbitmap;
		assertEquals(7, tile.vp1);
		assertEquals(0, tile.vp2);
		game.areaview.unit[80].aid = 191;
		for (int i = 0; i < 10; i++) game.areaview.unit[i].str = 0;
		game.cleanupselections(0);
		assertEquals(10, tile.dead1);
		assertEquals(6, tile.vp1);
		assertEquals(2, tile.vp2);
		for (int i = 10; i < 19; i++) game.areaview.unit[i].str = 0;
		game.cleanupselections(0);
		assertEquals(2, tile.vp2);
		game.areaview.unit[19].str = 0;
		game.areaview.unit[19].active = 0;
		game.cleanupselections(0);
		assertEquals(3, tile.vp2);
	}
}
