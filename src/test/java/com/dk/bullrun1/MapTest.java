package com.dk.bullrun1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map: gestures, selecting and moving units, and the movement rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/** A two-player game with the Confederacy, Player1, to move. */
	private static bullrun1main twoPlayer() {
		bullrun1main game = Game.launch();
		Game.click("START");
		Game.click("TWO PLAYER GAME");
		return game;
	}

	@Test
	public void aDragPansTheMapByTheFingersDistance() {
		bullrun1main game = twoPlayer();
		area a = game.areaview.areas[100];
		float x = a.midx, y = a.midy, edge = a.border[0].x1;
		Game.drag(game, 600, 700, -120, -80);
		assertEquals(x - 120, a.midx, 0.01);
		assertEquals(y - 80, a.midy, 0.01);
		assertEquals(edge - 120, a.border[0].x1, 0.01);
	}

	@Test
	public void aPinchZoomsWithinItsBounds() {
		bullrun1main game = twoPlayer();
		float apart = game.areaview.areas[101].midy - game.areaview.areas[100].midy;
		Game.pinch(game, 550, 700, 300, 600);
		assertTrue(game.mp > 1.5f && game.mp < 4.1f);
		assertEquals(game.mp, game.areaview.dkbitmap.mp, 0.001);
		assertEquals(apart * game.mp, game.areaview.areas[101].midy - game.areaview.areas[100].midy, 1);
		for (int i = 0; i < 3; i++) Game.pinch(game, 550, 700, 300, 900);
		assertEquals(4.1f, game.mp, 0.001);
		for (int i = 0; i < 6; i++) Game.pinch(game, 550, 700, 900, 300);
		assertEquals(0.1f, game.mp, 0.001);
	}

	@Test
	public void aLongPressOnOwnUnitsOpensTheSidePickerAndASecondClosesIt() {
		bullrun1main game = twoPlayer();
		Game.longPress(game, 24);
		assertEquals(0, game.areaview.touchmode);
		Game.longPress(game, 65);
		assertEquals(1, game.areaview.touchmode);
		int shown = 0;
		for (Side slot : game.areaview.side) {
			if (slot.uid != -1) {
				assertEquals(65, game.areaview.unit[slot.uid].aid);
				shown++;
			}
		}
		assertEquals(2, shown);
		Game.longPress(game, 65);
		assertEquals(0, game.areaview.touchmode);
	}

	@Test
	public void tappingAUnitMarksWhereItCanGoAndTappingAMarkedPlaceMovesItThere() {
		bullrun1main game = twoPlayer();
		units sc4 = game.areaview.unit[31];
		Game.tapArea(game, 83);
		assertEquals(1, sc4.selected);
		assertEquals(1, game.areaview.areas[101].border[6].selected);
		assertEquals(2, game.areaview.areas[101].border[6].movecost);
		assertEquals(0, game.areaview.areas[191].border[6].selected);
		Game.tapArea(game, 101);
		assertEquals(101, sc4.aid);
		assertEquals(6, sc4.bid);
		assertEquals(4, sc4.movmtleft);
		assertEquals(83, sc4.origaid);
	}

	@Test
	public void inTheSidePickerATapOnAUnitsSlotSelectsJustThatUnit() {
		bullrun1main game = twoPlayer();
		Game.longPress(game, 65);
		Side terry = null;
		for (Side slot : game.areaview.side) if (slot.uid == 32) terry = slot;
		Game.tap(game, terry.x + game.areaview.sidemult / 2, terry.y + game.areaview.sidemult / 2);
		assertEquals(1, game.areaview.unit[32].selected);
		assertEquals(0, game.areaview.unit[30].selected);
		// Marked for the cavalry alone: area 87 is seven points away, beyond the infantry's six.
		assertEquals(7, game.areaview.areas[87].border[6].movecost);
	}
}
