package com.pridavo.gfx;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * A sprite of the whole texture whose longer side is size, keeping the texture's aspect, with its
 * origin in the middle.
 */
public class AdvancedSprite extends Sprite {
	public AdvancedSprite(Texture texture, float size) {
		super(texture);
		float aspect_ratio = (float)texture.getWidth()/texture.getHeight();
		if(aspect_ratio >= 1) {
			setSize(size, size/aspect_ratio);
		} else {
			setSize(size*aspect_ratio, size);
		}
		setOriginCenter();
	}

	public void setPositionCentered(float x, float y) {
		setPosition(x - getWidth()/2, y - getHeight()/2);
	}
}
