/*
 * Pairs an exploding mesh tile with a plain sprite cut from the same texture region, so one tile
 * can be drawn either whole or breaking apart. Position, color and animation calls are forwarded
 * to the exploding tile. draw uses the exploding mesh only while it reports an explosion in
 * progress, and the static sprite otherwise.
 */
package at.pelvevan.ludumdare.ld31.gfx;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.pridavo.gfx.AdvancedSprite;

public class ExplodingOrFullTile {
	private ExplodingTile exploding_tile;
	private AdvancedSprite full_tile;

	public ExplodingOrFullTile(Texture texture, float size) {
		exploding_tile = new ExplodingTile(texture, size);
		full_tile = new AdvancedSprite(texture, size);

		// Copies the exploding tile's texture coordinates so the full sprite shows the same cell
		// of the shared texture rather than the whole texture.
		full_tile.setU(exploding_tile.getU());
		full_tile.setU2(exploding_tile.getU2());
		full_tile.setV(exploding_tile.getV());
		full_tile.setV2(exploding_tile.getV2());
	}

	public void setPosition(float x, float y) {
		exploding_tile.setPosition(x, y);
		full_tile.setPositionCentered(x, y);
	}

	public Vector2 getPosition() {
		return exploding_tile.getPosition();
	}

	public void setColor(float r, float g, float b, float a) {
		if(exploding_tile.isExploding()) {
			// While exploding, the mesh alpha is multiplied by the tile's own fade factor, but the
			// full sprite keeps the plain alpha for when it is drawn again.
			exploding_tile.setColor(r, g, b, a * exploding_tile.getPreferredAlpha());
		}
		full_tile.setColor(r, g, b, a);
	}

	public void reset() {
		exploding_tile.reset();
	}

	public void explode(float speed) {
		exploding_tile.explode(speed);
	}

	public void spawn(float speed, float delay) {
		exploding_tile.spawn(speed, delay);
	}

	public boolean isExploding() {
		return exploding_tile.isExploding();
	}

	public void update(float delta) {
		exploding_tile.update(delta);
	}

	public void draw(SpriteBatch sprite_batch) {
		if(exploding_tile.isExploding()) {
			exploding_tile.draw(sprite_batch);
		} else {
			full_tile.draw(sprite_batch);
		}
	}
}
