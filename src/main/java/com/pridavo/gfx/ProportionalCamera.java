package com.pridavo.gfx;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * An orthographic camera that always sees size world units in height and size * aspect in width.
 */
public class ProportionalCamera extends OrthographicCamera {
	private float size;

	public ProportionalCamera(float size) {
		super(size, size);
		this.size = size;
	}

	/**
	 * aspect is the screen's width / height.
	 */
	public void resizeViewport(float aspect) {
		viewportWidth = size*aspect;
		viewportHeight = size;
		update();
	}

	public void setPosition(float x, float y) {
		position.set(x, y, 0);
	}

	public void applyToSpriteBatch(SpriteBatch sprite_batch) {
		sprite_batch.setProjectionMatrix(combined);
	}

	public float getLeftX() {
		return position.x - viewportWidth*zoom/2;
	}

	public float getRightX() {
		return position.x + viewportWidth*zoom/2;
	}

	public float getBottomY() {
		return position.y - viewportHeight*zoom/2;
	}

	public float getTopY() {
		return position.y + viewportHeight*zoom/2;
	}
}
