/*
 * Wires the game together and drives it each frame. create loads the preferences and the assets,
 * builds the background, world, laser layer and UI layer, and then gives the world, the UI layer
 * and the same preferences store to GameLogic, so the mute flag and the best score live in one
 * store. Every render first advances the logic, the world and the layers by the frame time. It
 * then clears the screen and draws them in a fixed order, so each later one covers the earlier
 * ones.
 */
package at.pelvevan.ludumdare.ld31;

import at.pelvevan.ludumdare.ld31.scene2d.Background;
import at.pelvevan.ludumdare.ld31.scene2d.LaserLayer;
import at.pelvevan.ludumdare.ld31.scene2d.UILayer;
import at.pelvevan.ludumdare.ld31.world.World;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * The game: creates its parts, joins them, updates them and draws them back to front.
 */
public class LD31 extends ApplicationAdapter {
	public static final String PREFERENCES_NAME = "at.pelvevan.ludumdare.ld31";
	private static final String MUTED_KEY = "muted";

	private Preferences preferences;
	private SpriteBatch sprite_batch;
	private Repository repository;

	private Background background;
	private World world;
	private LaserLayer laser_layer;
	private UILayer ui_layer;
	private GameLogic logic;

	@Override
	public void create() {
		preferences = Gdx.app.getPreferences(PREFERENCES_NAME);
		sprite_batch = new SpriteBatch();
		repository = new Repository();
		// Restores the last mute choice, which is false when none has been stored yet.
		repository.setMuted(preferences.getBoolean(MUTED_KEY, false));

		// The background and the UI layer share this viewport, which keeps at least 1280 x 720
		// units visible and extends on one axis for other aspect ratios.
		ExtendViewport ui_viewport = new ExtendViewport(1280, 720);
		background = new Background(ui_viewport, sprite_batch, repository);
		world = new World(repository);
		laser_layer = new LaserLayer(sprite_batch, repository);
		ui_layer = new UILayer(ui_viewport, sprite_batch, repository, this);
		// Input events go to the UI layer alone.
		Gdx.input.setInputProcessor(ui_layer);

		// This is built last because its constructor resets the world and writes scores into the
		// UI layer, so both must already exist.
		logic = new GameLogic(world, ui_layer, preferences);
	}

	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();

		// The logic runs first, so the track speed it sets is in place for this frame's world
		// update.
		logic.update(delta);
		world.update(delta);
		background.act(delta);
		laser_layer.update(delta);
		ui_layer.update(delta);

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		background.draw();
		world.render(sprite_batch, delta);
		laser_layer.draw();
		ui_layer.draw();
	}

	@Override
	public void resize(int width, int height) {
		// This is width over height; for example, 1280 x 720 gives about 1.78.
		float aspect = (float)width / height;
		background.onResize(width, height, aspect);
		world.onResize(width, height, aspect);
		laser_layer.onGameResize(width, height, aspect);
		// Passing true also centres the UI camera in the new viewport.
		ui_layer.getViewport().update(width, height, true);
	}

	/**
	 * Mutes or unmutes the game's sounds and keeps the choice for the next start.
	 */
	public void setMuted(boolean muted) {
		repository.setMuted(muted);
		preferences.putBoolean(MUTED_KEY, muted);
		// flush writes the choice out, so it is still set after a restart.
		preferences.flush();
	}

	@Override
	public void dispose() {
		background.dispose();
		laser_layer.dispose();
		ui_layer.dispose();
		sprite_batch.dispose();
		repository.dispose();
	}
}
