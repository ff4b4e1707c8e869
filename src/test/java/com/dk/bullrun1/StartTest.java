package com.dk.bullrun1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchShowsTheMapAndTheStartDialog() {
		bullrun1main game = Game.launch();
		assertSame(game.container, game.findViewById(R.id.mainmapLayout01));
		assertSame(game.areaview, game.container.getChildAt(0));
		assertEquals(Arrays.asList("Instructions", "Load Game", "Load autosaved game", "START"), Game.buttons());
	}
}
