/*
 * Demonstrates the mesh-map engine and two mesh sprites in a standalone window. create fills a 24
 * by 20 grid of cells with water, grass and rock, and builds a renderer over three layers that
 * reads those cells back through the MeshMapInfo methods. It then replaces one cell and tells the
 * renderer about it. Each frame, the camera updates, the renderer advances by the frame time and
 * the map is drawn in two passes; then the grid and the polygon border are drawn through a sprite
 * batch with the same camera.
 */
package com.pridavo.example;

import java.util.Locale;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.pridavo.game.AssetRepository;
import com.pridavo.gfx.ProportionalCamera;
import com.pridavo.graphicscontrol.MeshPainter;
import com.pridavo.meshmap.MeshMapInfo;
import com.pridavo.meshmap.MeshMapLayer;
import com.pridavo.meshmap.MeshMapRenderer;
import com.pridavo.meshmap.mesh.BorderMesh;
import com.pridavo.meshmap.mesh.GroundMesh;
import com.pridavo.meshmap.mesh.WobblyGroundMesh;
import com.pridavo.meshsprite.PerspectiveGrid;
import com.pridavo.meshsprite.PolygonBorder;

/**
 * Shows the engine parts that the game does not use: a mesh map of three layers (wobbly water,
 * smoothed grass with a border, rock with a border on top) with one cell changed after it was
 * built, a tilted perspective grid and a border round a polygon. Its textures are blank
 * placeholders.
 */
public class EngineExample extends ApplicationAdapter implements MeshMapInfo
{
  /**
   * Each ordinal indexes the layer list built in create, so WATER, GRASS and ROCK must stay in the
   * same order as the layers added there.
   */
  private enum Layer { WATER, GRASS, ROCK }

  private enum TextureId implements AssetRepository.TextureIdBase
  {
    WATER, GRASS, ROCK, BORDER;

    @Override
    public String getFileName()
    {
      // Files are read from example/ in the internal files; for example, BORDER loads
      // example/border.png.
      return "example/" + name().toLowerCase(Locale.ROOT) + ".png";
    }
  }

  private static final int WIDTH = 24;
  private static final int HEIGHT = 20;
  /**
   * 24*20*6*4 = 11520, which every mesh below takes as its vertex capacity.
   */
  private static final int MAX_NUM_VERTICES = WIDTH*HEIGHT*6*4;

  /**
   * Indexed as [cx][cy], filled in create, and read by the renderer through getCell.
   */
  private Cell[][] cells = new Cell[WIDTH][HEIGHT];

  private AssetRepository repository;
  private ProportionalCamera camera;
  private MeshMapRenderer renderer;
  private MeshPainter mesh_painter;
  private SpriteBatch sprite_batch;
  private PerspectiveGrid grid;
  private PolygonBorder polygon_border;

  public static void main(String[] args)
  {
    Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
    config.setTitle(EngineExample.class.getSimpleName());
    config.setWindowedMode(1280, 720);
    new Lwjgl3Application(new EngineExample(), config);
  }

