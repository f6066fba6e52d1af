/*
 * Draws a texture as a grid of num_subdivisions by num_subdivisions quads whose corners are scaled
 * to fake tilting around the x and z axes. setSize derives the grid extent and cell size, and
 * setRotation stores clamped angles; both rebuild the relative corner positions and set
 * positions_dirty. Texture coordinates spread evenly over the texture region in the same corner
 * order. setRotation also derives a lighting factor that draw applies to the colour for a single
 * call. getPerspectiveOffset and getPerspectiveScale apply the same scaling to arbitrary offsets
 * from the centre.
 */
package com.pridavo.meshsprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Perspective grid (a mesh sprite that can be rotated around the x and z
 * axes; the grid vertices are scaled to fake the perspective)
 */
public class PerspectiveGrid extends MeshSprite {

	/**
	 * setRotation clamps both angles to plus or minus this value. At the limit, the outermost
	 * corners scale by 1.6 on one side and 0.4 on the other.
	 */
	public static final float MAX_ROTATION = 80;

	private static final Vector2 LIGHT_DIRECTION = new Vector2(1, 1).nor();
	
	private float size;
	
	private float width, height;
	private float dx, dy;
	private int num_subdivisions;
	
	private float rotation_x, rotation_z;
	/**
	 * Stays 1 until the first setRotation call.
	 */
	private float lighting = 1;
	
	/**
	 * Allocates four vertices per cell. An odd count is only logged, and the grid is still built
	 * with it. Both fields must be set here before the public constructors call setTexture,
	 * because setSize divides by num_subdivisions and reads size.
	 */
	private PerspectiveGrid(float size, int num_subdivisions) {
		super(num_subdivisions*num_subdivisions*4);
		
		if (num_subdivisions%2!=0)
			Gdx.app.error("PerspectiveGrid", "num_subdivisions has to be an even number");
		
		this.num_subdivisions = num_subdivisions;
		this.size = size;
	}
	
	public PerspectiveGrid(Texture texture, float size, int num_subdivisions) {
		this(size, num_subdivisions);
		setTexture(texture);
	}

	public PerspectiveGrid(TextureRegion texture_region, float size, int num_subdivisions) {
		this(size, num_subdivisions);
		setTextureRegion(texture_region);
	}
	
	@Override
	public void draw(SpriteBatch sprite_batch) {
		// The lighting factor changes the colour only for this draw. The original colour is
		// restored so that repeated draws do not compound the factor.
		float orig_r = r;
		float orig_g = g;
		float orig_b = b;
		setColor(r*lighting, g*lighting, b*lighting, a);
		super.draw(sprite_batch);
		setColor(orig_r, orig_g, orig_b, a);
	}

	@Override
	public void draw(SpriteBatch sprite_batch, float alpha) {
		float orig_r = r;
		float orig_g = g;
		float orig_b = b;
		float orig_a = a;
		setColor(r*lighting, g*lighting, b*lighting, a*alpha);
		super.draw(sprite_batch);
		setColor(orig_r, orig_g, orig_b, orig_a);
	}

	@Override
	public void setTexture(Texture texture) {
		// Reruns setSize so that the extent, cell size and corner positions are recomputed after
		// the texture changes.
		super.setTexture(texture);
		setSize(size);
	}

	@Override
	public void setTextureRegion(TextureRegion texture_region) {
		super.setTextureRegion(texture_region);
		setSize(size);
	}


	public void setSize(float size) {
		this.size = size;
		Vector2 fitted_size = getFittedSize(size);
		width = fitted_size.x;
		height = fitted_size.y;

		// For example, a width of 100 with 4 subdivisions gives cells 25 wide.
		dx = width/num_subdivisions;
		dy = height/num_subdivisions;
		
		updateRelativePositions();
		positions_dirty = true;
	}
	

	@Override
	protected void updateTextureCoordinates() {
		int vertex_idx = 0;
		for (int x=-num_subdivisions/2; x<num_subdivisions/2; x++) {
			for (int y=-num_subdivisions/2; y<num_subdivisions/2; y++) {
				texture_coordinates[vertex_idx*2+0] = u + du * (x+num_subdivisions/2f)/num_subdivisions;
				texture_coordinates[vertex_idx*2+1] = v + dv * (y+num_subdivisions/2f)/num_subdivisions;
				vertex_idx++;
				texture_coordinates[vertex_idx*2+0] = u + du * (x+num_subdivisions/2f)/num_subdivisions;
				texture_coordinates[vertex_idx*2+1] = v + dv * (y+1+num_subdivisions/2f)/num_subdivisions;
				vertex_idx++;
				texture_coordinates[vertex_idx*2+0] = u + du * (x+1+num_subdivisions/2f)/num_subdivisions;
				texture_coordinates[vertex_idx*2+1] = v + dv * (y+1+num_subdivisions/2f)/num_subdivisions;
				vertex_idx++;
				texture_coordinates[vertex_idx*2+0] = u + du * (x+1+num_subdivisions/2f)/num_subdivisions;
				texture_coordinates[vertex_idx*2+1] = v + dv * (y+num_subdivisions/2f)/num_subdivisions;
				vertex_idx++;
			}
		}
	}
		
