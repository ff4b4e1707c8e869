package com.dk.bullrun1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiTest {

	/**
	 * A unit counts for the side when it is on the map, belongs to that side and still has
	 * movement points.
	 */
	private static boolean movable(units u, String side) {
		return u.active == 1 && u.owner == side && u.movmtleft > 0;
	}

	/** The Confederacy fields 13 brigades from turn 7, one more than there are objectives. */
	@Test
	public void moreFormationsThanObjectivesStillAllGetOne() throws InterruptedException {
		bullrun1main game = Game.launch();
		Game.click("START");
		Game.click("PLAY AS UNION");
		Set<String> formations = new HashSet<>();
		for (units u : game.areaview.unit) {
			// Brings on every unit due by turn 7, so the count below is the turn 7 force.
			if (u.turnarrives <= 7) u.active = 1;
			if (movable(u, "Player1")) formations.add(u.division);
		}
		// Precondition of the test: with no more formations than objectives it would prove
		// nothing.
		assertTrue(formations.size() > game.areaview.stratmap.length);
		// The setup never returned here once every objective was claimed: run it with a time limit.
		Thread setup = new Thread(game::aistrategysetup1);
		// A daemon thread, so a setup that never returns cannot keep the test JVM alive after the
		// assertion fails.
		setup.setDaemon(true);
		setup.start();
		setup.join(20000);
		assertFalse("strategy setup does not end", setup.isAlive());
		for (units u : game.areaview.unit) {
			// Each formation still able to move must have been given an index into stratmap.
			if (movable(u, "Player1")) assertTrue(u.uname, u.stratid >= 0 && u.stratid < game.areaview.stratmap.length);
		}
	}

	/** The computer, as the Union, to move, with no hits in fights. */
	private static bullrun1main computerUnionToMove() {
		bullrun1main game = Game.launch();
		Game.click("START");
		Game.click("PLAY AS CONFEDERACY");
		// Both strength hit chances at 0, so a fight only trades morale.
		game.DEFENDERSTRHIT = game.ATTACKERSTRHIT = 0;
		// Player2, the Union side here, is the one the computer moves.
		game.player = "Player2";
		return game;
	}

	@Test
	public void theComputerAttacksAnEnemyAreaItMovesInto() {
		bullrun1main game = computerUnionToMove();
		units usInf = game.areaview.unit[80];
		usInf.aid = 84;
		units sc4 = game.areaview.unit[31];
		// Border strengths are recomputed after moving US Inf by hand, so the AI sees it in 84.
		game.recalcborderstr();
		game.aimoveunit(80, 83, -1);
		// Level ground and no hits: each round costs morale until 4 SC, at morale 3, routs and leaves.
		assertEquals(83, usInf.aid);
		assertEquals(3, usInf.morale);
		assertTrue(sc4.aid != 83);
		assertTrue(Game.textBox(game), Game.textBox(game).contains("ATTACK - SUCCEEDS:"));
	}

	@Test
	public void unitsBesideTheAttackerThatCanAffordTheMoveJoinIt() {
		bullrun1main game = computerUnionToMove();
		Game.place(game, 81, 84, 6);
		units spent = Game.place(game, 82, 84, 6);
		spent.movmtleft = 0;
		Game.place(game, 80, 84, 6);
		game.aimoveunit(80, 83, -1);
		// 27 NYVI fights beside US Inf until its morale sends it back; the spent unit stays out.
		assertTrue(Game.textBox(game), Game.textBox(game).contains("Union: 27 NYVI loses 0 strength, 3 morale"));
		assertEquals(spent.maxmorale, spent.morale);
		assertEquals(84, spent.aid);
	}

	@Test
	public void theComputerHeadsForItsObjectiveAndAttacksWhenItsTacticsSay() {
		bullrun1main game = Game.launch();
		assertEquals(2, game.aigetbidofaidfacing(83, 137));
		assertEquals(1, game.aigetbidofaidfacing2(83, 137, 2));
		assertEquals(0, game.aidecider(1));
		game.turnnumber = 3;
		assertEquals(1, game.aidecider(2));
		game.turnnumber = 4;
		assertEquals(0, game.aidecider(2));
	}
}
