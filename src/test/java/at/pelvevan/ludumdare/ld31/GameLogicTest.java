/*
 * Drives GameLogic and a real World together in fixed 1/60 s steps, fakes held keys through a
 * mocked Input, and checks scoring, the three ways a run ends and the restart that follows. Sounds
 * come from a mocked Audio with one mock per file name, so a test can tell which effect played.
 * The glider's drawn size and alpha are read back from the vertices it hands to a mocked
 * SpriteBatch.
 */
package at.pelvevan.ludumdare.ld31;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.HashMap;
import java.util.Map;

import at.pelvevan.ludumdare.ld31.ui.ScoreDisplay;
import at.pelvevan.ludumdare.ld31.world.World;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.pridavo.Headless;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;

class GameLogicTest {
	/**
	 * Frame length for run, so one simulated second is about 60 logic and world updates.
	 */
	private static final float STEP = 1/60f;
	/**
	 * High score stored before each test; the logic must show it at start and keep it when a run
	 * scores less.
	 */
	private static final int BEST = 3;

	private Input input;
	private Map<String, Sound> sounds = new HashMap<>();
	private Preferences preferences;
	private ScoreDisplay display;
	private World world;
	private GameLogic logic;

	@BeforeEach
	void setUp() {
		Headless.init();
		// A fixed seed makes the random track repeat, so the tests that hold a key or wait for a
		// hole end the same way on every run.
		MathUtils.random.setSeed(31);
		input = mock(Input.class);
		Gdx.input = input;
		Audio audio = mock(Audio.class);
		// Loading the same file twice returns the same mock, so a play can be checked by file name
		// whatever code loaded it.
		when(audio.newSound(any())).thenAnswer(invocation ->
				sounds.computeIfAbsent(invocation.<FileHandle>getArgument(0).name(), name -> mock(Sound.class)));
		Gdx.audio = audio;

		// The test preferences are cleared and then seeded with BEST, so every test starts from
		// the same stored high score.
		preferences = Gdx.app.getPreferences("game-logic-test");
		preferences.clear();
		preferences.putInteger(GameLogic.HIGHSCORE_KEY, BEST);
		display = mock(ScoreDisplay.class);
		world = new World(new Repository());
		logic = new GameLogic(world, display, preferences);
	}

	/**
	 * The logic is stepped before the world in each frame; because time builds up in floats,
	 * run(2.1f) makes about 126 steps.
	 */
	private void run(float seconds) {
		for(float time = 0; time < seconds; time += STEP) {
			logic.update(STEP);
			world.update(STEP);
		}
	}

	private void runUntilCollision(float max_seconds) {
		// Steps one frame at a time, stops as soon as the glider reports a collision, and fails if
		// none came within max_seconds.
		for(float time = 0; time < max_seconds && !world.getGlider().hasCollided(); time += STEP) {
			run(STEP);
		}
		assertTrue(world.getGlider().hasCollided());
	}

	/**
	 * The first sound must have been played exactly once, which is Mockito's default count; the
	 * other sound is checked only if it was ever loaded, because otherwise no mock exists for it.
	 */
	private void assertPlayed(String sound, String silent) {
		verify(sounds.get(sound)).play(anyFloat());
		if(sounds.containsKey(silent)) {
			verify(sounds.get(silent), never()).play(anyFloat());
		}
	}

	/** The glider's drawn size (its diagonal) and alpha. */
	private float[] drawnGlider() {
		// A fresh mock, so only this render's draw is captured.
		SpriteBatch sprite_batch = mock(SpriteBatch.class);
		world.getGlider().render(sprite_batch, 0);
		// 20 floats make one quad: four vertices of x, y, colour, u and v.
		float[] vertices = Headless.lastVertices(sprite_batch, 20);
		Color color = new Color();
		Color.abgr8888ToColor(color, vertices[2]);
		// Floats 10 and 11 hold the third vertex, opposite the first across the quad, so their
		// distance from floats 0 and 1 is the diagonal; float 2 is the first vertex's packed
		// colour.
		return new float[] {(float)Math.hypot(vertices[10] - vertices[0], vertices[11] - vertices[1]), color.a};
	}

	/** Called one second after the collision. */
	private void assertRunEndedAndRestarts() {
		// The last score sent to the display is the run's final score, and the stored high score
		// must now be the larger of it and BEST.
		ArgumentCaptor<Integer> scores = ArgumentCaptor.forClass(Integer.class);
		verify(display, atLeastOnce()).setScore(scores.capture());
		int last_score = scores.getValue();
		assertEquals(Math.max(BEST, last_score), preferences.getInteger(GameLogic.HIGHSCORE_KEY));

		// no row counts while the reaction plays out, then a new run starts from 0
		verify(display, times(1)).setScore(0);
		verify(display, never()).setScore(last_score + 1);
		// Keys are released so the new run does not end at once; 0.6 s more, 1.6 s after the
		// collision, must bring the second setScore(0).
		when(input.isKeyPressed(anyInt())).thenReturn(false);
		run(0.6f);
		verify(display, times(2)).setScore(0);
		assertFalse(world.getGlider().hasCollided());
	}

	@Test
	void passedRowsCountAsScoreAndTheBestShowsAtStart() {
		// The constructor has already handed the stored best to the display.
		verify(display).initAllTimeHighscore(BEST);
		run(2.1f);
		InOrder order = inOrder(display);
		// In 2.1 s without input the scores 0 to 4 must reach the display in that order.
		for(int score = 0; score <= 4; score++) {
			order.verify(display).setScore(score);
		}
		assertFalse(world.getGlider().hasCollided());
	}

	@Test
	void backOntoTheLaserLineBurns() {
		// Holding DOWN until the glider collides must play the explosion and not the fall.
		when(input.isKeyPressed(Keys.DOWN)).thenReturn(true);
		runUntilCollision(5);
		assertPlayed("explosion.wav", "fall.wav");
		float size = drawnGlider()[0];
		run(1);
		// The drawn size stays the same while alpha fades to 0 within a second.
		assertEquals(size, drawnGlider()[0], 1e-3f);
		assertEquals(0, drawnGlider()[1], 0.01f);
		assertRunEndedAndRestarts();
	}

	@Test
	void offTheLeftSideFallsLeft() {
		when(input.isKeyPressed(Keys.LEFT)).thenReturn(true);
		runUntilCollision(5);
		assertPlayed("fall.wav", "explosion.wav");
		// The fall keeps sideways motion in the direction of the held key, and within a second the
		// drawn size shrinks to 0.
		assertTrue(world.getGlider().getRelativeMovement().x < 0);
		run(1);
		assertEquals(0, drawnGlider()[0], 1e-3f);
		assertRunEndedAndRestarts();
	}

	@Test
	void offTheRightSideFallsRight() {
		when(input.isKeyPressed(Keys.RIGHT)).thenReturn(true);
		runUntilCollision(5);
		assertPlayed("fall.wav", "explosion.wav");
		assertTrue(world.getGlider().getRelativeMovement().x > 0);
		run(1);
		assertEquals(0, drawnGlider()[0], 1e-3f);
		assertRunEndedAndRestarts();
	}

	@Test
	void intoAHoleFalls() {
		// holding still, the glider ends in a gap that a parted section opens
		runUntilCollision(600);
		assertPlayed("explosion.wav", "fall.wav");
		// No key is held, so the glider has no relative movement when the run ends.
		assertEquals(0, world.getGlider().getRelativeMovement().len(), 1e-6f);
		run(1);
		assertEquals(0, drawnGlider()[0], 1e-3f);
		assertRunEndedAndRestarts();
	}
}
