/*
 * A widget group that assembles a laser gun from a spark effect, a flickering back image, a plasma
 * effect and the front image. They are added in that order, so later ones draw on top. to_right
 * chooses the spark effect and its position and mirrors both images horizontally. The preferred
 * size comes from the front image, so a Table lays the group out at that size.
 */
package at.pelvevan.ludumdare.ld31.scene2d;

import at.pelvevan.ludumdare.ld31.Repository;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.pridavo.game.AssetRepository;

public class Laser extends WidgetGroup {
	private ParticleEffectActor plasma;
	private Image laser;
	private Image laser_back;
	private ParticleEffectActor spark;

	public Laser(AssetRepository repository, boolean to_right) {

		laser = new Image(new SpriteDrawable(repository.getTextureAtlas(Repository.TextureAtlasId.LASER).createSprite("laser")));
		laser.setOrigin(Align.center);

		laser_back = new Image(new SpriteDrawable(repository.getTextureAtlas(Repository.TextureAtlasId.LASER).createSprite("laser_back")));
		laser_back.setOrigin(Align.center);
		// The back image is offset slightly down and left so it shows around the edges of the
		// front image.
		laser_back.setPosition(-4, -3);

		plasma = new ParticleEffectActor(repository.getParticleEffectCopy(Repository.ParticleEffectId.PLASMA));
		plasma.setPosition(65, 50);

		// Flickers endlessly between 0.9 and 1.0 alpha, a tenth of a second each way.
		laser_back.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.9f, 0.1f), Actions.alpha(1.0f, 0.1f))));

		if(to_right){
			spark = new ParticleEffectActor(repository.getParticleEffectCopy(Repository.ParticleEffectId.SPARK_RIGHT));
			spark.setPosition(100, 48);
		} else {
			spark = new ParticleEffectActor(repository.getParticleEffectCopy(Repository.ParticleEffectId.SPARK_LEFT));
			spark.setPosition(10, 48);
		}

		addActor(spark);
		addActor(laser_back);
		addActor(plasma);
		addActor(laser);

		// The images are mirrored with a negative x scale about the center origins set above, so
		// they flip in place instead of swinging left of their position.
		if(to_right){
			laser.setScaleX(-1);
			laser_back.setScaleX(-1);
			plasma.flipY();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public float getPrefHeight() {
		return laser.getPrefHeight();
	}

	@Override
	public float getPrefWidth() {
		return laser.getPrefWidth();
	}
}
