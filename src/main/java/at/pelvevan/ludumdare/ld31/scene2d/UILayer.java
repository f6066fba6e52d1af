/*
 * A stage for the score display and a mute button. Two highscore counters fade in at the bottom
 * corners, the current score on the left and the all-time best on the right. A toggle at the top
 * right sets the game's mute state. setScore updates both counters, but when the score drops to
 * zero after a nonzero run it freezes the current counter for two seconds. update counts that hold
 * down and enlarges the current counter while it lasts.
 */
package at.pelvevan.ludumdare.ld31.scene2d;

import at.pelvevan.ludumdare.ld31.LD31;
import at.pelvevan.ludumdare.ld31.Repository;
import at.pelvevan.ludumdare.ld31.ui.ScoreDisplay;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.pridavo.game.AssetRepository;
import com.pridavo.menu.items.Highscore;
import com.pridavo.menu.scene2d.ItemSceneActor;

public class UILayer extends Stage implements ScoreDisplay {
	private static final float HIGHSCORE_VIEW_DELAY = 2.0f;

	private ItemSceneActor<Highscore> current_highscore_actor;
	private ItemSceneActor<Highscore> alltime_highscore_actor;
	/**
	 * Seconds left during which setScore ignores new scores; zero means scores apply at once.
	 */
	private float keep_highscore_timer = 0.0f;

	private LD31 game;

	public UILayer(Viewport viewport, Batch batch, AssetRepository repository, LD31 ld31) {
		super(viewport, batch);

		game = ld31;

		Highscore current_highscore = new Highscore(repository.getTexture(Repository.TextureId.HIGHSCORE), 32.0f, 8);
		current_highscore.setAnimationSpeed(2.0f);
		current_highscore_actor = new ItemSceneActor<Highscore>(current_highscore);
		// Alpha is set to zero at once and then faded to full over one second.
		current_highscore_actor.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 1)));

		Highscore alltime_highscore = new Highscore(repository.getTexture(Repository.TextureId.HIGHSCORE), 32.0f, 8);
		alltime_highscore.setAnimationSpeed(2.0f);
		alltime_highscore_actor = new ItemSceneActor<Highscore>(alltime_highscore);
		alltime_highscore_actor.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 1)));

		Table highscores = new Table();
		highscores.setFillParent(true);
		highscores.row().expand().bottom().padBottom(40);
		highscores.add(current_highscore_actor).left().padLeft(110);
		highscores.add(alltime_highscore_actor).right().padRight(110);

		addActor(highscores);

		Button.ButtonStyle button_style = new Button.ButtonStyle();
		button_style.up = new SpriteDrawable(repository.getTextureAtlas(Repository.TextureAtlasId.LASER).createSprite("sound_on"));
		button_style.down = new SpriteDrawable(repository.getTextureAtlas(Repository.TextureAtlasId.LASER).createSprite("sound_off"));
		// The checked state shares the down drawable, so a toggled button keeps showing the
		// sound-off image.
		button_style.checked = button_style.down;
		((SpriteDrawable)button_style.up).getSprite().setAlpha(0.5f);

		Button sound_toggle = new Button(button_style);
		// Set before the listener is added, so restoring the saved mute state does not call
		// setMuted.
		sound_toggle.setChecked(repository.isMuted());
		sound_toggle.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.setMuted(((Button)actor).isChecked());
			}
		});

		Table button_container = new Table();
		button_container.setFillParent(true);
		button_container.add(sound_toggle).expand().align(Align.topRight).pad(40).size(80, 80);

		addActor(button_container);
	}

	@Override
	public void setScore(int score) {
		// Example: after a run ending at 120, a reset to 0 starts the hold and 120 stays shown.
		// Every call during the hold is dropped, including that 0, and the next call after it
		// expires applies.
		if(score == 0 && current_highscore_actor.getItem().getScore() > 0) {
			keep_highscore_timer = HIGHSCORE_VIEW_DELAY;
		}

		if(keep_highscore_timer > 0) {
			return;
		}
		current_highscore_actor.getItem().setScore(score);
		// The all-time counter only ever rises here; initAllTimeHighscore is the one path that can
		// set it lower.
		if(score > alltime_highscore_actor.getItem().getScore()) {
			alltime_highscore_actor.getItem().setScore(score);
		}
	}

	@Override
	public void initAllTimeHighscore(int score) {
		alltime_highscore_actor.getItem().setScore(score);
	}

	public void update(float delta) {
		act(delta);
		keep_highscore_timer = Math.max(0, keep_highscore_timer - delta);

		// The scale eases from 1.2 right after a reset down to 1.0 as the hold runs out; with one
		// second left it is 1.1.
		current_highscore_actor.setScale(1 + keep_highscore_timer / HIGHSCORE_VIEW_DELAY * 0.2f);
	}
}
