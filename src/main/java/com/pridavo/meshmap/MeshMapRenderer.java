/*
 * Turns a grid of map cells, each tagged with a layer ordinal, into per-layer ground and border
 * meshes, building only the cells near the camera. A shared grid of corner positions comes first:
 * every corner starts on a regular grid, then each interpolated layer pulls corners to round off
 * outer corners, inner corners and edge ends, and a small fixed jitter is added last. init must
 * run before update. update derives the visible cell range from the camera and rebuilds the meshes
 * only when that range moves or the dirty flag is set. The render methods draw ground or border
 * meshes selected by each layer's on_top flag.
 */
package com.pridavo.meshmap;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.pridavo.gfx.ProportionalCamera;
import com.pridavo.graphicscontrol.MeshPainter;
import com.pridavo.meshmap.mesh.BorderMesh;
import com.pridavo.meshmap.mesh.GroundMesh;

public class MeshMapRenderer
{
  /**
   * World units per cell side; vertex (cx, cy) starts at (cx*CELL_SIZE, cy*CELL_SIZE), so vertex
   * (5, 5) sits at (10, 10).
   */
  public static final float CELL_SIZE = 2.f;
  /**
   * The interpolation offsets are world units added to or subtracted from a corner's grid
   * position; with cells 2 units wide, 2/3 moves a corner a third of the way into a cell.
   */
  private static final float INTERPOLATION_OUTER_CORNER = 2.f/3.f;
  private static final float INTERPOLATION_OUTER_CORNER_SINGLE = 4.f/9.f;
  private static final float INTERPOLATION_OUTER_SMOOTH = 2.f/9.f;
  private static final float INTERPOLATION_INNER_CORNER = 0.5f;
  /**
   * Amplitude of the sine jitter, so each coordinate moves by at most 0.025 units.
   */
  private static final float INTERPOLATION_RANDOMIZE = 0.025f;

  private ProportionalCamera camera;
  private Array<MeshMapLayer> layers;

  /**
   * Corner positions indexed [cx][cy][axis], axis 0 being x and 1 being y; vertex (cx, cy) is the
   * lower-left corner of cell (cx, cy), and both ground and border meshes read from this grid.
   */
  private float[][][] vertex_positions;
  private int cell_count_x;
  private int cell_count_y;

  /**
   * Half-open visible range [visible_cx1, visible_cx2) x [visible_cy1, visible_cy2), as every
   * build loop uses it; it changes only when a rebuild happens.
   */
  private int visible_cx1;
  private int visible_cy1;
  private int visible_cx2;
  private int visible_cy2;
  private boolean dirty;

  private MeshMapInfo map_info;

  /**
   * Keeps references to the caller's camera and layer array, so later changes to either show up in
   * the next rebuild.
   */
  public MeshMapRenderer(ProportionalCamera camera, Array<MeshMapLayer> layers)
  {
    this.camera = camera;
    this.layers = layers;
  }

  /**
   * Sizes the vertex grid one larger than the cell count on each axis, because each cell needs all
   * four of its corners.
   */
  public void init(MeshMapInfo map_info)
  {
    this.map_info = map_info;
    cell_count_x = map_info.getWidth();
    cell_count_y = map_info.getHeight();

    vertex_positions = new float[cell_count_x+1][cell_count_y+1][2];
    updateAllVertexPositions();

    // Clearing the range and setting dirty makes the first update rebuild wherever the camera is.
    visible_cx1 = visible_cx2 = visible_cy1 = visible_cy2 = 0;
    dirty = true;
  }

