package com.pridavo.meshsprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * A sprite made of quads (four vertices each, walking round the quad) that is drawn through a
 * SpriteBatch. Subclasses fill relative_positions (around the centre) and texture_coordinates, two
 * floats a vertex, and mark them dirty; both are copied into the batch's vertex layout (x, y,
 * colour, u, v) before the next draw.
 */
public abstract class MeshSprite {
	private static final int VERTEX_SIZE = 5;

	protected Texture texture;
	protected float u, v, du, dv;
	protected float r = 1, g = 1, b = 1, a = 1;
	protected float rotation;

	protected float[] relative_positions;
	protected float[] texture_coordinates;
	protected boolean positions_dirty = true;
	protected boolean texture_coordinates_dirty = true;

	protected int num_vertices;
	protected int vertices_length;

	private float[] vertices;
	private Vector2 position = new Vector2();

	public MeshSprite(int num_vertices) {
		this.num_vertices = num_vertices;
		this.vertices_length = num_vertices*VERTEX_SIZE;
		relative_positions = new float[num_vertices*2];
		texture_coordinates = new float[num_vertices*2];
		vertices = new float[num_vertices*VERTEX_SIZE];
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
		setTextureCoordinates(0, 0, 1, 1);
	}

	public void setTextureRegion(TextureRegion texture_region) {
		this.texture = texture_region.getTexture();
		setTextureCoordinates(texture_region.getU(), texture_region.getV(),
				texture_region.getU2() - texture_region.getU(), texture_region.getV2() - texture_region.getV());
	}

	private void setTextureCoordinates(float u, float v, float du, float dv) {
		this.u = u;
		this.v = v;
		this.du = du;
		this.dv = dv;
		updateTextureCoordinates();
		texture_coordinates_dirty = true;
	}

	/**
	 * Width and height whose longer side is size, in the pixel aspect of the texture region.
	 */
	public Vector2 getFittedSize(float size) {
		float aspect_ratio = Math.abs(du*texture.getWidth()/(dv*texture.getHeight()));
		if(aspect_ratio >= 1) {
			return new Vector2(size, size/aspect_ratio);
		}
		return new Vector2(size*aspect_ratio, size);
	}

	public void setColor(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public void draw(SpriteBatch sprite_batch) {
		drawVertices(sprite_batch, 1);
	}

	/**
	 * Draws with the alpha multiplied by alpha for this draw only.
	 */
	public void draw(SpriteBatch sprite_batch, float alpha) {
		drawVertices(sprite_batch, alpha);
	}

	private void drawVertices(SpriteBatch sprite_batch, float alpha) {
		if(positions_dirty) {
			float cos = MathUtils.cosDeg(rotation);
			float sin = MathUtils.sinDeg(rotation);
			for(int i = 0; i < num_vertices; i++) {
				float x = relative_positions[i*2];
				float y = relative_positions[i*2+1];
				vertices[i*VERTEX_SIZE] = position.x + x*cos - y*sin;
				vertices[i*VERTEX_SIZE+1] = position.y + x*sin + y*cos;
			}
			positions_dirty = false;
		}
		if(texture_coordinates_dirty) {
			for(int i = 0; i < num_vertices; i++) {
				vertices[i*VERTEX_SIZE+3] = texture_coordinates[i*2];
				vertices[i*VERTEX_SIZE+4] = texture_coordinates[i*2+1];
			}
			texture_coordinates_dirty = false;
		}
		float color = Color.toFloatBits(r, g, b, a*alpha);
		for(int i = 0; i < num_vertices; i++) {
			vertices[i*VERTEX_SIZE+2] = color;
		}
		sprite_batch.draw(texture, vertices, 0, vertices_length);
	}

	/**
	 * Places the sprite's centre.
	 */
	public void setPosition(float x, float y) {
		position.set(x, y);
		positions_dirty = true;
	}

	public Vector2 getPosition() {
		return position;
	}

	public float getU() {
		return u;
	}

	public float getU2() {
		return u + du;
	}

	public float getV() {
		return v;
	}

	public float getV2() {
		return v + dv;
	}

	protected abstract void updateTextureCoordinates();

	public abstract float getWidth();

	public abstract float getHeight();
}
