package com.pridavo.meshmap.mesh;

import com.pridavo.game.AssetRepository;

/**
 * Border quads along the edges of a layer, each reaching border_size to the outside of the edge;
 * the texture runs along the edge (u) and across it (v, 0 at the edge).
 */
public class BorderMesh extends GroundMesh {

	private float border_size;

	public BorderMesh(AssetRepository repository,
			AssetRepository.TextureIdBase texture_id, int max_num_vertices, float border_size)
	{
		super(repository, texture_id, max_num_vertices);
		this.border_size = border_size;
	}

	/**
	 * Adds the quad along the edge from corner (cx1, cy1) to corner (cx2, cy2). The renderer walks
	 * clockwise round the higher layer's cells, so the outside lies to the left.
	 */
	public void addQuad(float[][][] vertex_positions, int cx1, int cy1, int cx2, int cy2) {
		float x1 = vertex_positions[cx1][cy1][0];
		float y1 = vertex_positions[cx1][cy1][1];
		float x2 = vertex_positions[cx2][cy2][0];
		float y2 = vertex_positions[cx2][cy2][1];

		// the edge direction turned counter-clockwise, scaled to border_size
		float length = (float)Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
		float ox = -(y2-y1)/length*border_size;
		float oy = (x2-x1)/length*border_size;

		addVertex(x1,    y1,    0, 0);
		addVertex(x2,    y2,    1, 0);
		addVertex(x1+ox, y1+oy, 0, 1);
		addVertex(x1+ox, y1+oy, 0, 1);
		addVertex(x2,    y2,    1, 0);
		addVertex(x2+ox, y2+oy, 1, 1);
	}

	private void addVertex(float x, float y, float u, float v) {
		vertices[num_vertices*4+0] = x;
		vertices[num_vertices*4+1] = y;
		vertices[num_vertices*4+2] = u;
		vertices[num_vertices*4+3] = v;
		num_vertices++;
	}
}