  public void update(float delta)
  {
    // The range pads the camera's view by one cell per side and is clamped to the map; a left edge
    // at x = 7.3 gives floor(3.65) - 1 = 2, and a right edge at x = 20.1 gives ceil(10.05) + 1 =
    // 12, capped at cell_count_x.
    int new_min_cx = Math.max(0, MathUtils.floor(camera.getLeftX() / CELL_SIZE) - 1);
    int new_max_cx = Math.min(cell_count_x, MathUtils.ceil(camera.getRightX() / CELL_SIZE) + 1);
    int new_min_cy = Math.max(0, MathUtils.floor(camera.getBottomY() / CELL_SIZE) - 1);
    int new_max_cy = Math.min(cell_count_y, MathUtils.ceil(camera.getTopY() / CELL_SIZE) + 1);

    if (dirty || new_min_cx != visible_cx1 || new_min_cy != visible_cy1 || new_max_cx != visible_cx2 || new_max_cy != visible_cy2)
    {
      visible_cx1 = new_min_cx;
      visible_cy1 = new_min_cy;
      visible_cx2 = new_max_cx;
      visible_cy2 = new_max_cy;
      dirty = false;

      buildGroundMeshes();
      buildBorderMeshes();
    }

    // Ground meshes get a per-frame update whether or not they were rebuilt; border meshes get
    // none here.
    for (int i = 0; i < layers.size; ++i)
      layers.get(i).ground_mesh.update(delta);
  }

  private void buildGroundMeshes()
  {
    for (int i = 0; i < layers.size; ++i)
      layers.get(i).ground_mesh.reset();

    for (int cx = visible_cx1; cx < visible_cx2; ++cx)
      for (int cy = visible_cy1; cy < visible_cy2; ++cy)
      {
        // The cell's layer ordinal is used directly as an index into layers, so the array must
        // follow that ordinal order.
        GroundMesh mesh = layers.get(map_info.getCell(cx, cy).layer.ordinal()).ground_mesh;
        // A layer without a ground mesh has its cells added to layer 0's ground mesh instead.
        if (mesh == null) mesh = layers.get(0).ground_mesh;
        mesh.addQuad(vertex_positions, cx, cy);
      }

    for (int i = 0; i < layers.size; ++i)
      layers.get(i).ground_mesh.build();
  }

  private void buildBorderMeshes()
  {
    // Starting at 1 gives layer 0 no border, since borders only form against cells of a lower
    // ordinal.
    for (int i = 1; i < layers.size; ++ i)
      buildBorderMesh(layers.get(i).border_mesh, i);
  }

  /**
   * Adds one border quad per cell edge where a cell of this type touches a cell of lower ordinal;
   * edges against the same or a higher layer get none. The vertex pairs run left edge upward, top
   * edge rightward, right edge downward and bottom edge leftward, so every edge goes the same way
   * round the type cell.
   */
  private void buildBorderMesh(BorderMesh border_mesh, int type)
  {
      border_mesh.reset();

      // Starting at column 1 keeps cx-1 inside the map.
      for (int cx = Math.max(1, visible_cx1); cx < visible_cx2; ++cx)
        for (int cy = visible_cy1; cy < visible_cy2; ++cy)
          if (map_info.getCell(cx-1, cy).layer.ordinal() < type && map_info.getCell(cx, cy).layer.ordinal() == type)
            border_mesh.addQuad(vertex_positions, cx, cy, cx, cy+1);

      for (int cy = Math.max(1, visible_cy1); cy < visible_cy2; ++cy)
        for (int cx = visible_cx1; cx < visible_cx2; ++cx)
          if (map_info.getCell(cx, cy-1).layer.ordinal() < type && map_info.getCell(cx, cy).layer.ordinal() == type)
            border_mesh.addQuad(vertex_positions, cx+1, cy, cx, cy);

      // Stopping one short of visible_cx2 keeps the neighbour cx+1 inside the visible range, and
      // so inside the map when the range reaches its edge.
      for (int cx = visible_cx1; cx < visible_cx2-1; ++cx)
        for (int cy = visible_cy1; cy < visible_cy2; ++cy)
          if (map_info.getCell(cx, cy).layer.ordinal() == type && map_info.getCell(cx+1, cy).layer.ordinal() < type)
            border_mesh.addQuad(vertex_positions, cx+1, cy+1, cx+1, cy);

      for (int cy = visible_cy1; cy < visible_cy2-1; ++cy)
        for (int cx = visible_cx1; cx < visible_cx2; ++cx)
          if (map_info.getCell(cx, cy).layer.ordinal() == type && map_info.getCell(cx, cy+1).layer.ordinal() < type)
            border_mesh.addQuad(vertex_positions, cx, cy+1, cx+1, cy+1);

      border_mesh.build();
  }

