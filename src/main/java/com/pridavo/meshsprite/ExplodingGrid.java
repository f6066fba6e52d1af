/*
 * Builds a mesh sprite of n by n pieces, each a quad of four vertices, covering the texture and
 * fitted to size. explode gives every piece a random distance factor and signed rotation and
 * restarts progress; update advances progress until it reaches 1 and then calls onFinished. While
 * exploding, each draw recomputes every corner from progress. Each piece's centre is pushed
 * outward along its offset from the grid centre, and the piece is rotated about its own centre.
 * reset puts the pieces back whole. Subclasses can reshape the motion through the protected
 * progress and random-range methods.
 */
package com.pridavo.meshsprite;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * A sprite cut into num_subdivisions by num_subdivisions square pieces that fly apart from the
 * centre and turn while exploding. progress runs from 0 to 1 at speed a second.
 */
public class ExplodingGrid extends MeshSprite {
	protected boolean exploding;
	protected boolean finished;
	protected float progress;
	protected float speed = 1;

	private int num_subdivisions;
	private float width, height;
	private float[] piece_distance_factors;
	private float[] piece_rotations;

	public ExplodingGrid(Texture texture, float size, int num_subdivisions) {
		// Four vertices per piece; for example, 3 subdivisions give 36.
		super(num_subdivisions*num_subdivisions*4);
		this.num_subdivisions = num_subdivisions;
		piece_distance_factors = new float[num_subdivisions*num_subdivisions];
		piece_rotations = new float[num_subdivisions*num_subdivisions];

		setTexture(texture);
		Vector2 fitted_size = getFittedSize(size);
		width = fitted_size.x;
		height = fitted_size.y;
		// Lays the grid out whole; explosion is 0 while idle, so the still empty random arrays
		// have no effect.
		updateRelativePositions();
	}

	public void explode() {
		for(int i = 0; i < piece_rotations.length; i++) {
			piece_distance_factors[i] = MathUtils.random(getMinRandomDistanceFactor(), getMaxRandomDistanceFactor());
			// The distance factor lies between 1 and 2, and the rotation lies between 0 and 360
			// degrees in either direction.
			piece_rotations[i] = MathUtils.random(getMinRandomRotation(), getMaxRandomRotation()) * MathUtils.randomSign();
		}
		exploding = true;
		finished = false;
		// Calling explode again while exploding picks new random values and starts from the
		// beginning.
		progress = 0;
	}

	public void reset() {
		exploding = false;
		finished = false;
		progress = 0;
		updateRelativePositions();
	}

	public void update(float delta) {
		if(!exploding || finished) {
			return;
		}
		// Clamped at 1; for example, speed 1, progress 0.95 and delta 0.1 give 1, which finishes
		// the explosion.
		progress = Math.min(1, progress + delta*speed);
		if(progress >= 1) {
			// The base onFinished sets finished, which stops further updates; exploding stays
			// true, so draws keep the pieces at their final positions.
			onFinished();
		}
	}

	@Override
	public void draw(SpriteBatch sprite_batch) {
		// Positions are recomputed only while exploding; an idle grid keeps the layout that reset
		// gave it.
		if(exploding) {
			updateRelativePositions();
		}
		super.draw(sprite_batch);
	}

	@Override
	public void draw(SpriteBatch sprite_batch, float alpha) {
		if(exploding) {
			updateRelativePositions();
		}
		super.draw(sprite_batch, alpha);
	}

	public boolean isExploding() {
		return exploding;
	}

	protected void onFinished() {
		finished = true;
	}

	protected float getCustomExplosionProgress() {
		return progress;
	}

	protected float getMinRandomDistanceFactor() {
		return 1;
	}

	protected float getMaxRandomDistanceFactor() {
		return 2;
	}

	protected float getMinRandomRotation() {
		return 0;
	}

	protected float getMaxRandomRotation() {
		return 360;
	}

