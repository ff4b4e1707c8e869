/*
 * Each test starts a two-player game with every hit chance at 0, raises only the chance it needs
 * (100 makes every point hit), then drives the game by taps or direct calls and checks unit
 * fields, the text box and the loss counters. Taps go through the Game helpers exactly as a player
 * would touch the map. Direct calls (takehits, checkmorale, retreat, moraleroll, rally,
 * stackcheck, combatbonus) test the rules on their own. Unit indexes used here are 31 for 4 SC, 80
 * for US Inf, 81 for 27 NYVI, 55 for Imboden and 85 for a gun.
 */
package com.dk.bullrun1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fighting: combat on moving in, border fights, artillery fire, rally and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class CombatTest {

	/** A two-player game, the Confederacy to move, with every hit chance at 0. */
	private static bullrun1main noHits() {
		bullrun1main game = Game.twoPlayer();
		// Zeroing all twelve chances means any loss a test sees comes from the one chance it sets
		// back up, so the outcomes are fixed rather than rolled.
		game.DEFENDERSTRHIT = game.ATTACKERSTRHIT = game.DEFENDERMRLHIT = game.ATTACKERMRLHIT = 0;
		game.ADJARTSTRHIT = game.ADJARTMRLHIT = game.ADJINFSTRHIT = game.ADJINFMRLHIT = 0;
		game.RANGEDARTSTRHIT = game.RANGEDARTMRLHIT = 0;
		return game;
	}

	/**
	 * Matches a substring of the seven text box lines joined by newlines, so the message may sit
	 * on any line.
	 */
	private static boolean said(bullrun1main game, String line) {
		return Game.textBox(game).contains(line);
	}

	@Test
	public void movingIntoAnEnemyAreaFightsItOut() {
		bullrun1main game = noHits();
		game.ATTACKERSTRHIT = 100;
		units usInf = Game.place(game, 80, 82, 6);
		units nyvi = Game.place(game, 81, 82, 0);
		// At morale 1 a single point routs 27 NYVI; the report shows it losing 1 morale and ending
		// at 0.
		nyvi.morale = 1;
		units sc4 = game.areaview.unit[31];
		// The first tap selects 4 SC where it starts in area 83; the second moves it into 82,
		// where both Union units stand, and that move starts the fight.
		Game.tapArea(game, 83);
		Game.tapArea(game, 82);
		// 27 NYVI, on a side away from the attack, is pulled back, routs and retreats with a step loss.
		assertEquals(81, nyvi.aid);
		assertEquals(0, nyvi.morale);
		assertEquals(3, nyvi.str);
		// Every point of 4 SC hits: US Inf is eliminated, 4 SC takes the area unhurt.
		assertEquals(0, usInf.str);
		assertEquals(0, usInf.active);
		assertEquals(82, sc4.aid);
		assertEquals(9, sc4.str);
		assertTrue(Game.textBox(game), said(game, "Union, 27 NYVI retreats"));
		assertTrue(said(game, "ATTACK - SUCCEEDS:"));
		assertTrue(said(game, "Union: US Inf loses 5 strength, 0 morale ELIMINATED!"));
		assertTrue(said(game, "Union: 27 NYVI loses 3 strength, 1 morale ROUTED!"));
		// Only US Inf was eliminated, so the Union counter is 1; 27 NYVI routed but stayed on the
		// map, and no Confederate unit fell.
		assertEquals(1, game.areaview.dkbitmap.dead2);
		assertEquals(0, game.areaview.dkbitmap.dead1);
	}

	@Test
	public void anAttackThatRunsOutOfMoraleFallsBack() {
		bullrun1main game = noHits();
		units usInf = Game.place(game, 80, 84, 6);
		units sc4 = game.areaview.unit[31];
		Game.tapArea(game, 83);
		Game.tapArea(game, 84);
		// On level ground with no hits, each round costs both sides a morale point until 4 SC, at
		// 1, falls back.
		assertEquals(83, sc4.aid);
		// Falling back puts 4 SC in the centre slot, border 6, of area 83 with no movement left.
		assertEquals(6, sc4.bid);
		assertEquals(0, sc4.movmtleft);
		assertEquals(1, sc4.morale);
		assertEquals(4, usInf.morale);
		assertEquals(84, usInf.aid);
		assertTrue(Game.textBox(game), said(game, "ATTACK - FAIL:"));
		// No strength is lost on either side because every hit chance is 0; only morale moves.
		assertTrue(said(game, "Confederate: 4 SC loses 0 strength, 2 morale"));
	}

	@Test
	public void aDefenderThatGivesUpItsBorderIsReportedAsTakenWhateverStandsElsewhere() {
		bullrun1main game = noHits();
		units usInf = Game.place(game, 80, 82, 3);
		// Morale 1 makes US Inf give up its side at once, while 27 NYVI stands in area 10, nowhere
		// near the fight; the message must still say the border was taken.
		usInf.morale = 1;
		Game.place(game, 81, 10, 3);
		Game.tapArea(game, 83);
		Game.tapArea(game, 82);
		assertTrue(Game.textBox(game), said(game, "Border taken! Attacker losses = 0, Defender losses = 0"));
	}

	@Test
	public void takingASideFacingTheEnemyFightsOverTheBorder() {
		bullrun1main game = noHits();
		game.ATTACKERSTRHIT = 100;
		units usInf = Game.place(game, 80, 82, 3);
		units sc4 = game.areaview.unit[31];
		area a = game.areaview.areas[83];
		Game.tapArea(game, 83);
		// Selecting 4 SC marks side 0 of its own area as a place it can move to.
		assertEquals(1, a.border[0].selected);
		// A point 30 above the centre of area 83 lands on side 0, as the bid asserted next
		// confirms.
		Game.tap(game, a.midx, a.midy - 30);
		assertEquals(0, sc4.bid);
		assertEquals(0, usInf.active);
		// One point to take the side, two more for the fight.
		assertEquals(3, sc4.movmtleft);
		// The nine hits equal the 9 strength of 4 SC with every point hitting, enough to eliminate
		// US Inf.
		assertTrue(Game.textBox(game), said(game, "Adjacent fire back: 9 str hits, 0 morale hits"));
	}

	@Test
	public void artilleryThatHasNotMovedFiresOnceAtAMarkedEnemyArea() {
		bullrun1main game = noHits();
		game.RANGEDARTSTRHIT = 100;
		units usInf = Game.place(game, 80, 173, 6);
		units imboden = game.areaview.unit[55];
		Game.tapArea(game, 174);
		Game.tapSlot(game, 55);
		// A mark of 2 makes area 173 a target to fire on rather than a place to move to; its range
		// is 1.
		assertEquals(2, game.areaview.areas[173].border[6].selected);
		assertEquals(1, game.areaview.areas[173].border[6].range);
		Game.tapArea(game, 173);
		Game.tapArea(game, 173);
		// With RANGEDARTSTRHIT at 100, the one shot takes US Inf from 5 strength to 4.
		assertEquals(4, usInf.str);
		assertEquals(1, imboden.fired);
		assertEquals(0, imboden.movmtleft);
		assertTrue(Game.textBox(game), said(game, "Artillery fire: 1 str hits, 0 morale hits"));
		// After firing, Imboden has fired set and no movement left, so tapping its slot again
		// leaves it unselected and marks no target.
		Game.tapArea(game, 174);
		Game.tapSlot(game, 55);
		assertEquals(0, imboden.selected);
		for (area a : game.areaview.areas) assertTrue(a.border[6].selected != 2);
	}

	@Test
	public void aShakenUnitThatHasNotMovedTurnsTheMenuTileToRally() {
		bullrun1main game = noHits();
		units sc4 = game.areaview.unit[31];
		sc4.morale = 1;
		Game.tapArea(game, 83);
		// A selected unit that is shaken and has not moved sets menutype 1, which turns the
		// top-left tile into Rally.
		assertEquals(1, game.menutype);
		Game.tapMenu(game);
		assertEquals(0, sc4.movmtleft);
		assertEquals(0, game.menutype);
		// Rally may succeed or fail by chance, so both results are accepted: success lifts morale
		// from 1 to 2 and shows it as E, and either way all movement is spent.
		if (sc4.morale == 2) assertEquals("Rally - Success, 4 SC morale now E", game.areaview.txt7);
		else assertEquals("Rally - failed 4 SC", game.areaview.txt7);
		assertEquals(sc4.morale == 2 ? 2 : 1, sc4.morale);
	}

	@Test
	public void hitsAreSpreadOneAUnitAPassAndArtilleryIsSparedWhenLeftOut() {
		bullrun1main game = noHits();
		units a = Game.place(game, 80, 82, 6);
		units b = Game.place(game, 81, 82, 6);
		units gun = Game.place(game, 85, 82, 6);
		// Five strength hits shared one per unit per pass go a, b, a, b, a, giving 3 and 2; the
		// gun, left out by the last argument 0, keeps its strength of 1.
		game.takehits(82, -1, 5, "str", "Player1", 0);
		assertEquals(5 - 3, a.str);
		assertEquals(6 - 2, b.str);
		assertEquals(1, gun.str);
		// More hits than strength: the area is wiped out and the rest are dropped.
		game.takehits(82, -1, 50, "morale", "Player1", 1);
		assertEquals(0, a.active + b.active + gun.active);
		assertEquals(3, game.areaview.dkbitmap.dead2);
	}

	@Test
	public void moraleLossesStopThenPullBackThenCostStrength() {
		bullrun1main game = noHits();
		units sc4 = game.areaview.unit[31];
		sc4.bid = 0;
		sc4.morale = 4;
		// At morale 4 the unit only loses its remaining movement and keeps side 0.
		game.checkmorale(31);
		assertEquals(0, sc4.movmtleft);
		assertEquals(0, sc4.bid);
		sc4.morale = 2;
		// At 2 it is pulled back to the centre, border 6, and its morale code becomes E.
		game.checkmorale(31);
		assertEquals(6, sc4.bid);
		assertEquals("E", sc4.moralecd);
		sc4.morale = 0;
		// At 0 it routs, its code becomes R, and it loses a strength point, 9 to 8.
		game.checkmorale(31);
		assertEquals(8, sc4.str);
		assertEquals("R", sc4.moralecd);
	}

	@Test
	public void aRetreatLeavesAwayFromTheAttackerOrEliminatesAUnitWithNoWayOut() {
		bullrun1main game = noHits();
		units sc4 = Game.place(game, 31, 83, 6);
		area here = game.areaview.areas[83];
		// Attacked across border 0: out through border 3, losing half its strength, rounded up.
		game.retreat(31, here.border[0].link, 1);
		assertEquals(here.border[3].link, sc4.aid);
		assertEquals(4, sc4.str);
		// Enemies beyond border 3 turn it to the next way out, border 4.
		sc4.aid = 83;
		Game.place(game, 80, here.border[3].link, 6);
		// With a last argument of 0 there is no step loss this time, so strength stays at 4.
		game.retreat(31, here.border[0].link, 0);
		assertEquals(here.border[4].link, sc4.aid);
		assertEquals(4, sc4.str);
		// Enemies all round: eliminated.
		sc4.aid = 83;
		// Units 86 to 91 stand one beyond each of the six borders, leaving no way out.
		for (int b = 0; b < 6; b++) Game.place(game, 86 + b, here.border[b].link, 6);
		game.retreat(31, here.border[0].link, 0);
		assertEquals(0, sc4.active);
		assertEquals(0, sc4.str);
	}

	@Test
	public void moraleRollsAndRalliesStayWithinTheirBounds() {
		bullrun1main game = noHits();
		units sc4 = game.areaview.unit[31];
		for (int i = 0; i < 60; i++) {
			sc4.morale = 6;
			// Sixty runs test rolls that may be random: morale 6 always passes with 1, and morale
			// 0 always fails with 0.
			assertEquals(1, game.moraleroll(31, 0));
			sc4.morale = 0;
			assertEquals(0, game.moraleroll(31, 0));
			sc4.morale = sc4.maxmorale;
			sc4.movmtleft = 6;
			// A rally at full morale leaves morale at its maximum but still spends all movement.
			game.rally(31);
			assertEquals(sc4.maxmorale, sc4.morale);
			assertEquals(0, sc4.movmtleft);
		}
	}

	@Test
	public void stacksStayUnderTheirLimitsAndTerrainGivesItsBonuses() {
		bullrun1main game = noHits();
		units sc4 = game.areaview.unit[31];
		sc4.str = 20;
		Game.place(game, 80, 82, 0).str = 29;
		game.recalcborderstr();
		// With 4 SC at 20 strength, 20 + 29 = 49 fits on side 0 but 50 does not; in the centre, 89
		// fits and 90 does not.
		assertEquals(1, game.stackcheck(31, 82, 0));
		game.areaview.unit[80].str = 30;
		assertEquals(-1, game.stackcheck(31, 82, 0));
		Game.place(game, 81, 82, 6).str = 69;
		assertEquals(1, game.stackcheck(31, 82, 6));
		game.areaview.unit[81].str = 70;
		assertEquals(-1, game.stackcheck(31, 82, 6));
		areaView map = game.areaview;
		// 83 is a hill over 82; 64 has trees.
		assertEquals(1, map.combatbonus(83, 82, "attacker", "combat"));
		assertEquals(0, map.combatbonus(83, 82, "defender", "combat"));
		assertEquals(-1, map.combatbonus(82, 83, "attacker", "combat"));
		assertEquals(1, map.combatbonus(82, 83, "defender", "combat"));
		assertEquals(2, map.combatbonus(83, 64, "defender", "combat"));
		// Artillery firing into the trees of 64 takes -10; into the open area 82 it takes nothing.
		assertEquals(-10, map.combatbonus(0, 64, "attacker", "artillery"));
		assertEquals(0, map.combatbonus(0, 82, "attacker", "artillery"));
	}
}
