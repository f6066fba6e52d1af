/*
 * Checks that Highscore's shown number counts over time towards the set score, both upward and
 * downward, instead of jumping to it.
 */
package com.pridavo.menu.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.pridavo.Headless;
import org.junit.jupiter.api.Test;

class HighscoreTest {
	@Test
	void shownNumberRunsToTheScoreUpAndDown() {
		Headless.init();
		Highscore highscore = new Highscore(new Texture(new Pixmap(160, 24, Pixmap.Format.RGBA8888)), 32, 8);
		highscore.setAnimationSpeed(2);
		highscore.setScore(120);

		// After 0.1 s at speed 2, the shown value must lie strictly between 0 and 120.
		highscore.update(0.1f);
		int shown = highscore.getShownScore();
		assertTrue(shown > 0 && shown < 120, "runs, does not jump: " + shown);
		// 100 updates of 0.1 s, 10 s in all, must reach the target.
		for(int i = 0; i < 100; i++) {
			highscore.update(0.1f);
		}
		assertEquals(120, highscore.getShownScore());

		highscore.setScore(3);
		for(int i = 0; i < 100; i++) {
			highscore.update(0.1f);
		}
		assertEquals(3, highscore.getShownScore());
		assertEquals(3, highscore.getScore());
	}
}
