package com.pridavo.meshmap;

import com.pridavo.meshmap.mesh.BorderMesh;
import com.pridavo.meshmap.mesh.GroundMesh;

/**
 * One layer of a MeshMapRenderer: the mesh its cells are drawn into, the border drawn where it
 * meets a lower layer, whether it is drawn on top, and whether its corners are smoothed.
 */
public class MeshMapLayer
{
  public GroundMesh ground_mesh;
  public BorderMesh border_mesh;
  public boolean on_top;
  public boolean interpolated;

  public MeshMapLayer(GroundMesh ground_mesh, BorderMesh border_mesh, boolean on_top, boolean interpolated)
  {
    this.ground_mesh = ground_mesh;
    this.border_mesh = border_mesh;
    this.on_top = on_top;
    this.interpolated = interpolated;
  }
}
