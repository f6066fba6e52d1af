/*
 * Draws a textured strip border_size wide along each edge of a closed polygon, using one quad of
 * four vertices per edge, with the texture repeating along the edge. set copies the points,
 * measures the edges, writes positions and texture coordinates for each quad, records the
 * bounding-box size and marks the base data dirty. isInside tests a point against the half-plane
 * of each edge.
 */
package com.pridavo.meshsprite;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;

/**
 * PolygonBorder draws a textured border along the edges of a closed polygon.
 */
public class PolygonBorder extends MeshSprite {

	/**
	 * The base sprite is sized for 20 quads. With more points, only the first 20 edges get a quad,
	 * while width, height and isInside still use every point.
	 */
	private static final int MAX_NUM_SEGMENTS = 20;
	
	private float border_size;
	private FloatArray points = new FloatArray(MAX_NUM_SEGMENTS);
	private FloatArray lengths = new FloatArray(MAX_NUM_SEGMENTS/2);

	private float width, height;
	
	private PolygonBorder(float border_size) {
		super(MAX_NUM_SEGMENTS*4);
		
		this.border_size = border_size;
	}
	
	public PolygonBorder(Texture texture, float border_size) {
		this(border_size);
		setTexture(texture);
	}


	private static Vector2 helper1 = new Vector2();
	private static Vector2 helper2 = new Vector2();
	
	
	/**
	 * Points are flat x,y pairs, and the modulo wraps the last edge back to the first point. Edge
	 * lengths below 1 are raised to 1 so that the texture mapping always advances.
	 */
	public void set(FloatArray points) {
		this.points.clear();
		this.points.addAll(points);
		
		lengths.clear();
		for (int idx=0; idx<points.size; idx+=2) {
			float x1 = points.get( idx );
			float y1 = points.get( idx+1 );
			float x2 = points.get( (idx+2)%points.size );
			float y2 = points.get( (idx+3)%points.size );
			helper1.set(x2, y2);
			helper1.sub(x1, y1);
			lengths.add(Math.max(1, helper1.len()));
		}
		
		int num_segments = Math.min(MAX_NUM_SEGMENTS, points.size/2);
		float texture_offset = 0;
		for (int segment_idx=0; segment_idx<num_segments; segment_idx++) {
			texture_offset = initBorderSegmentVertices(segment_idx, texture_offset);
		}

		float min_x=Float.MAX_VALUE, min_y=Float.MAX_VALUE, max_x=-Float.MAX_VALUE, max_y=-Float.MAX_VALUE; 
		for (int idx=0; idx<points.size; idx+=2) {
			float x = points.get(idx);
			float y = points.get(idx+1);
			min_x = Math.min(min_x, x);
			min_y = Math.min(min_y, y);
			max_x = Math.max(max_x, x);
			max_y = Math.max(max_y, y);
		}
		width = Math.abs(max_x-min_x);
		height = Math.abs(max_y-min_y);
		

		texture_coordinates_dirty = true;
		positions_dirty = true;
		// Five floats per vertex in the base vertex array.
		num_vertices = num_segments*4;
		vertices_length = num_vertices*5;
		
	}
	

	private float initBorderSegmentVertices(int segment_idx, float texture_offset) {
		float x1 = points.get( segment_idx*2 );
		float y1 = points.get( segment_idx*2+1 );
		float x2 = points.get( (segment_idx*2+2)%points.size );
		float y2 = points.get( (segment_idx*2+3)%points.size );

		helper1.set(x2-x1, y2-y1);
		// Half-width vector perpendicular to the edge. Vertices 0 and 1 sit on either side of the
		// start point, and 3 and 2 sit on the same sides of the end point, so indices 0-1-2-3 go
		// round the quad.
		helper1.nor().scl(border_size/2);
		helper1.rotate(-90);
		
		float aspect_ratio = (float)texture.getWidth()/texture.getHeight(); 
		
		int idx = segment_idx*4;
		float length = lengths.get(segment_idx);
		// v counts texture repeats along the edge, one repeat per border_size/aspect_ratio units.
		// For example, a 64x32 texture with border 10 and an edge of length 25 starting at offset
		// 0 gives v from 0 to 5. Because the running offset carries over, each edge starts from
		// the offset where the previous one ended.
		float v_start = aspect_ratio*texture_offset/border_size; 
		float v_end   = aspect_ratio*(texture_offset + length)/border_size; 

		// snap to half texture repeats for short segments, whole repeats otherwise
		if (length<=1) {
			v_start = MathUtils.floor(v_start*2)/2f;
			v_end = MathUtils.floor(v_end*2)/2f;
		}
		else {
			// Rounding both ends keeps whole repeats per edge.
			v_start = MathUtils.round(v_start);
			v_end = MathUtils.round(v_end);
		}
		
		relative_positions[(idx+0)*2+0] = x1-helper1.x;
		relative_positions[(idx+0)*2+1] = y1-helper1.y;
		texture_coordinates[(idx+0)*2+0] = 0;
		texture_coordinates[(idx+0)*2+1] = v_start;

		relative_positions[(idx+1)*2+0] = x1+helper1.x;
		relative_positions[(idx+1)*2+1] = y1+helper1.y;
		texture_coordinates[(idx+1)*2+0] = 1;
		texture_coordinates[(idx+1)*2+1] = v_start;

		relative_positions[(idx+3)*2+0] = x2-helper1.x;
		relative_positions[(idx+3)*2+1] = y2-helper1.y;
		texture_coordinates[(idx+3)*2+0] = 0;
		texture_coordinates[(idx+3)*2+1] = v_end;

		relative_positions[(idx+2)*2+0] = x2+helper1.x;
		relative_positions[(idx+2)*2+1] = y2+helper1.y;
		texture_coordinates[(idx+2)*2+0] = 1;
		texture_coordinates[(idx+2)*2+1] = v_end;

		return texture_offset + length;
	}


	/**
	 * A point on an edge line, where the dot product is 0, counts as inside. With no points, the
	 * result is true.
	 */
	public boolean isInside(Vector2 p) {
		for (int idx=0; idx<points.size; idx+=2) {
			float x1 = points.get( idx );
			float y1 = points.get( idx+1 );
			float x2 = points.get( (idx+2)%points.size );
			float y2 = points.get( (idx+3)%points.size );
			helper1.set(x2-x1, y2-y1);
			helper1.rotate(-90);
			helper2.set(x1-p.x, y1-p.y);
			if (helper1.dot(helper2)>0)
				return false;
		}
		return true;
	}
	
	
	@Override
	protected void updateTextureCoordinates() {}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}

}
