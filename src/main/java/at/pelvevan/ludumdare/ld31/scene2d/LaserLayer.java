/*
 * A stage for the frame and laser apparatus on an extendable 1280x720 world. A nine-patch border
 * fills the stage. A table stacks three rows at the bottom: a line image, a line particle effect,
 * and two lasers at the left and right edges. The line image, line effect and both lasers bob up
 * and down on matching looping actions, and the line image also pulses in height. update only
 * advances the stage's actions.
 */
package at.pelvevan.ludumdare.ld31.scene2d;

import at.pelvevan.ludumdare.ld31.Repository;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.pridavo.game.AssetRepository;

public class LaserLayer extends Stage {
	public LaserLayer(Batch batch, AssetRepository repository) {
		super(new ExtendViewport(1280, 720), batch);

		Table border = new Table();
		border.setFillParent(true);
		border.setBackground(new NinePatchDrawable(repository.getTextureAtlas(Repository.TextureAtlasId.LASER).createPatch("border")));
		addActor(border);

		Table table = new Table();
		// Layout rounding is off so cell positions keep fractional values.
		table.setRound(false);
		table.setFillParent(true);
		table.padBottom(70);

		Image line_bg = new Image(new SpriteDrawable(repository.getTextureAtlas(Repository.TextureAtlasId.LASER).createSprite("line")));
		line_bg.setOrigin(Align.center);
		// expand on this first row takes the spare height and pushes all rows to the bottom; the
		// negative bottom pad lets the next row overlap the line image by 48 units.
		table.row().align(Align.bottom).expand().padBottom(-48);
		table.add(line_bg).fillX().colspan(2);

		ParticleEffectActor line = new ParticleEffectActor(repository.getParticleEffectCopy(Repository.ParticleEffectId.LINE));
		table.row();
		table.add(line).align(Align.bottom).padLeft(30).padBottom(-28).colspan(2);

		table.row();
		// The left laser is built with to_right true, so it gets the mirrored images and the
		// SPARK_RIGHT effect.
		Laser laser_left = new Laser(repository, true);
		// expandX on both laser cells splits the row width, so each laser sits against its own
		// edge, pushed 10 units past it by the negative pad.
		table.add(laser_left).align(Align.bottomLeft).expandX().padLeft(-10).padBottom(30);

		Laser laser_right = new Laser(repository, false);
		table.add(laser_right).align(Align.bottomRight).expandX().padRight(-10).padBottom(30);

		// One bob cycle moves 5 units up over 0.8 seconds and back, a 1.6 second period shared by
		// all four actors.
		float move = 5;
		float duration = 0.8f;

		laser_left.addAction(Actions.forever(
				Actions.sequence(
				Actions.moveBy(0, move, duration, Interpolation.sine),
				Actions.moveBy(0, -move, duration, Interpolation.sine)
			)
		));

		laser_right.addAction(Actions.forever(
				Actions.sequence(
				Actions.moveBy(0, move, duration, Interpolation.sine),
				Actions.moveBy(0, -move, duration, Interpolation.sine)
			)
		));

		line.addAction(Actions.forever(
				Actions.sequence(
				Actions.moveBy(0, move, duration, Interpolation.sine),
				Actions.moveBy(0, -move, duration, Interpolation.sine)
			)
		));

		line_bg.addAction(Actions.forever(
				Actions.sequence(
				Actions.moveBy(0, move, duration, Interpolation.sine),
				Actions.moveBy(0, -move, duration, Interpolation.sine)
			)
		));

		// Runs alongside the bob loop on the same actor: it squeezes the height to 95% about the
		// center and back over one second, so its 1 second period drifts against the 1.6 second
		// bob.
		line_bg.addAction(Actions.forever(
				Actions.sequence(
				Actions.scaleTo(1, 0.95f, 0.5f, Interpolation.sineIn),
				Actions.scaleTo(1, 1.00f, 0.5f, Interpolation.sineOut)
			)
		));

		addActor(table);
	}

	public void onGameResize(int width, int height, float aspect_ratio) {
		getViewport().update(width, height, true);
	}

	public void update(float delta) {
		act(delta);
	}
}
