package com.pridavo;

import static org.mockito.Mockito.mock;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;

/**
 * Starts libGDX once without a window, with a mocked GL20, for tests.
 */
public final class Headless {
	private Headless() {}

	public static void init() {
		if(Gdx.app == null) {
			new HeadlessApplication(new ApplicationAdapter() {});
		}
		Gdx.gl = Gdx.gl20 = mock(GL20.class);
	}

	/**
	 * Returns a copy of the vertices of the last SpriteBatch.draw(texture, vertices, 0, count) call.
	 */
	public static float[] lastVertices(SpriteBatch sprite_batch, int count) {
		ArgumentCaptor<float[]> vertices = ArgumentCaptor.forClass(float[].class);
		Mockito.verify(sprite_batch, Mockito.atLeastOnce()).draw(Mockito.any(Texture.class), vertices.capture(), Mockito.eq(0), Mockito.eq(count));
		return vertices.getValue().clone();
	}
}
