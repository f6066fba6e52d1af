/*
 * Wraps a particle effect as a scene2d actor. The effect starts when the actor is constructed,
 * advances with each act, and is moved to the actor's position right before each draw.
 */
package at.pelvevan.ludumdare.ld31.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Runs a particle effect and draws it at the actor's place.
 */
public class ParticleEffectActor extends Actor {
	private ParticleEffect effect;

	public ParticleEffectActor(ParticleEffect effect) {
		this.effect = effect;
		effect.start();
	}

	public void flipY() {
		effect.flipY();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		effect.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		effect.setPosition(getX(), getY());
		effect.draw(batch);
	}
}