  @Override
  public void create()
  {
    repository = new AssetRepository();
    for (TextureId id : TextureId.values())
      repository.getTexture(id).setWrap(TextureWrap.Repeat, TextureWrap.Repeat);

    for (int cx = 0; cx < WIDTH; ++cx)
      for (int cy = 0; cy < HEIGHT; ++cy)
      {
        Layer layer = Layer.WATER;
        // Grass covers cells 3 to 14 by 3 to 15, minus the corner from (11, 12) upward; for
        // example, (12, 13) stays water.
        if (cx >= 3 && cx < 15 && cy >= 3 && cy < 16 && !(cx >= 11 && cy >= 12))
          layer = Layer.GRASS;
        // Rock is checked second, so in the 4 by 4 block from 6 to 9 it replaces the grass.
        if (cx >= 6 && cx < 10 && cy >= 6 && cy < 10)
          layer = Layer.ROCK;
        cells[cx][cy] = new Cell(layer);
      }
    // a lone grass cell becomes a diamond
    cells[19][15] = new Cell(Layer.GRASS);

    // The view spans the map's full height: HEIGHT cells of CELL_SIZE world units each.
    camera = new ProportionalCamera(HEIGHT*MeshMapRenderer.CELL_SIZE);
    // Fixed at x = 35.5 and centred vertically on the map.
    camera.setPosition(35.5f, HEIGHT*MeshMapRenderer.CELL_SIZE/2);

    Array<MeshMapLayer> layers = new Array<>();
    // Water has no border, is not drawn on top and is not smoothed; 1 and 0.02 go to the wobbly
    // mesh.
    layers.add(new MeshMapLayer(new WobblyGroundMesh(repository, TextureId.WATER, MAX_NUM_VERTICES, 1, 0.02f), null, false, false));
    // Grass has smoothed corners and a border reaching 0.3 units outward.
    layers.add(new MeshMapLayer(new GroundMesh(repository, TextureId.GRASS, MAX_NUM_VERTICES),
        new BorderMesh(repository, TextureId.BORDER, MAX_NUM_VERTICES, 0.3f), false, true));
    // Rock is drawn on top with a border, but its corners are not smoothed.
    layers.add(new MeshMapLayer(new GroundMesh(repository, TextureId.ROCK, MAX_NUM_VERTICES),
        new BorderMesh(repository, TextureId.BORDER, MAX_NUM_VERTICES, 0.3f), true, false));
    renderer = new MeshMapRenderer(camera, layers);
    // init reads the map through getWidth, getHeight and getCell, so the cells must be filled
    // before this call.
    renderer.init(this);

    // one cell changed after the map was built
    cells[5][8] = new Cell(Layer.ROCK);
    // Tells the renderer the coordinates of the cell that was just replaced.
    renderer.updateVertexPositions(5, 8);

    mesh_painter = new MeshPainter(camera);
    sprite_batch = new SpriteBatch();

    grid = new PerspectiveGrid(repository.getTexture(TextureId.ROCK), 10, 8);
    grid.setPosition(58, 29);
    grid.setRotation(30, -40);

    polygon_border = new PolygonBorder(repository.getTexture(TextureId.BORDER), 0.8f);
    // Six points, given as x, y pairs around the origin and listed clockwise, form a hexagon
    // centred at (58, 10).
    polygon_border.set(new FloatArray(new float[] {-5, -3, -5, 3, 0, 5, 5, 3, 5, -3, 0, -5}));
    polygon_border.setPosition(58, 10);
  }

  @Override
  public void resize(int width, int height)
  {
    // Keeps HEIGHT cells in view vertically and sets the width from the window's aspect ratio.
    camera.resizeViewport((float)width/height);
  }

  @Override
  public void render()
  {
    // Recomputes the combined matrix that both the mesh painter and the sprite batch read.
    camera.update();
    renderer.update(Gdx.graphics.getDeltaTime());

    Gdx.gl.glClearColor(0, 0, 0, 1);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    // Both false passes come before both true passes, so whatever the true passes draw covers the
    // rest.
    renderer.renderGroundMeshes(mesh_painter, false);
    renderer.renderBorderMeshes(mesh_painter, false);
    renderer.renderGroundMeshes(mesh_painter, true);
    renderer.renderBorderMeshes(mesh_painter, true);

    // The sprites share the map's camera, so the grid and the border are placed in map world
    // units.
    camera.applyToSpriteBatch(sprite_batch);
    sprite_batch.begin();
    grid.draw(sprite_batch);
    polygon_border.draw(sprite_batch);
    sprite_batch.end();
  }

  @Override
  public int getWidth()
  {
    return WIDTH;
  }

  @Override
  public int getHeight()
  {
    return HEIGHT;
  }

  /**
   * There is no bounds check, so callers may ask only for cells 0 to WIDTH-1 by 0 to HEIGHT-1.
   */
  @Override
  public Cell getCell(int cx, int cy)
  {
    return cells[cx][cy];
  }

  @Override
  public void dispose()
  {
    // The repository frees the textures and any meshes it created.
    sprite_batch.dispose();
    mesh_painter.dispose();
    repository.dispose();
  }
}
