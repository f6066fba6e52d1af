package com.pridavo.gfx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;

public class Loader {
	/**
	 * Loads a pixmap from the internal files; the caller disposes it.
	 */
	public static Pixmap loadPixmap(String name) {
		return new Pixmap(Gdx.files.internal(name));
	}
}
