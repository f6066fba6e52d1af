/*
 * Collects textured ground triangles in a float array and uploads them to a mesh obtained from the
 * asset repository, to be drawn through a MeshPainter. Callers clear with reset, append cells of a
 * vertex-position grid with addQuad, then call build before render so the mesh holds the current
 * vertices. Each vertex is four floats (x, y, u, v), and the index array is the identity 0..n-1,
 * so every six consecutive vertices form two separate triangles. render draws nothing while no
 * vertex has been added.
 */
package com.pridavo.meshmap.mesh;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.pridavo.game.AssetRepository;
import com.pridavo.graphicscontrol.MeshPainter;

/**
 * Ground mesh built from quads of a vertex grid (two triangles per quad),
 * drawn with a MeshPainter.
 */
public class GroundMesh {

	/**
	 * World units per texture repeat: u and v are position divided by this, so x = 50 gives u =
	 * 2.5.
	 */
	protected static final float TEXTURE_SCALE = 20;
	
	protected Texture texture;
	
	protected Mesh mesh;
	protected short[] indices;
	protected float[] vertices;
	protected int num_vertices;
	
	public GroundMesh(AssetRepository repository,
			AssetRepository.TextureIdBase texture_id,
			int max_num_vertices)
	{
		this.texture = repository.getTexture(texture_id);
		this.mesh = repository.getMesh(
				useStaticMesh(),
				max_num_vertices,
				new VertexAttribute(Usage.Position, 2, "a_position"),
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texcoords1"));
		
		// Identity indices filled once here; build uploads only the first num_vertices of them.
		this.indices = new short[max_num_vertices];
		for (short i=0; i<max_num_vertices; i++)
			indices[i] = i;
		
		// ATTENTION: hard coded number of vertex attributes (4)
		vertices = new float[max_num_vertices*4];
	}
	
	protected boolean useStaticMesh() {
		return true;
	}

	public Texture getTexture() {
		return texture;
	}
	
	/**
	 * Only rewinds the write position; old floats stay in the arrays until later addQuad calls
	 * overwrite them, and the mesh keeps its old data until build runs.
	 */
	public void reset() {
		num_vertices = 0;
	}
	
	public void build() {
		mesh.setIndices(indices, 0, num_vertices);
		mesh.setVertices(vertices, 0, num_vertices*4);
	}
	
	/**
	 * Reads corners (cx,cy), (cx+1,cy), (cx,cy+1) and (cx+1,cy+1), with x at [0] and y at [1], so
	 * the grid must reach one past cx and cy. Writes triangles (1,2,3) and (3,2,4), which share
	 * the edge between corners 2 and 3. Callers must keep the running total within
	 * max_num_vertices.
	 */
	public void addQuad(float[][][] vertex_positions, int cx, int cy) {
		float x1 = vertex_positions[cx  ][cy  ][0];
		float x2 = vertex_positions[cx+1][cy  ][0];
		float x3 = vertex_positions[cx  ][cy+1][0];
		float x4 = vertex_positions[cx+1][cy+1][0];
		float u1 = x1/TEXTURE_SCALE;
		float u2 = x2/TEXTURE_SCALE;
		float u3 = x3/TEXTURE_SCALE;
		float u4 = x4/TEXTURE_SCALE;

		float y1 = vertex_positions[cx  ][cy  ][1];
		float y2 = vertex_positions[cx+1][cy  ][1];
		float y3 = vertex_positions[cx  ][cy+1][1];
		float y4 = vertex_positions[cx+1][cy+1][1];
		float v1 = y1/TEXTURE_SCALE;
		float v2 = y2/TEXTURE_SCALE;
		float v3 = y3/TEXTURE_SCALE;
		float v4 = y4/TEXTURE_SCALE;
		
		int idx = num_vertices;
		vertices[idx*4+0] = x1;
		vertices[idx*4+1] = y1;
		vertices[idx*4+2] = u1;
		vertices[idx*4+3] = v1;
		vertices[(idx+1)*4+0] = x2;
		vertices[(idx+1)*4+1] = y2;
		vertices[(idx+1)*4+2] = u2;
		vertices[(idx+1)*4+3] = v2;
		vertices[(idx+2)*4+0] = x3;
		vertices[(idx+2)*4+1] = y3;
		vertices[(idx+2)*4+2] = u3;
		vertices[(idx+2)*4+3] = v3;
		vertices[(idx+3)*4+0] = x3;
		vertices[(idx+3)*4+1] = y3;
		vertices[(idx+3)*4+2] = u3;
		vertices[(idx+3)*4+3] = v3;
		vertices[(idx+4)*4+0] = x2;
		vertices[(idx+4)*4+1] = y2;
		vertices[(idx+4)*4+2] = u2;
		vertices[(idx+4)*4+3] = v2;
		vertices[(idx+5)*4+0] = x4;
		vertices[(idx+5)*4+1] = y4;
		vertices[(idx+5)*4+2] = u4;
		vertices[(idx+5)*4+3] = v4;

		num_vertices += 6;
	}

	
	public void update(float delta) { }
	
	public void render(MeshPainter mesh_painter) {
		if (num_vertices>0) {
			mesh_painter.drawWithoutBlend(MeshPainter.TRIANGLES, mesh, texture);
		}
	}
	
}
