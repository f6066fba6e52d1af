/*
 * Builds a UILayer on a muted Repository with a mocked LD31, then finds its two Highscore items
 * and its sound button by walking the actor tree. It checks the hold on the shown score after a
 * drop to zero, how the all-time score changes, and how the button hands the mute state to the
 * game.
 */
package at.pelvevan.ludumdare.ld31.scene2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import at.pelvevan.ludumdare.ld31.LD31;
import at.pelvevan.ludumdare.ld31.Repository;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.pridavo.Headless;
import com.pridavo.menu.items.Highscore;
import com.pridavo.menu.scene2d.ItemSceneActor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UILayerTest {
	private LD31 game;
	private UILayer ui_layer;
	private Highscore current, alltime;
	private Button sound_button;

	@BeforeEach
	void setUp() {
		Headless.init();
		Repository repository = new Repository();
		repository.setMuted(true);
		// Mocked so that the tests can verify the setMuted calls.
		game = mock(LD31.class);
		ui_layer = new UILayer(new ExtendViewport(1280, 720), new SpriteBatch(), repository, game);

		Array<Actor> actors = new Array<>();
		collect(ui_layer.getRoot(), actors);
		Array<Highscore> highscores = new Array<>();
		// Highscores are taken in depth-first order, the first as the current score and the second
		// as the all-time score; the last Button found becomes the sound button.
		for(Actor actor : actors) {
			if(actor instanceof ItemSceneActor) {
				highscores.add((Highscore)((ItemSceneActor<?>)actor).getItem());
			} else if(actor instanceof Button) {
				sound_button = (Button)actor;
			}
		}
		current = highscores.get(0);
		alltime = highscores.get(1);
	}

	/**
	 * Depth-first: each child is added before its own children.
	 */
	private static void collect(Group group, Array<Actor> actors) {
		for(Actor actor : group.getChildren()) {
			actors.add(actor);
			if(actor instanceof Group) {
				collect((Group)actor, actors);
			}
		}
	}

	@Test
	void aDropToZeroHoldsTheLastScoreForTwoSeconds() {
		ui_layer.setScore(12);
		// The drop from 12 to 0 starts the hold; 1.5 s into it, a new score is still ignored.
		ui_layer.setScore(0);
		ui_layer.update(1.5f);
		ui_layer.setScore(1);
		assertEquals(12, current.getScore(), "scores sent during the hold are dropped");

		// 0.6 s more makes 2.1 s, past the two-second hold, so 2 is shown.
		ui_layer.update(0.6f);
		ui_layer.setScore(2);
		assertEquals(2, current.getScore());
	}

	@Test
	void theAllTimeScoreOnlyRisesWithTheScore() {
		ui_layer.initAllTimeHighscore(10);
		// A lower score leaves the all-time value alone, a higher one raises it, and
		// initAllTimeHighscore sets it even when the new value is lower.
		ui_layer.setScore(5);
		assertEquals(10, alltime.getScore());
		ui_layer.setScore(11);
		assertEquals(11, alltime.getScore());
		ui_layer.initAllTimeHighscore(4);
		assertEquals(4, alltime.getScore());
	}

	@Test
	void theSoundButtonHandsItsStateToTheGame() {
		// Checked because the repository was muted, and building the layer must not call setMuted.
		assertTrue(sound_button.isChecked(), "starts as the repository is");
		verify(game, never()).setMuted(anyBoolean());
		// Each toggle hands the game the opposite of the button's state: unchecking it calls
		// setMuted(false).
		sound_button.toggle();
		verify(game).setMuted(false);
		sound_button.toggle();
		verify(game).setMuted(true);
	}
}
