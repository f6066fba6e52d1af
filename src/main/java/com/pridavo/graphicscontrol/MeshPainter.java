/*
 * Compiles one shader at construction and uses it to draw a mesh with one texture on unit 0,
 * transformed by the camera's combined matrix. The fragment shader outputs the texel unchanged,
 * with no tint. Blending is switched off before drawing, so texture alpha does not mix with what
 * is already on screen.
 */
package com.pridavo.graphicscontrol;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Draws textured meshes (a_position and a_texcoords1, two floats each) through a camera's
 * projection.
 */
public class MeshPainter implements Disposable {
	public static final int TRIANGLES = GL20.GL_TRIANGLES;

	private static final String VERTEX_SHADER =
			"attribute vec2 a_position;\n" +
			"attribute vec2 a_texcoords1;\n" +
			"uniform mat4 u_projection;\n" +
			"varying vec2 v_texcoords;\n" +
			"void main() {\n" +
			"	v_texcoords = a_texcoords1;\n" +
			"	gl_Position = u_projection * vec4(a_position, 0.0, 1.0);\n" +
			"}\n";

	private static final String FRAGMENT_SHADER =
			"#ifdef GL_ES\n" +
			"precision mediump float;\n" +
			"#endif\n" +
			"varying vec2 v_texcoords;\n" +
			"uniform sampler2D u_texture;\n" +
			"void main() {\n" +
			"	gl_FragColor = texture2D(u_texture, v_texcoords);\n" +
			"}\n";

	private Camera camera;
	private ShaderProgram shader;

	public MeshPainter(Camera camera) {
		this.camera = camera;
		shader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		if(!shader.isCompiled()) {
			// Fails at once with the compile log instead of leaving an unusable shader.
			throw new GdxRuntimeException(shader.getLog());
		}
	}

	public void drawWithoutBlend(int primitive, Mesh mesh, Texture texture) {
		// Blending stays off after this call, so later drawing that needs it must enable it again.
		Gdx.gl.glDisable(GL20.GL_BLEND);
		texture.bind(0);
		shader.bind();
		// The matrix is read on every draw, so the camera must be updated before painting.
		shader.setUniformMatrix("u_projection", camera.combined);
		shader.setUniformi("u_texture", 0);
		mesh.render(shader, primitive);
	}

	@Override
	public void dispose() {
		shader.dispose();
	}
}
