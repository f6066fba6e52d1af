/*
 * Builds a 20 × 20 map on three MeshMapLayers whose ground and border meshes record what
 * MeshMapRenderer hands them. It then checks the smoothed corner positions, which cells are built
 * for the camera's view, when a change causes a rebuild, and which edges get borders. The
 * anonymous MeshMapInfo reads the test's cells array directly, so a fill made after init is seen
 * once updateVertexPositions is told of the cell and update runs.
 */
package com.pridavo.meshmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.utils.Array;
import com.pridavo.Headless;
import com.pridavo.game.AssetRepository;
import com.pridavo.gfx.ProportionalCamera;
import com.pridavo.meshmap.mesh.BorderMesh;
import com.pridavo.meshmap.mesh.GroundMesh;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MeshMapRendererTest
{
  /**
   * Layer values for the cells; the tests show MIDDLE cells reaching the meshes at index 1 and
   * HIGH cells the meshes at index 2.
   */
  private enum Layer { LOW, MIDDLE, HIGH }

  private static final AssetRepository.TextureIdBase TEXTURE = () -> "example/grass.png";
  private static final int SIZE = 20;

  /** Remembers the vertex grid and the cells it is handed. */
  private static class RecordingGroundMesh extends GroundMesh
  {
    float[][][] vertex_positions;
    List<int[]> cells = new ArrayList<>();

    RecordingGroundMesh(AssetRepository repository)
    {
      // Room for six per cell of the full map.
      super(repository, TEXTURE, SIZE*SIZE*6);
    }

    @Override
    public void reset()
    {
      // Cleared on reset, so cells lists only the latest build.
      super.reset();
      cells.clear();
    }

    @Override
    public void addQuad(float[][][] vertex_positions, int cx, int cy)
    {
      super.addQuad(vertex_positions, cx, cy);
      // Keeps the last grid handed in; assertMoved reads corners from it.
      this.vertex_positions = vertex_positions;
      cells.add(new int[] {cx, cy});
    }
  }

  private static class RecordingBorderMesh extends BorderMesh
  {
    List<String> edges = new ArrayList<>();

    RecordingBorderMesh(AssetRepository repository)
    {
      super(repository, TEXTURE, SIZE*SIZE*24, 0.3f);
    }

    @Override
    public void reset()
    {
      super.reset();
      edges.clear();
    }

    @Override
    public void addQuad(float[][][] vertex_positions, int cx1, int cy1, int cx2, int cy2)
    {
      super.addQuad(vertex_positions, cx1, cy1, cx2, cy2);
      // Each edge is recorded as "cx1,cy1>cx2,cy2".
      edges.add(cx1 + "," + cy1 + ">" + cx2 + "," + cy2);
    }
  }

  private MeshMapInfo.Cell[][] cells = new MeshMapInfo.Cell[SIZE][SIZE];
  private ProportionalCamera camera;
  private List<RecordingGroundMesh> grounds = new ArrayList<>();
  private List<RecordingBorderMesh> borders = new ArrayList<>();
  private MeshMapRenderer renderer;

  @BeforeEach
  void setUp()
  {
    Headless.init();
    camera = new ProportionalCamera(SIZE*MeshMapRenderer.CELL_SIZE);
    AssetRepository repository = new AssetRepository();
    Array<MeshMapLayer> layers = new Array<>();
    for (int i = 0; i < 3; ++i)
    {
      grounds.add(new RecordingGroundMesh(repository));
      borders.add(new RecordingBorderMesh(repository));
      // Only layer 1 gets true for the last flag; the first test finds MIDDLE corners smoothed and
      // HIGH corners left in place.
      layers.add(new MeshMapLayer(grounds.get(i), borders.get(i), i == 2, i == 1));
    }
    for (int cx = 0; cx < SIZE; ++cx)
      for (int cy = 0; cy < SIZE; ++cy)
        cells[cx][cy] = new MeshMapInfo.Cell(Layer.LOW);
    renderer = new MeshMapRenderer(camera, layers);
    // The camera is centred on (20, 20) in world units.
    camera.setPosition(SIZE, SIZE);
    camera.update();
  }

  private void init()
  {
    renderer.init(new MeshMapInfo()
    {
      public int getWidth() { return SIZE; }
      public int getHeight() { return SIZE; }
      public Cell getCell(int cx, int cy) { return cells[cx][cy]; }
    });
    // update(0) builds the meshes for the first time.
    renderer.update(0);
  }

  private void fill(Layer layer, int cx1, int cy1, int cx2, int cy2)
  {
    // The ranges are half-open, so fill(layer, 10, 10, 11, 11) sets only the cell (10, 10).
    for (int cx = cx1; cx < cx2; ++cx)
      for (int cy = cy1; cy < cy2; ++cy)
        cells[cx][cy] = new MeshMapInfo.Cell(layer);
  }

  /** The corner's offset from its grid place, in world units (up to 0.025 of jitter). */
  private void assertMoved(int cx, int cy, float dx, float dy)
  {
    // The grid is indexed by corner, so cell (cx, cy) spans corners cx to cx + 1 and cy to cy + 1.
    float[] corner = grounds.get(0).vertex_positions[cx][cy];
    assertEquals(cx*MeshMapRenderer.CELL_SIZE + dx, corner[0], 0.03f, "x of " + cx + "," + cy);
    assertEquals(cy*MeshMapRenderer.CELL_SIZE + dy, corner[1], 0.03f, "y of " + cx + "," + cy);
  }

  @Test
  void interpolatedCornersAreSmoothed()
  {
    fill(Layer.MIDDLE, 10, 10, 11, 11);                   // a lone cell
    fill(Layer.MIDDLE, 2, 2, 8, 8);                       // a block with a notch at its top right
    fill(Layer.LOW, 6, 6, 8, 8);
    fill(Layer.HIGH, 15, 15, 18, 18);                     // not interpolated
    init();

    // Expected inward shifts in world units: 4/9 for the lone cell's corners, 2/3 for the block's
    // outer corners and 1/2 for the notch corner; HIGH corners and corners inside a block stay
    // put.
    float single = 4f/9f, outer = 2f/3f, inner = 0.5f;
    assertMoved(10, 10, single, single);
    assertMoved(11, 10, -single, single);
    assertMoved(10, 11, single, -single);
    assertMoved(11, 11, -single, -single);
    assertMoved(2, 2, outer, outer);
    assertMoved(8, 2, -outer, outer);
    assertMoved(6, 6, inner, inner);                      // into the notch
    assertMoved(15, 15, 0, 0);
    assertMoved(4, 4, 0, 0);
  }

  @Test
  void onlyVisibleCellsAreBuiltAndAVisibleChangeRebuilds()
  {
    camera.resizeViewport(0.5f);                          // 20 x 40 world units round (20, 20)
    camera.update();
    init();
    List<int[]> built = grounds.get(0).cells;
    assertEquals(12*SIZE, built.size());                  // cells 5 to 14, one more each side
    for (int[] cell : built)
      assertTrue(cell[0] >= 4 && cell[0] <= 15);

    // The record is cleared, and a second update with no change must then build nothing.
    built.clear();
    renderer.update(0);
    // Cell (19, 5) lies outside the built columns 4 to 15, so its change must not cause a rebuild
    // either.
    fill(Layer.MIDDLE, 19, 5, 20, 6);
    renderer.updateVertexPositions(19, 5);
    renderer.update(0);
    assertTrue(built.isEmpty(), "no rebuild without a change, nor for a cell far from view");

    // Cell (6, 5) is in view, and turning it MIDDLE moves it from layer 0's mesh to layer 1's,
    // leaving 12*20 - 1 = 239 ground cells in layer 0.
    fill(Layer.MIDDLE, 6, 5, 7, 6);
    renderer.updateVertexPositions(6, 5);
    renderer.update(0);
    assertEquals(1, grounds.get(1).cells.size());
    assertEquals(12*SIZE - 1, grounds.get(0).cells.size());
  }

  @Test
  void bordersOnlyWhereALowerLayerMeetsAHigherOne()
  {
    // Cell (4, 4) is MIDDLE and cell (5, 4) is HIGH.
    fill(Layer.MIDDLE, 4, 4, 6, 5);
    fill(Layer.HIGH, 5, 4, 6, 5);
    init();

    // Layer 1 borders three sides of the MIDDLE cell but not the side it shares with the HIGH
    // cell; layer 2 borders all four sides of the HIGH cell, and LOW gets none. Each edge runs
    // with the raised cell on its right.
    assertEquals(List.of("4,4>4,5", "5,4>4,4", "4,5>5,5"), borders.get(1).edges);
    assertEquals(List.of("5,4>5,5", "6,4>5,4", "6,5>6,4", "5,5>6,5"), borders.get(2).edges);
    assertTrue(borders.get(0).edges.isEmpty());
  }
}
