package com.pridavo.menu.items;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Something a menu shows: it updates itself and draws itself at a place.
 */
public interface MenuItem {
	void update(float delta);

	void draw(Batch batch, float x, float y, float alpha, float scale);

	float getWidth();

	float getHeight();
}
