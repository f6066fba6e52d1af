package com.pridavo;

import static org.mockito.Mockito.mock;

import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;
import org.mockito.stubbing.Answer;

/**
 * Starts libGDX once without a window, with a mocked GL20 on which shaders compile, for tests.
 */
public final class Headless {
	private Headless() {}

	public static void init() {
		if(Gdx.app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// apart from the preferences that the game keeps when it is played
			config.preferencesDirectory = ".prefs/ld31-tests/";
			new HeadlessApplication(new ApplicationAdapter() {}, config);
		}
		GL20 gl = mock(GL20.class);
		// shaders compile and link, so that a real SpriteBatch can be made
		Answer<Void> status_ok = invocation -> {
			int name = invocation.getArgument(1);
			if(name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS) {
				invocation.<IntBuffer>getArgument(2).put(0, 1);
			}
			return null;
		};
		Mockito.when(gl.glCreateShader(Mockito.anyInt())).thenReturn(1);
		Mockito.when(gl.glCreateProgram()).thenReturn(1);
		Mockito.doAnswer(status_ok).when(gl).glGetShaderiv(Mockito.anyInt(), Mockito.anyInt(), Mockito.any());
		Mockito.doAnswer(status_ok).when(gl).glGetProgramiv(Mockito.anyInt(), Mockito.anyInt(), Mockito.any());
		Gdx.gl = Gdx.gl20 = gl;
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
