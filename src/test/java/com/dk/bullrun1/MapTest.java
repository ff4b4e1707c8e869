package com.dk.bullrun1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map: gestures, selecting and moving units, and the movement rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Test
	public void aDragPansTheMapByTheFingersDistance() {
		bullrun1main game = Game.twoPlayer();
		area a = game.areaview.areas[100];
		// Records a centre and a border end, to show both move by the same offset.
		float x = a.midx, y = a.midy, edge = a.border[0].x1;
		Game.drag(game, 600, 700, -120, -80);
		assertEquals(x - 120, a.midx, 0.01);
		assertEquals(y - 80, a.midy, 0.01);
		assertEquals(edge - 120, a.border[0].x1, 0.01);
	}

	@Test
	public void aPinchZoomsWithinItsBounds() {
		bullrun1main game = Game.twoPlayer();
		float apart = game.areaview.areas[101].midy - game.areaview.areas[100].midy;
		Game.pinch(game, 550, 700, 300, 600);
		// One pinch that doubles the span leaves the zoom between 1.5 and 4.1.
		assertTrue(game.mp > 1.5f && game.mp < 4.1f);
		// The bitmap must use the same zoom as the activity.
		assertEquals(game.mp, game.areaview.dkbitmap.mp, 0.001);
		// Distances between areas scale by mp, to within a pixel.
		assertEquals(apart * game.mp, game.areaview.areas[101].midy - game.areaview.areas[100].midy, 1);
		for (int i = 0; i < 3; i++) Game.pinch(game, 550, 700, 300, 900);
		// Repeated spreading stops at the upper bound of 4.1.
		assertEquals(4.1f, game.mp, 0.001);
		for (int i = 0; i < 6; i++) Game.pinch(game, 550, 700, 900, 300);
		// Repeated squeezing stops at the lower bound of 0.1.
		assertEquals(0.1f, game.mp, 0.001);
	}

	@Test
	public void aLongPressOnOwnUnitsOpensTheSidePickerAndASecondClosesIt() {
		bullrun1main game = Game.twoPlayer();
		// A long press on area 24 leaves the picker closed; on 65, which holds two units of the
		// side to move, it opens with touchmode 1.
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
		bullrun1main game = Game.twoPlayer();
		units sc4 = game.areaview.unit[31];
		Game.tapArea(game, 83);
		assertEquals(1, sc4.selected);
		assertEquals(1, game.areaview.areas[101].border[6].selected);
		assertEquals(2, game.areaview.areas[101].border[6].movecost);
		assertEquals(0, game.areaview.areas[191].border[6].selected);
		Game.tapArea(game, 101);
		assertEquals(101, sc4.aid);
		assertEquals(6, sc4.bid);
		// 6 points minus the move cost of 2 leaves 4; origaid keeps the area the move started
		// from.
		assertEquals(4, sc4.movmtleft);
		assertEquals(83, sc4.origaid);
	}

	@Test
	public void inTheSidePickerATapOnAUnitsSlotSelectsJustThatUnit() {
		bullrun1main game = Game.twoPlayer();
		Game.longPress(game, 65);
		Game.tapSlot(game, 32);
		assertEquals(1, game.areaview.unit[32].selected);
		assertEquals(0, game.areaview.unit[30].selected);
		// Marked for the cavalry alone: area 87 is seven points away, beyond the infantry's six.
		assertEquals(7, game.areaview.areas[87].border[6].movecost);
	}

	@Test
	public void theSidePickerGivesEveryUnitOnAFullEdgeACellOfItsOwnAndDrawsItsOutlineOnce() {
		bullrun1main game = Game.twoPlayer();
		// Six units on each of the opposite borders 2 and 5, plus 4 SC already in 83, make 13.
		for (int i = 0; i < 12; i++) Game.place(game, i, 83, i < 6 ? 2 : 5);
		Game.longPress(game, 83);
		Set<String> cells = new HashSet<>();
		int shown = 0;
		for (Side slot : game.areaview.side) {
			if (slot.uid != -1) {
				shown++;
				// add() returns false for a cell that is already taken, so two units sharing a
				// cell fail here.
				assertTrue(slot.x + "," + slot.y, cells.add(slot.x + "," + slot.y));
			}
		}
		assertEquals(13, shown);
		// Each frame draws the picker's outline once, however many frames came before.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1100, 1400, Bitmap.Config.ARGB_8888));
		game.areaview.draw(canvas);
		// If the outline path were not reset each frame, its point count would grow with later
		// draws.
		int points = game.areaview.dkpath.approximate(1).length;
		for (int i = 0; i < 3; i++) game.areaview.draw(canvas);
		assertEquals(points, game.areaview.dkpath.approximate(1).length);
	}

	/** A two-player game with every unit off the map but those that a rule puts there. */
	private static bullrun1main empty() {
		bullrun1main game = Game.twoPlayer();
		// Inactive units neither block sight nor change move costs.
		for (units u : game.areaview.unit) u.active = 0;
		return game;
	}

	@Test
	public void neighboursLinkBothWaysAcrossEveryEdge() {
		areaView map = Game.twoPlayer().areaview;
		assertEquals(58, map.areas[40].border[2].link);
		assertEquals(57, map.areas[40].border[1].link);
		assertEquals(3, map.areas[20].border[4].link);
		assertEquals(-1, map.areas[0].border[5].link);
		assertEquals(-1, map.areas[17].border[3].link);
		for (int a = 0; a < map.numareas; a++) {
			for (int b = 0; b < 6; b++) {
				int link = map.areas[a].border[b].link;
				// The opposite edge is (b + 3) % 6: area 40's border 2 links to 58, and 58's
				// border 5 links back to 40.
				if (link != -1) assertEquals(a + ":" + b, a, map.areas[link].border[(b + 3) % 6].link);
			}
		}
	}

	@Test
	public void riversLieOnBothSidesOfTheirEdge() {
		areaView map = Game.twoPlayer().areaview;
		assertEquals("River", map.areas[7].border[2].terrain);
		assertEquals("River", map.areas[map.areas[7].border[2].link].border[5].terrain);
		assertEquals("Trees and river", map.areas[62].border[0].terrain);
		for (int a = 0; a < map.numareas; a++) {
			for (int b = 0; b < 6; b++) {
				int link = map.areas[a].border[b].link;
				// An edge of type 3 or more must be of type 3 or more on the neighbour's side too.
				if (link != -1 && map.areas[a].border[b].type >= 3) assertTrue(map.areas[link].border[(b + 3) % 6].type >= 3);
			}
		}
	}

	@Test
	public void woodsHideWhatLiesBehindThemButNotTheOpenGroundBesideThem() {
		bullrun1main game = empty();
		Game.place(game, 31, 18, 6);
		// Visibility is recomputed after the unit is placed, since place() does not do it.
		game.areaview.allview("Player1");
		area[] map = game.areaview.areas;
		// From 18, all level: the woods of 36 and 37 hide 54 and 55; the open ground past 19 stays in sight.
		assertEquals(1, map[37].border[6].visible);
		assertEquals(0, map[54].border[6].visible);
		assertEquals(0, map[55].border[6].visible);
		assertEquals(1, map[20].border[6].visible);
		assertEquals(1, map[21].border[6].visible);
	}

	@Test
	public void aSightLineForksWithoutCarryingWoodsOrCrestsFromOneSideToTheOther() {
		bullrun1main game = empty();
		area[] map = game.areaview.areas;
		// From 3 past 20: the woods of 38 on one side do not hide 19 on the other.
		Game.place(game, 31, 3, 6);
		game.areaview.allview("Player1");
		assertEquals(0, map[38].border[6].visible);
		assertEquals(1, map[19].border[6].visible);
		// From 6 past 42: the rise of 59 on one side does not hide the low ground of 60 on the other.
		Game.place(game, 31, 6, 6);
		game.areaview.allview("Player1");
		assertEquals(1, map[59].border[6].visible);
		assertEquals(1, map[60].border[6].visible);
	}

	@Test
	public void movementCostsFollowRoadsTreesRiversAndEnemies() {
		bullrun1main game = empty();
		areaView map = game.areaview;
		Game.place(game, 31, 83, 6);
		assertEquals(2, map.movecost(83, 82, 31));
		// Trees on both sides of the edge, no road: one more for each.
		Game.place(game, 31, 63, 6);
		assertEquals(4, map.movecost(63, 62, 31));
		// A river, no road.
		Game.place(game, 31, 44, 6);
		assertEquals(4, map.movecost(44, 43, 31));
		// A road on both sides costs one, unless a friend stands in the centre of the area entered.
		Game.place(game, 31, 37, 6);
		assertEquals(1, map.movecost(37, 36, 31));
		Game.place(game, 30, 36, 6);
		assertEquals(3, map.movecost(37, 36, 31));
		// Artillery never enters a wooded centre off the road, nor an area with an enemy in sight.
		units rogers = Game.place(game, 25, 83, 6);
		// Trees cost 3 for infantry, but artillery (unit 25) cannot enter at all, shown by -1.
		assertEquals(3, map.movecost(83, 64, 31));
		assertEquals(-1, map.movecost(83, 64, 25));
		Game.place(game, 80, 82, 6);
		// Union unit 80 in sight in 82 now bars the artillery from entering.
		assertEquals(-1, map.movecost(83, 82, 25));
		// Placing 4 SC again refreshes border strengths with the enemy present; infantry still
		// pays 2.
		Game.place(game, 31, 83, 6);
		assertEquals(2, map.movecost(83, 82, 31));
		map.NIGHT = 1;
		// At night the same move is refused.
		assertEquals(-1, map.movecost(83, 82, 31));
		// movecost only reports a cost; it never moves a unit.
		assertEquals(83, rogers.aid);
	}
}
