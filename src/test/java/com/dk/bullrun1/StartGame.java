package com.dk.bullrun1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): launches the game as the launcher would, under Robolectric,
 * and writes what the player sees to PNG files under target/. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	@Test
	public void start() throws Exception {
		bullrun1main game = Game.launch();
		// Runs the main-looper tasks due within one second so layout and the start dialog are done
		// before drawing. Without this the decor view can still be 0 by 0, and createBitmap throws
		// on a zero size.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View window = game.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		window.draw(canvas);
		write(screen, "target/bullrun1-map.png");
		// The start dialog is a window of its own, shown centred over the map.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Centres the dialog on the map bitmap. For example, a 480-wide window and a 300-wide
		// dialog shift by 90. The map is already on the canvas, so the second file shows both.
		canvas.translate((window.getWidth() - dialog.getWidth()) / 2f, (window.getHeight() - dialog.getHeight()) / 2f);
		dialog.draw(canvas);
		write(screen, "target/bullrun1-start.png");
	}

	private static void write(Bitmap picture, String path) throws Exception {
		// The path is relative to the working directory, and FileOutputStream throws if target/
		// does not exist.
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + new File(path).getAbsolutePath());
	}
}
