package com.pridavo.meshmap;

/**
 * What a map tells the MeshMapRenderer: its size in cells and each cell's layer, whose ordinal
 * indexes the renderer's layer list.
 */
public interface MeshMapInfo
{
  int getWidth();

  int getHeight();

  Cell getCell(int cx, int cy);

  class Cell
  {
    public Enum<?> layer;

    public Cell(Enum<?> layer)
    {
      this.layer = layer;
    }
  }
}