	private void updateRelativePositions() {
		int vertex_idx = 0;
		for (int x=-num_subdivisions/2; x<num_subdivisions/2; x++) {
			for (int y=-num_subdivisions/2; y<num_subdivisions/2; y++) {
				updateRelativePosition(vertex_idx++, x, y);
				updateRelativePosition(vertex_idx++, x, y+1);
				updateRelativePosition(vertex_idx++, x+1, y+1);
				updateRelativePosition(vertex_idx++, x+1, y);
			}
		}
	}
	
	private void updateRelativePosition(int vertex_idx, int x, int y) {
		// Example with n = 4 and rotation_z = 80: corner x = 2 scales by 1.6, x = -2 by 0.4 and x
		// = 0 by 1, so one side widens and the opposite side narrows. rotation_x does the same
		// along y.
		float perspective_scale =
				getPerspectiveXScaleByDivision(x) * 
				getPerspectiveYScaleByDivision(y);
		relative_positions[vertex_idx*2+0] = x*dx * perspective_scale;
		relative_positions[vertex_idx*2+1] = y*dy * perspective_scale;
	}
	
	private float getPerspectiveXScaleByDivision(int x) {
		float rx = (float)x/(num_subdivisions/2);
		return 1 + rx*rotation_z/MAX_ROTATION * .6f;
	}

	private float getPerspectiveYScaleByDivision(int y) {
		float rz = (float)y/(num_subdivisions/2);
		return 1 + rz*rotation_x/MAX_ROTATION * .6f;
	}
	
	/**
	 * Same formula as the per-division versions, but for a continuous offset normalised by half
	 * the width or height instead of n/2.
	 */
	private float getPerspectiveXScaleByOffset(float x) {
		float rx = x/(this.width/2);
		return 1 + rx*rotation_z/MAX_ROTATION * .6f;
	}

	private float getPerspectiveYScaleByOffset(float y) {
		float rz = y/(this.height/2);
		return 1 + rz*rotation_x/MAX_ROTATION * .6f;
	}

	private static Vector2 temp_normal = new Vector2(); 
	
	public void setRotation(float x, float z) {
		this.rotation_x = MathUtils.clamp(x, -MAX_ROTATION, MAX_ROTATION);
		this.rotation_z = MathUtils.clamp(z, -MAX_ROTATION, MAX_ROTATION);
		updateRelativePositions();
		
		// The normal is built from the requested angles and turned by the inherited rotation, so
		// the lighting follows the sprite's orientation.
		temp_normal.set(-x, -z);
		temp_normal.rotate(rotation);
		temp_normal.nor();
		
		// Brightness is 0.8 with no tilt. At full tilt it moves toward 1.0 or 0.6, depending on
		// whether the normal faces LIGHT_DIRECTION. For example, a tilt of 40 with a dot product
		// of 1 gives 0.8 + 0.2*40/80 = 0.9.
		lighting = 0.8f + LIGHT_DIRECTION.dot(temp_normal)*0.2f*
				Math.max(Math.abs(rotation_x), Math.abs(rotation_z))/MAX_ROTATION;
		positions_dirty = true;
	}
	
	/**
	 * Shared static result: the next call from any instance overwrites the returned vector, so
	 * callers must copy it to keep it.
	 */
	private static Vector2 temp_offset = new Vector2(); 
	public Vector2 getPerspectiveOffset(float x, float y) {
		float perspective_scale =
				getPerspectiveXScaleByOffset(x) * 
				getPerspectiveYScaleByOffset(y);
		temp_offset.x = x * perspective_scale;
		temp_offset.y = y * perspective_scale;
		return temp_offset;
	}

	public float getPerspectiveScale(float x, float y) {
		return
				getPerspectiveXScaleByOffset(x) * 
				getPerspectiveYScaleByOffset(y);
	}


	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}

	public float getRotationX() {
		return rotation_x;
	}

	public float getRotationZ() {
		return rotation_z;
	}
		

}