  /**
   * Only layers whose on_top equals top are drawn, so a full draw needs one call with false and
   * one with true.
   */
  public void renderGroundMeshes(MeshPainter mesh_painter, boolean top)
  {
    for (int i = 0; i < layers.size; ++i)
      if (layers.get(i).on_top == top)
        layers.get(i).ground_mesh.render(mesh_painter);
  }

  public void renderBorderMeshes(MeshPainter mesh_painter, boolean top)
  {
    for (int i = 1; i < layers.size; ++i)
      if (layers.get(i).on_top == top)
        layers.get(i).border_mesh.render(mesh_painter);
  }

  /**
   * Corners 1 to cell_count-1 on each axis are interpolated, leaving the outer ring on the grid
   * and keeping lookups at cx-1 and cy-1 in range.
   */
  private void updateAllVertexPositions()
  {
    for (int cx = 0; cx <= cell_count_x; ++cx)
      for (int cy = 0; cy <= cell_count_y; ++cy)
      {
        vertex_positions[cx][cy][0] = cx*CELL_SIZE;
        vertex_positions[cx][cy][1] = cy*CELL_SIZE;
      }

    interpolateVertexPositions(1, 1, cell_count_x, cell_count_y);
  }

  /**
   * Recomputes the corners that cell (cx, cy) can move; the meshes themselves change only at the
   * next update.
   */
  public void updateVertexPositions(int cx, int cy)
  {
    // A rebuild is forced when the cell lies within three cells of the visible range, as its change
    // can move vertices of visible cells; vertices further out are not part of any built mesh.
    if (visible_cx1 - 3 <= cx && visible_cy1 - 3 <= cy && visible_cx2 + 3 > cx && visible_cy2 + 3 > cy)
      dirty = true;

    // The window reaches three cells each side and is clamped to the same interior range,
    // exclusive at the top, that the full pass uses.
    int cx1 = Math.max(1, cx - 3);
    int cy1 = Math.max(1, cy - 3);
    int cx2 = Math.min(cell_count_x, cx + 3);
    int cy2 = Math.min(cell_count_y, cy + 3);

    interpolateVertexPositions(cx1, cy1, cx2, cy2);
  }

  private void interpolateVertexPositions(int cx1, int cy1, int cx2, int cy2)
  {
    // Resetting the window is needed because the layer passes overwrite only matching corners and
    // the jitter is added with +=; without it, old offsets would remain and jitter would pile up.
    for (int cx = cx1; cx < cx2; ++cx)
      for (int cy = cy1; cy < cy2; ++cy)
      {
        vertex_positions[cx][cy][0] = cx*CELL_SIZE;
        vertex_positions[cx][cy][1] = cy*CELL_SIZE;
      }

    // Layers run in ascending index, so where two layers match a corner the higher one wins; with
    // no interpolated layer, corners stay on the grid and get no jitter.
    for (int i = 0; i < layers.size; ++i)
      if (layers.get(i).interpolated)
        interpolateVertexPositions(cx1, cy1, cx2, cy2, (short)i);
  }

