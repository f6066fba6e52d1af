/*
 * Runs the whole game headless for 121 frames at two window sizes and checks that a mute choice
 * made before dispose is found in the stored preferences.
 */
package at.pelvevan.ludumdare.ld31;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.pridavo.Headless;
import org.junit.jupiter.api.Test;

class LD31Test {
	@Test
	void theGameStartsRunsResizesAndKeepsTheMuteChoice() {
		Headless.init();
		Preferences preferences = Gdx.app.getPreferences(LD31.PREFERENCES_NAME);
		// Cleared and flushed so that a true stored earlier cannot pass the test.
		preferences.clear();
		preferences.flush();

		LD31 game = new LD31();
		game.create();
		game.resize(1280, 720);
		for(int frame = 0; frame < 120; frame++) {
			game.render();
		}
		game.resize(800, 800);
		game.render();
		game.setMuted(true);
		game.dispose();
		assertTrue(Gdx.app.getPreferences(LD31.PREFERENCES_NAME).getBoolean("muted"));
	}
}
