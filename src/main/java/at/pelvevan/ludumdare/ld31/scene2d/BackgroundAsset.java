/*
 * A falling tile actor: act moves it down by speed units per second and hands it back to its
 * Background once it drops below the bottom edge. draw copies the actor's color and position onto
 * an 18x18 sprite from the laser atlas. The four-argument resetAt sets the layer's speed and scale
 * and a random green-leaning tint, while the two-argument form only moves it.
 */
package at.pelvevan.ludumdare.ld31.scene2d;

import at.pelvevan.ludumdare.ld31.Repository;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pridavo.game.AssetRepository;

public class BackgroundAsset extends Actor {
	private static final float SIZE = 18;
	private Sprite sprite;
	private float speed = 0;
	private Background background;

	public BackgroundAsset(AssetRepository repository, Background background) {
		this.background = background;
		sprite = repository.getTextureAtlas(Repository.TextureAtlasId.LASER).createSprite("tile");
		sprite.setSize(SIZE, SIZE);
	}

	public void resetAt(float x, float y, float speed, float scale) {
		this.speed = speed;
		sprite.setScale(scale);
		resetAt(x, y);

		// Alpha follows the layer scale, so the 0.5 layer gets 0.35 and the 1.0 layer gets 0.7.
		getColor().set(
				MathUtils.random(0.5f, 0.6f),
				MathUtils.random(0.7f, 0.8f),
				MathUtils.random(0.2f, 0.4f),
				MathUtils.clamp(0.7f * scale, 0, 1));
	}

	public void resetAt(float x, float y) {
		setPosition(x, y);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		setY(getY() - delta * speed);

		// Recycled only after a full unscaled tile height below the bottom edge, so the tile is
		// out of view before it jumps to the top.
		if(getY() < -SIZE){
			background.onActorFinished(this);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		sprite.setColor(getColor());
		sprite.setPosition(getX(), getY());
		sprite.draw(batch);
	}
}