  /**
   * Each corner touches four cells: (cx-1, cy-1) below left, (cx, cy-1) below right, (cx-1, cy)
   * above left and (cx, cy) above right. Cells of this type count as inside, lower ordinals as
   * outside, higher ordinals as neither.
   */
  private void interpolateVertexPositions(int cx1, int cy1, int cx2, int cy2, short type)
  {
    for (int cx = cx1; cx < cx2; ++cx)
      for (int cy = cy1; cy < cy2; ++cy)
      {
        // pass 1: square (or diamond) corner smoothing
        if (map_info.getCell(cx,   cy  ).layer.ordinal() == type && map_info.getCell(cx-1, cy  ).layer.ordinal() < type &&
            map_info.getCell(cx,   cy-1).layer.ordinal() < type  && map_info.getCell(cx-1, cy-1).layer.ordinal() < type)
        {
          // Only the above-right cell is inside, so the corner moves diagonally into it; if that
          // cell also has outside cells to its right and above, it gets the smaller 4/9 pull, e.g.
          // corner (5, 5) goes from (10, 10) to about (10.44, 10.44) rather than (10.67, 10.67).
          if (cx < cell_count_x-1 && map_info.getCell(cx+1, cy  ).layer.ordinal() < type && cy < cell_count_y-1 && map_info.getCell(cx,   cy+1).layer.ordinal() < type)
          {
            vertex_positions[cx][cy][0] = cx*CELL_SIZE + INTERPOLATION_OUTER_CORNER_SINGLE;
            vertex_positions[cx][cy][1] = cy*CELL_SIZE + INTERPOLATION_OUTER_CORNER_SINGLE;
          }
          else
          {
            vertex_positions[cx][cy][0] = cx*CELL_SIZE + INTERPOLATION_OUTER_CORNER;
            vertex_positions[cx][cy][1] = cy*CELL_SIZE + INTERPOLATION_OUTER_CORNER;
          }
        }
        else if (map_info.getCell(cx-1, cy  ).layer.ordinal() == type && map_info.getCell(cx,   cy  ).layer.ordinal() < type &&
                 map_info.getCell(cx-1, cy-1).layer.ordinal() < type  && map_info.getCell(cx,   cy-1).layer.ordinal() < type)
        {
          // This and the next two branches mirror that case for the above-left, below-right and
          // below-left cell, flipping each axis that points away from the inside cell.
          if (cx > 1 && map_info.getCell(cx-2, cy  ).layer.ordinal() < type && cy < cell_count_y-1 && map_info.getCell(cx-1, cy+1).layer.ordinal() < type)
          {
            vertex_positions[cx][cy][0] = cx*CELL_SIZE - INTERPOLATION_OUTER_CORNER_SINGLE;
            vertex_positions[cx][cy][1] = cy*CELL_SIZE + INTERPOLATION_OUTER_CORNER_SINGLE;
          }
          else
          {
            vertex_positions[cx][cy][0] = cx*CELL_SIZE - INTERPOLATION_OUTER_CORNER;
            vertex_positions[cx][cy][1] = cy*CELL_SIZE + INTERPOLATION_OUTER_CORNER;
          }
        }
        else if (map_info.getCell(cx,   cy-1).layer.ordinal() == type && map_info.getCell(cx-1, cy-1).layer.ordinal() < type &&
                 map_info.getCell(cx,   cy  ).layer.ordinal() < type  && map_info.getCell(cx-1, cy  ).layer.ordinal() < type)
        {
          if (cx < cell_count_x-1 && map_info.getCell(cx+1, cy-1).layer.ordinal() < type && cy > 1 && map_info.getCell(cx,   cy-2).layer.ordinal() < type)
          {
            vertex_positions[cx][cy][0] = cx*CELL_SIZE + INTERPOLATION_OUTER_CORNER_SINGLE;
            vertex_positions[cx][cy][1] = cy*CELL_SIZE - INTERPOLATION_OUTER_CORNER_SINGLE;
          }
          else
          {
            vertex_positions[cx][cy][0] = cx*CELL_SIZE + INTERPOLATION_OUTER_CORNER;
            vertex_positions[cx][cy][1] = cy*CELL_SIZE - INTERPOLATION_OUTER_CORNER;
          }
        }
        else if (map_info.getCell(cx-1, cy-1).layer.ordinal() == type && map_info.getCell(cx,   cy-1).layer.ordinal() < type &&
                 map_info.getCell(cx-1, cy  ).layer.ordinal() < type  && map_info.getCell(cx,   cy  ).layer.ordinal() < type)
        {
          if (cx > 1 && map_info.getCell(cx-2, cy-1).layer.ordinal() < type && cy > 1 && map_info.getCell(cx-1, cy-2).layer.ordinal() < type)
          {
            vertex_positions[cx][cy][0] = cx*CELL_SIZE - INTERPOLATION_OUTER_CORNER_SINGLE;
            vertex_positions[cx][cy][1] = cy*CELL_SIZE - INTERPOLATION_OUTER_CORNER_SINGLE;
          }
          else
          {
            vertex_positions[cx][cy][0] = cx*CELL_SIZE - INTERPOLATION_OUTER_CORNER;
            vertex_positions[cx][cy][1] = cy*CELL_SIZE - INTERPOLATION_OUTER_CORNER;
          }
        }
        // pass 2: inner corner smoothing
        if (map_info.getCell(cx-1, cy-1).layer.ordinal() == type && map_info.getCell(cx,   cy  ).layer.ordinal() == type && map_info.getCell(cx,   cy-1).layer.ordinal() == type && map_info.getCell(cx-1, cy  ).layer.ordinal() < type)
        {
          // Three cells are inside and the above-left is outside, so the corner moves half a unit
          // into the outside cell; the next branches cover the other missing cell, and no corner
          // can match both pass 1 and pass 2.
          vertex_positions[cx][cy][0] = cx*CELL_SIZE - INTERPOLATION_INNER_CORNER;
          vertex_positions[cx][cy][1] = cy*CELL_SIZE + INTERPOLATION_INNER_CORNER;
        }
        else if (map_info.getCell(cx,   cy  ).layer.ordinal() == type && map_info.getCell(cx-1, cy  ).layer.ordinal() == type && map_info.getCell(cx,   cy-1).layer.ordinal() == type && map_info.getCell(cx-1, cy-1).layer.ordinal() < type)
        {
          vertex_positions[cx][cy][0] = cx*CELL_SIZE - INTERPOLATION_INNER_CORNER;
          vertex_positions[cx][cy][1] = cy*CELL_SIZE - INTERPOLATION_INNER_CORNER;
        }
        else if (map_info.getCell(cx-1, cy-1).layer.ordinal() == type && map_info.getCell(cx,   cy-1).layer.ordinal() == type && map_info.getCell(cx-1, cy  ).layer.ordinal() == type && map_info.getCell(cx,   cy  ).layer.ordinal() < type)
        {
          vertex_positions[cx][cy][0] = cx*CELL_SIZE + INTERPOLATION_INNER_CORNER;
          vertex_positions[cx][cy][1] = cy*CELL_SIZE + INTERPOLATION_INNER_CORNER;
        }
        else if (map_info.getCell(cx,   cy  ).layer.ordinal() == type && map_info.getCell(cx-1, cy  ).layer.ordinal() == type && map_info.getCell(cx-1, cy-1).layer.ordinal() == type && map_info.getCell(cx,   cy-1).layer.ordinal() < type)
        {
          vertex_positions[cx][cy][0] = cx*CELL_SIZE + INTERPOLATION_INNER_CORNER;
          vertex_positions[cx][cy][1] = cy*CELL_SIZE - INTERPOLATION_INNER_CORNER;
        }
        // pass 3: smoothing at extremes (north/west/south/east)
        if (cx > 1 && map_info.getCell(cx,   cy  ).layer.ordinal() == type && map_info.getCell(cx-1, cy  ).layer.ordinal() < type &&
            ((cy < cell_count_y-1 && map_info.getCell(cx,   cy+1).layer.ordinal() <  type && map_info.getCell(cx,   cy-1).layer.ordinal() == type && map_info.getCell(cx-1, cy-1).layer.ordinal() < type) ||
             (cy > 1 && map_info.getCell(cx,   cy-1).layer.ordinal() == type && map_info.getCell(cx-1, cy-1).layer.ordinal() < type && map_info.getCell(cx,   cy-2).layer.ordinal() < type)))
        {
          // The corner lies on a straight vertical boundary, inside to the right, and the inside
          // column ends just above the upper cell or just below the lower one; only x moves, 2/9
          // toward the inside, e.g. from 10 to about 10.22 for cx = 5.
          vertex_positions[cx][cy][0] = cx*CELL_SIZE + INTERPOLATION_OUTER_SMOOTH;
        }
        else if (cx > 1 && map_info.getCell(cx,   cy  ).layer.ordinal() < type && map_info.getCell(cx-1, cy  ).layer.ordinal() == type &&
                 ((cy < cell_count_y-1 && map_info.getCell(cx-1, cy+1).layer.ordinal() < type && map_info.getCell(cx-1, cy-1).layer.ordinal() == type && map_info.getCell(cx,   cy-1).layer.ordinal() < type) ||
                  (cy > 1 && map_info.getCell(cx-1, cy-1).layer.ordinal() == type && map_info.getCell(cx,   cy-1).layer.ordinal() < type && map_info.getCell(cx-1, cy-2).layer.ordinal() < type)))
        {
          vertex_positions[cx][cy][0] = cx*CELL_SIZE - INTERPOLATION_OUTER_SMOOTH;
        }
        else if (cy > 1 && map_info.getCell(cx,   cy  ).layer.ordinal() == type && map_info.getCell(cx,   cy-1).layer.ordinal() < type &&
                 ((cx < cell_count_x-1 && map_info.getCell(cx+1, cy  ).layer.ordinal() < type && map_info.getCell(cx-1, cy  ).layer.ordinal() == type && map_info.getCell(cx-1, cy-1).layer.ordinal() < type) ||
                  (cx > 1 && map_info.getCell(cx-1, cy  ).layer.ordinal() == type && map_info.getCell(cx-1, cy-1).layer.ordinal() < type && map_info.getCell(cx-2, cy  ).layer.ordinal() < type)))
        {
          vertex_positions[cx][cy][1] = cy*CELL_SIZE + INTERPOLATION_OUTER_SMOOTH;
        }
        else if (cy > 1 && map_info.getCell(cx,   cy  ).layer.ordinal() < type && map_info.getCell(cx,   cy-1).layer.ordinal() == type &&
                 ((cx < cell_count_x-1 && map_info.getCell(cx+1, cy-1).layer.ordinal() < type && map_info.getCell(cx-1, cy-1).layer.ordinal() == type && map_info.getCell(cx-1, cy  ).layer.ordinal() < type) ||
                  (cx > 1 && map_info.getCell(cx-1, cy-1).layer.ordinal() == type && map_info.getCell(cx-1, cy  ).layer.ordinal() < type && map_info.getCell(cx-2, cy-1).layer.ordinal() < type)))
        {
           vertex_positions[cx][cy][1] = cy*CELL_SIZE - INTERPOLATION_OUTER_SMOOTH;
        }
      }

    // The jitter is added once, after the last interpolated layer.
    for (int i = type + 1; i < layers.size; ++i)
      if (layers.get(i).interpolated)
        return;

    // The jitter depends only on the corner's indices, so a recomputed window matches the full
    // pass; corner (1, 0) shifts x by about sin(1)*0.025 ≈ 0.021 and y by sin(3)*0.025 ≈ 0.0035.
    for (int cx = cx1; cx < cx2; ++cx)
      for (int cy = cy1; cy < cy2; ++cy)
      {
        vertex_positions[cx][cy][0] += MathUtils.sin(cx+cy*3.f)*INTERPOLATION_RANDOMIZE;
        vertex_positions[cx][cy][1] += MathUtils.sin(cx*3.f+cy)*INTERPOLATION_RANDOMIZE;
      }
  }

  /**
   * Recomputes every corner and forces the next update to rebuild, unlike updateVertexPositions,
   * which touches only a window.
   */
  public void refresh()
  {
    updateAllVertexPositions();
    dirty = true;
  }
}
