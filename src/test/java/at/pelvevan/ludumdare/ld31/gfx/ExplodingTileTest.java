/*
 * Draws ExplodingTile and ExplodingOrFullTile into a mocked SpriteBatch and reads the vertices
 * back to check how far the pieces spread, when an explosion ends, and how alpha follows the
 * animation and setColor.
 */
package at.pelvevan.ludumdare.ld31.gfx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.pridavo.Headless;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ExplodingTileTest {
	/**
	 * Four quads of four vertices, five floats each, gives 80 floats for the split tile.
	 */
	private static final int GRID_VERTICES = 2*2*4*5;
	/**
	 * One quad of 20 floats for the whole tile.
	 */
	private static final int SPRITE_VERTICES = 4*5;

	private Texture texture;
	private SpriteBatch sprite_batch;

	@BeforeEach
	void setUp() {
		Headless.init();
		texture = new Texture(new Pixmap(64, 64, Pixmap.Format.RGBA8888));
		sprite_batch = mock(SpriteBatch.class);
	}

	/**
	 * Alpha unpacked from the packed colour float of the first vertex.
	 */
	private static float alphaOf(float[] vertices) {
		Color color = new Color();
		Color.abgr8888ToColor(color, vertices[2]);
		return color.a;
	}

	@Test
	void explosionFliesApartAndReturnsTheTileToIdle() {
		ExplodingOrFullTile tile = new ExplodingOrFullTile(texture, 5);
		tile.setPosition(10, 20);
		tile.explode(1);
		assertTrue(tile.isExploding());

		tile.update(0.5f);
		tile.draw(sprite_batch);
		float[] vertices = Headless.lastVertices(sprite_batch, GRID_VERTICES);
		float max_distance = 0;
		// Largest city-block distance of any vertex from the centre (10, 20) after half a second.
		for(int i = 0; i < vertices.length; i += 5) {
			max_distance = Math.max(max_distance, Math.abs(vertices[i] - 10) + Math.abs(vertices[i+1] - 20));
		}
		assertTrue(max_distance > 5, "pieces have flown apart");

		// At most 3 s of updates; the explosion must end within that time.
		for(int i = 0; i < 30 && tile.isExploding(); i++) {
			tile.update(0.1f);
		}
		assertFalse(tile.isExploding());
		// Cleared so that only the draw made after the explosion ends is captured.
		clearInvocations(sprite_batch);
		tile.draw(sprite_batch);
		float[] full = Headless.lastVertices(sprite_batch, SPRITE_VERTICES);
		// Once the tile is whole again, its first corner sits 2.5 left of and 2.5 below the centre
		// (10, 20), which gives (7.5, 17.5).
		assertEquals(7.5f, full[0], 1e-4f);
		assertEquals(17.5f, full[1], 1e-4f);

		tile.explode(1);
		assertTrue(tile.isExploding(), "an idle tile can explode again");
	}

	@Test
	void spawnStartsInTheClosingHalfAfterItsDelay() {
		ExplodingTile tile = new ExplodingTile(texture, 5);
		// spawn starts the tile exploding and fully transparent.
		tile.spawn(1, 1);
		assertTrue(tile.isExploding());
		assertEquals(0, tile.getPreferredAlpha(), 1e-6f);

		// the pieces stay at the widest spread while the delay counts down
		tile.update(0.4f);
		assertEquals(0.375f, tile.getPreferredAlpha(), 1e-4f);

		for(int i = 0; i < 30 && tile.isExploding(); i++) {
			tile.update(0.1f);
		}
		assertFalse(tile.isExploding());
		assertEquals(1, tile.getPreferredAlpha(), 1e-6f);

		// a short delay starts the pieces close to home
		tile.spawn(5, 0.05f);
		assertEquals(1 - 0.02f*0.85f*0.5f - 0.04f*2, tile.getPreferredAlpha(), 1e-4f);
	}

	@Test
	void setColorFadesTheGridOnlyWhileExploding() {
		ExplodingOrFullTile tile = new ExplodingOrFullTile(texture, 5);
		tile.setColor(1, 1, 1, 0.5f);
		tile.draw(sprite_batch);
		// When not exploding, the tile draws as one quad with setColor's alpha of 0.5.
		assertEquals(0.5f, alphaOf(Headless.lastVertices(sprite_batch, SPRITE_VERTICES)), 0.01f);

		tile.explode(1);
		tile.update(0.6f);
		tile.setColor(1, 1, 1, 1);
		tile.draw(sprite_batch);
		// Passing GRID_VERTICES picks the grid draw over the earlier 20-float one; its alpha must
		// be 1 - 0.85*0.5 = 0.575 even though the colour's alpha is 1.
		assertEquals(1 - 0.85f*0.5f, alphaOf(Headless.lastVertices(sprite_batch, GRID_VERTICES)), 0.01f);
	}
}