	/**
	 * Places the pieces for the current progress; an idle grid is whole.
	 */
	private void updateRelativePositions() {
		// At 0, every piece stays in place; at 1, each centre has moved out by its full factor.
		float explosion = exploding ? getCustomExplosionProgress() : 0;
		float piece_width = width/num_subdivisions;
		float piece_height = height/num_subdivisions;
		for(int x = 0; x < num_subdivisions; x++) {
			for(int y = 0; y < num_subdivisions; y++) {
				// Pieces are numbered column by column; for example, with n 3, piece (1, 2) is 5
				// and owns vertices 20 to 23.
				int piece_idx = x*num_subdivisions + y;
				// The centre is measured from the grid centre; for example, width 6, n 3 and x 0
				// give -2.
				float center_x = (x + 0.5f)*piece_width - width/2;
				float center_y = (y + 0.5f)*piece_height - height/2;
				// A centred piece flies out by its own size instead of its distance from the centre.
				float direction_x = center_x, direction_y = center_y;
				// With an odd n, this can be the middle piece.
				if(center_x == 0 && center_y == 0) {
					direction_y = piece_height;
				}
				float distance = piece_distance_factors[piece_idx]*explosion;
				// The new centre is offset times (1 + distance); for example, factor 2 at full
				// explosion moves -2 to -6.
				center_x += direction_x*distance;
				center_y += direction_y*distance;

				// The rotation grows with progress and reaches the piece's random angle at 1.
				float angle = piece_rotations[piece_idx]*explosion;
				float cos = MathUtils.cosDeg(angle);
				float sin = MathUtils.sinDeg(angle);
				float hw = piece_width/2, hh = piece_height/2;
				// Corners run bottom-left, top-left, top-right, bottom-right, in the same order as
				// the texture coordinates set for each piece.
				setCorner(piece_idx*4,     center_x, center_y, -hw, -hh, cos, sin);
				setCorner(piece_idx*4 + 1, center_x, center_y, -hw,  hh, cos, sin);
				setCorner(piece_idx*4 + 2, center_x, center_y,  hw,  hh, cos, sin);
				setCorner(piece_idx*4 + 3, center_x, center_y,  hw, -hh, cos, sin);
			}
		}
		positions_dirty = true;
	}

	private void setCorner(int vertex_idx, float center_x, float center_y, float x, float y, float cos, float sin) {
		// Rotates the corner's offset by the angle, then adds it to the moved centre.
		relative_positions[vertex_idx*2] = center_x + x*cos - y*sin;
		relative_positions[vertex_idx*2+1] = center_y + x*sin + y*cos;
	}

	@Override
	protected void updateTextureCoordinates() {
		for(int x = 0; x < num_subdivisions; x++) {
			for(int y = 0; y < num_subdivisions; y++) {
				int vertex_idx = (x*num_subdivisions + y)*4;
				// Each piece takes its share of the region from u to u+du and v to v+dv; for
				// example, with n 4 and x 1, it spans u+du/4 to u+du/2.
				float u1 = u + du*x/num_subdivisions, u2 = u + du*(x + 1)/num_subdivisions;
				float v1 = v + dv*y/num_subdivisions, v2 = v + dv*(y + 1)/num_subdivisions;
				setTextureCoordinate(vertex_idx,     u1, v1);
				setTextureCoordinate(vertex_idx + 1, u1, v2);
				setTextureCoordinate(vertex_idx + 2, u2, v2);
				setTextureCoordinate(vertex_idx + 3, u2, v1);
			}
		}
		texture_coordinates_dirty = true;
	}

	private void setTextureCoordinate(int vertex_idx, float u, float v) {
		texture_coordinates[vertex_idx*2] = u;
		texture_coordinates[vertex_idx*2+1] = v;
	}

	@Override
	public float getWidth() {
		// This is the fitted size set at construction; pieces flying out can reach beyond it.
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}
}
