/*
 * Ground mesh whose texture coordinates are recomputed on every update as position over
 * TEXTURE_SCALE plus sine and cosine offsets that drift with accumulated time, re-uploading all
 * vertices each time.
 */
package com.pridavo.meshmap.mesh;

import com.badlogic.gdx.math.MathUtils;
import com.pridavo.game.AssetRepository;

/**
 * Ground mesh whose texture coordinates wobble over time.
 */
public class WobblyGroundMesh extends GroundMesh {

	private float progress;
	private float speed;
	private float amount;

	public WobblyGroundMesh(AssetRepository repository,
			AssetRepository.TextureIdBase texture_id, int max_num_vertices, float speed, float amount)
	{
		super(repository, texture_id, max_num_vertices);
		this.speed = speed;
		this.amount = amount;
	}
	
	@Override
	protected boolean useStaticMesh() {
		// Dynamic because update rewrites the vertex data on every call.
		return false;
	}

	@Override
	public void update(float delta) {
		// The phase advances by delta*speed. The offsets stay within plus or minus amount, so
		// amount 0.05 shifts u and v by at most 0.05.
		progress += delta * speed;
		

		for (int idx=0; idx<num_vertices; idx++) {
			float x = vertices[idx*4+0];
			float y = vertices[idx*4+1];
			vertices[idx*4+2] = x/GroundMesh.TEXTURE_SCALE + MathUtils.sin(x*y+progress)*amount;
			vertices[idx*4+3] = y/GroundMesh.TEXTURE_SCALE + MathUtils.cos(x-y+progress)*amount;
		}
		mesh.setVertices(vertices, 0, num_vertices*4);
	}

}
