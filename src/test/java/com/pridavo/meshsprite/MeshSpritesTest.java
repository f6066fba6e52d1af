/*
 * Tests two mesh sprites, PerspectiveGrid and PolygonBorder, built on a 64 by 32 texture. Each
 * test either queries the sprite directly or draws it into a mocked SpriteBatch and checks the
 * vertex floats that Headless.lastVertices returns for it.
 */
package com.pridavo.meshsprite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.pridavo.Headless;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MeshSpritesTest {
	private Texture texture;
	private SpriteBatch sprite_batch;

	@BeforeEach
	void setUp() {
		// Runs first in each test, before any Texture is created.
		Headless.init();
		texture = new Texture(new Pixmap(64, 32, Pixmap.Format.RGBA8888));
		// A mock, so draw calls are recorded but nothing is rendered.
		sprite_batch = mock(SpriteBatch.class);
	}

	@Test
	void perspectiveGridClampsItsRotationAndItsOffsetsMatchTheGrid() {
		PerspectiveGrid grid = new PerspectiveGrid(texture, 10, 4);
		assertEquals(10, grid.getWidth(), 1e-5f);
		// 64 by 32 pixels give aspect 2, so a grid 10 wide is 5 high.
		assertEquals(5, grid.getHeight(), 1e-5f);
		// 100 is above the limit and is clamped; -30 is kept.
		grid.setRotation(100, -30);
		assertEquals(PerspectiveGrid.MAX_ROTATION, grid.getRotationX());
		assertEquals(-30, grid.getRotationZ());

		// the far top right edge grows by 1 + 0.6 for x = 80 and shrinks by 1 - 0.6 * 30 / 80 for z
		assertEquals(1.6f*(1 - 0.225f), grid.getPerspectiveScale(5, 2.5f), 1e-5f);

		grid.setPosition(100, 50);
		grid.draw(sprite_batch);
		// 4 by 4 cells, each with 4 vertices of 5 floats (x, y, color, u, v).
		float[] vertices = Headless.lastVertices(sprite_batch, 4*4*4*5);
		// the first cell's first vertex is the grid's bottom left corner
		Vector2 offset = grid.getPerspectiveOffset(-5, -2.5f);
		assertEquals(100 + offset.x, vertices[0], 1e-4f);
		assertEquals(50 + offset.y, vertices[1], 1e-4f);
	}

	@Test
	void polygonBorderIsInsideDependsOnTheWinding() {
		PolygonBorder border = new PolygonBorder(texture, 1);
		// Walks the square clockwise in y-up coordinates.
		border.set(new FloatArray(new float[] {0, 0, 0, 10, 10, 10, 10, 0}));
		assertTrue(border.isInside(new Vector2(5, 5)));
		assertFalse(border.isInside(new Vector2(15, 5)));

		border.set(new FloatArray(new float[] {0, 0, 10, 0, 10, 10, 0, 10}));
		assertFalse(border.isInside(new Vector2(5, 5)), "counter-clockwise counts the other side");
	}

	@Test
	void polygonBorderSnapsItsTextureToRepeats() {
		// texture aspect 2 and border size 10: one repeat each 5 units along the border
		PolygonBorder border = new PolygonBorder(texture, 10);
		border.set(new FloatArray(new float[] {0, 0, 0, 27.5f, 0.5f, 27.5f, 0.5f, 0}));
		border.draw(sprite_batch);
		// 4 segments of 4 vertices with 5 floats each; index 4 of a vertex is v.
		float[] vertices = Headless.lastVertices(sprite_batch, 4*4*5);

		// v at a segment's start (its vertex 0) and end (its vertex 2)
		assertEquals(0, vertices[4]);
		// 27.5 units at 5 per repeat is 5.5 repeats.
		assertEquals(6, vertices[2*5+4], "5.5 rounds to a whole repeat");
		assertEquals(5.5f, vertices[4*5+4], "a short edge snaps to half repeats");
		assertEquals(5.5f, vertices[6*5+4]);
		// The third segment ends 5.5 repeats after the 5.5 it starts from.
		assertEquals(11, vertices[10*5+4]);
	}
}
