/*
 * A stage of 120 tile actors drifting down over a fixed 1280x720 world, in three layers that
 * differ in count, speed and scale. Each actor calls onActorFinished once it leaves the bottom.
 * The stage then moves it to a random x just above the top, where it keeps its speed and scale.
 */
package at.pelvevan.ludumdare.ld31.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.pridavo.game.AssetRepository;

public class Background extends Stage {
	public Background(Viewport viewport, Batch batch, AssetRepository repository) {
		super(new ExtendViewport(1280, 720), batch);
		// The world size is reset here so getWidth and getHeight give 1280 and 720 when the tiles
		// are scattered below.
		getViewport().setWorldSize(1280, 720);

		// three layers of background tiles, the smaller ones more numerous and slower
		for(int i = 0; i < 20; i++) {
			BackgroundAsset actor = new BackgroundAsset(repository, this);
			actor.resetAt(MathUtils.random(getWidth()), MathUtils.random(getHeight()), 120, 1.00f);
			addActor(actor);
		}

		for(int i = 0; i < 40; i++) {
			BackgroundAsset actor = new BackgroundAsset(repository, this);
			actor.resetAt(MathUtils.random(getWidth()), MathUtils.random(getHeight()), 90, 0.75f);
			addActor(actor);
		}

		for(int i = 0; i < 60; i++) {
			BackgroundAsset actor = new BackgroundAsset(repository, this);
			actor.resetAt(MathUtils.random(getWidth()), MathUtils.random(getHeight()), 60, 0.5f);
			addActor(actor);
		}
	}

	public void onResize(int width, int height, float aspect_ratio) {
		// Centering the camera keeps the world origin at the bottom-left corner after a resize,
		// which the spawn positions rely on.
		getViewport().update(width, height, true);
	}

	public void onActorFinished(BackgroundAsset asset){
		// Placed 20 units above the top edge so the recycled tile slides in rather than appearing
		// on screen.
		asset.resetAt(MathUtils.random(getWidth()), getHeight() + 20);
	}
}
