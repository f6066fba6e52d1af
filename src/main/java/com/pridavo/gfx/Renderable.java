package com.pridavo.gfx;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Something that draws itself into a sprite batch once a frame.
 */
public interface Renderable {
	void render(SpriteBatch sprite_batch, float delta);
}
