package com.dk.bullrun1;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Plays the game as a person does: launch, dialog buttons, taps on the map, AI ticks. */
final class Game {

	private Game() {
	}

	/** The lifecycle of the activity that launch() started last. */
	static ActivityController<bullrun1main> controller;

	/** Launches the main activity through the manifest's launcher intent, as the start does. */
	static bullrun1main launch() {
		// Uses the launcher intent, so the activity starts as it does from the home screen.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dk.bullrun1");
		// setup() runs create, start and resume; idling the looper then runs posted work such as
		// showing the start dialog.
		controller = Robolectric.buildActivity(bullrun1main.class, launch).setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	/** A new two-player game, the Confederacy (Player1) to move. */
	static bullrun1main twoPlayer() {
		bullrun1main game = launch();
		click("START");
		click("TWO PLAYER GAME");
		return game;
	}

	/** Puts a unit at an area and border, as if it had moved there. */
	static units place(bullrun1main game, int uid, int aid, int bid) {
		units u = game.areaview.unit[uid];
		u.aid = aid;
		u.bid = bid;
		u.active = 1;
		game.recalcborderstr();
		return u;
	}

	/** The area each unit stands in, by unit index. */
	static int[] places(bullrun1main game) {
		int[] aids = new int[game.numunits];
		for (int i = 0; i < game.numunits; i++) aids[i] = game.areaview.unit[i].aid;
		return aids;
	}

	/** The dialog on top: the last one shown that is still showing. */
	static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Dismissed dialogs stay in the shown list, so it is searched from the newest back.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) return shown.get(i);
		}
		return null;
	}

	/** The texts of the visible buttons of the dialog on top. */
	static List<String> buttons() {
		List<String> texts = new ArrayList<>();
		collect(dialog().getWindow().getDecorView(), texts, null);
		return texts;
	}

	/** Clicks the visible button of the dialog on top whose text is given. */
	static void click(String text) {
		List<Button> found = new ArrayList<>();
		// Only the buttons are needed; the list of texts is thrown away.
		collect(dialog().getWindow().getDecorView(), new ArrayList<>(), found);
		for (Button b : found) {
			if (b.getText().toString().equals(text)) {
				b.performClick();
				// Lets the click's effects, such as the next dialog, run before returning.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// The message lists the visible buttons, so a wrong label shows what was on screen.
		throw new AssertionError("no button " + text + " in " + buttons());
	}

	private static void collect(View v, List<String> texts, List<Button> found) {
		// Hidden views are skipped along with their children, so an invisible button with the same
		// text is never clicked.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof Button) {
			texts.add(((Button) v).getText().toString());
			if (found != null) found.add((Button) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts, found);
		}
	}

	/** Runs the activity's timer loop for the given number of ticks. */
	static void ticks(int n) {
		// Each tick moves the clock on 500 ms.
		for (int i = 0; i < n; i++) ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	/** Runs ticks until the computer has handed the turn back or the game is over, at most a game day's worth. */
	static void untilHumanTurn(bullrun1main game) {
		// Stops when rchecker is -1 or when the computer no longer holds the turn; at most 2000
		// ticks, or 1000 seconds of clock.
		for (int i = 0; i < 2000 && game.rchecker != -1 && (game.aistart == 1 || game.rchecker != 0 || game.player == game.aiplayer); i++) ticks(1);
	}

	static int top(bullrun1main game) {
		int[] at = new int[2];
		// Taps use map coordinates; the container's top offset turns them into the window
		// coordinates that dispatchTouchEvent expects.
		game.container.getLocationInWindow(at);
		return at[1];
	}

	static MotionEvent event(long down, int action, float x, float y) {
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** A quick tap at map coordinates (x, y). */
	static void tap(bullrun1main game, float x, float y) {
		long down = SystemClock.uptimeMillis();
		float wy = y + top(game);
		game.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, wy));
		// 50 ms between down and up reads as a tap, well short of the 1 s hold used in longPress.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		game.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x, wy));
		ShadowLooper.idleMainLooper();
	}

	/** A drag of one finger from (x, y) by (dx, dy) in two moves. */
	static void drag(bullrun1main game, float x, float y, float dx, float dy) {
		long down = SystemClock.uptimeMillis();
		y += top(game);
		game.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
		game.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2));
		game.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x + dx, y + dy));
		game.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x + dx, y + dy));
		ShadowLooper.idleMainLooper();
	}

	/** Two fingers about (x, y), moved apart from span from to span to in six moves. */
	static void pinch(bullrun1main game, float x, float y, float from, float to) {
		long down = SystemClock.uptimeMillis();
		y += top(game);
		// Marks pointer index 1 in the action bits for the second finger's down and up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The first finger starts where pointer 0 of fingers() sits, half the span left of x.
		game.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x - from / 2, y));
		game.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | second, x, y, from));
		// The span changes in equal steps; for 300 to 600 that is 350, 400 and so on up to 600.
		for (int i = 1; i <= 6; i++) game.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, x, y, from + (to - from) * i / 6));
		game.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_UP | second, x, y, to));
		game.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x - to / 2, y));
		ShadowLooper.idleMainLooper();
	}

	private static MotionEvent fingers(long down, int action, float x, float y, float span) {
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		for (int i = 0; i < 2; i++) {
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i].x = x + (i == 0 ? -span : span) / 2;
			at[i].y = y;
			at[i].pressure = 1;
			at[i].size = 1;
		}
		// Two pointers; meta state 0, button state 0, precision 1 on each axis, device 0, edge
		// flags 0, a touchscreen source and flags 0.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, ids, at, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/** A tap on the middle of an area of the map. */
	static void tapArea(bullrun1main game, int aid) {
		tap(game, game.areaview.areas[aid].midx, game.areaview.areas[aid].midy);
	}

	/** A tap on the side picker's slot that holds the given unit. */
	static void tapSlot(bullrun1main game, int uid) {
		for (Side slot : game.areaview.side) {
			if (slot.uid == uid) {
				// Taps the middle of the slot, half of sidemult in from its corner.
				tap(game, slot.x + game.areaview.sidemult / 2, slot.y + game.areaview.sidemult / 2);
				return;
			}
		}
		throw new AssertionError("unit " + uid + " is not in the side picker");
	}

	/** The top-left tile: the menu, or Rally. */
	static void tapMenu(bullrun1main game) {
		tap(game, 20, 20);
	}

	/** Holds a finger on an area past the long-press time. */
	static void longPress(bullrun1main game, int aid) {
		long down = SystemClock.uptimeMillis();
		float x = game.areaview.areas[aid].midx, y = game.areaview.areas[aid].midy + top(game);
		game.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
		// Holds 1 s, past the long-press time.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		game.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x, y));
		ShadowLooper.idleMainLooper();
	}

	/** Opens the menu, ends the turn and waits until a human side has it again. */
	static void endTurn(bullrun1main game) {
		tapMenu(game);
		click("End Turn");
		untilHumanTurn(game);
	}

	/** The seven lines of the map's text box, top to bottom. */
	static String textBox(bullrun1main game) {
		areaView v = game.areaview;
		return String.join("\n", v.txt1, v.txt2, v.txt3, v.txt4, v.txt5, v.txt6, v.txt7);
	}
}
