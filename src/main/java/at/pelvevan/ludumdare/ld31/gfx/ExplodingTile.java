/*
 * An exploding grid that gives each instance its own cell of an 8x8 texture layout and follows a
 * rise-hold-fall explosion curve. explode starts a run, and spawn starts one partway through, near
 * the end, after a wait. update holds back the base animation until that wait runs out. onFinished
 * clears both flags so the tile can be exploded or spawned again.
 */
package at.pelvevan.ludumdare.ld31.gfx;

import com.badlogic.gdx.graphics.Texture;
import com.pridavo.meshsprite.ExplodingGrid;

public class ExplodingTile extends ExplodingGrid {
	private static final float EXPLOSION_SPEED = 0.45f;
	private static final float MAX_PROGRESS = 0.85f;

	/**
	 * Shared by all instances and incremented before use, so the first tile created gets index 1
	 * (row 0, column 1); the tenth gets index 10, row 1, column 2.
	 */
	private static int idx = 0;

	private float explosion_delay;

	public ExplodingTile(Texture texture, float size) {
		super(texture, size, 2);

		idx++;
		int row = idx / 8;
		int column = idx % 8;

		u = column / 8.0f;
		v = row / 8.0f;

		du = 0.125f;
		dv = -0.125f;

		updateTextureCoordinates();
		texture_coordinates_dirty = true;
	}

	@Override
	protected void onFinished() {
		exploding = false;
		finished = false;
	}

	@Override
	protected float getCustomExplosionProgress() {
		// Rises to MAX_PROGRESS over the first quarter, holds it until half way, then falls
		// linearly to zero at the end; progress 0.1 gives 0.34, and 0.75 gives 0.425.
		if(progress < 0.25f) {
			return progress * 4.0f * MAX_PROGRESS;
		} else if(progress > 0.5f) {
			return ((1.0f - progress) * 2.0f) * MAX_PROGRESS;
		} else {
			return MAX_PROGRESS;
		}
	}

	@Override
	protected float getMinRandomDistanceFactor() {
		return 0.90f;
	}

	@Override
	protected float getMaxRandomDistanceFactor() {
		return 3.5f;
	}

	@Override
	protected float getMinRandomRotation() {
		return 200f;
	}

	@Override
	protected float getMaxRandomRotation() {
		return 800f;
	}

	public void explode(float speed) {
		this.speed = speed * EXPLOSION_SPEED;
		explode();
		explosion_delay = 0.0f;
	}

	@Override
	public void reset() {
		super.reset();
		explosion_delay = 0.0f;
	}

	@Override
	public void update(float delta) {
		if(exploding) {
			explosion_delay = Math.max(0, explosion_delay - delta);
			if(explosion_delay > 0) {
				return;
			}
		}
		super.update(delta);
	}

	public void spawn(float speed, float delay) {
		explode(speed);
		// Uses the unscaled speed passed in, and caps the skipped portion at half the run.
		// Example: speed 1, delay 2 gives completed 0.5, progress 0.5, and 1.5 seconds of
		// remaining delay.
		float completed_progress = Math.min(0.5f, delay / speed);
		progress = 1.0f - completed_progress;
		explosion_delay = Math.max(0, delay - completed_progress);
	}

	public float getPreferredAlpha() {
		// Fades with half the explosion curve value and with twice the remaining delay, clamped at
		// zero, so a tile still waiting to spawn stays faint.
		return Math.max(0, 1f - getCustomExplosionProgress() * 0.5f - explosion_delay * 2f);
	}
}
