/*
 * Holds the track, glider and camera and steps them together. update scrolls the track, keeps the
 * camera a fixed distance ahead of the track's scroll position, and moves the glider relative to
 * that position. If the glider is not over a tile, update classifies the crash, plays a sound and
 * reports it to the game logic. setGameLogic must be called before any row passes or collision
 * occurs, since both call into the logic.
 */
package at.pelvevan.ludumdare.ld31.world;

import at.pelvevan.ludumdare.ld31.GameLogic;
import at.pelvevan.ludumdare.ld31.Repository;
import at.pelvevan.ludumdare.ld31.actors.Glider;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.pridavo.game.AssetRepository;
import com.pridavo.gfx.ProportionalCamera;
import com.pridavo.gfx.Renderable;

public class World implements Renderable {


    private AssetRepository repository;
    private ProportionalCamera camera;

    private Track track;
    private float track_speed;


    private GameLogic logic;
    private Glider glider;


    /**
     * Glider offset from the track's scroll position; glider_position holds the resulting absolute
     * position.
     */
    private Vector2 glider_relative_position = new Vector2();
    private Vector2 glider_position = new Vector2();


    public World(AssetRepository repository) {
        this.repository = repository;

        this.camera = new ProportionalCamera(120);

        this.glider = new Glider(repository);

        this.track = new Track(repository);
    }

    public void setGameLogic(GameLogic logic) {
        this.logic = logic;
        track.setObserver(logic);
    }


    public void reset() {
        this.track_speed = 0;

        track.reset();
        glider.reset();

        // glider only moves relative to current camera position
        glider_relative_position.set(0, 10);

        // One zero-length step places the camera and glider before the first frame.
        update(0);
    }

    public void update(float delta) {


        // track
        track.update(track_speed, delta);


        // camera
        camera.setPosition(0, track.getYPosition() + 26.25f);
        camera.update();


        // glider
        glider.update(delta);
        // The relative position integrates the glider's movement, and adding the track's Y makes
        // the glider scroll with the track.
        glider_relative_position.mulAdd(glider.getRelativeMovement(), delta);
        {
            glider_position.set(glider_relative_position.x, track.getYPosition() + glider_relative_position.y);
            glider.setPosition(glider_position.x, glider_position.y);

            // Runs only while the glider reports no collision. A relative y of 0 or less means the
            // glider dropped to the scroll edge, which counts as a laser hit. Leaving sideways
            // counts only when moving toward that side; any other missing tile is a hole.
            if (!glider.hasCollided() && !track.isTileAt(glider_position.x, glider_position.y)) {
                if (glider_position.y <= track.getYPosition()) {
                    play(Repository.SoundId.EXPLOSION);
                    glider.collideLaser();

                } else if (track.isLeftOfTrack(glider_position.x, glider_position.y) && glider.getRelativeMovement().x < 0) {
                    play(Repository.SoundId.FALL);
                    glider.collideLeft();

                } else if (track.isRightOfTrack(glider_position.x, glider_position.y) && glider.getRelativeMovement().x > 0) {
                    play(Repository.SoundId.FALL);
                    glider.collideRight();

                } else {
                    play(Repository.SoundId.EXPLOSION);
                    glider.collideHole();
                }

                // Reported after the glider has been told which kind of crash occurred.
                logic.onCollision();
            }
        }
    }

    @Override
    public void render(SpriteBatch sprite_batch, float delta) {
        // The camera is applied before begin; track then glider are drawn in one batch, so the
        // glider appears over the track.
        camera.applyToSpriteBatch(sprite_batch);

        sprite_batch.begin();
        track.render(sprite_batch, delta);
        glider.render(sprite_batch, delta);
        sprite_batch.end();
    }

    public void onResize(int width, int height, float aspect) {
        camera.resizeViewport(aspect);
    }

    public void setTrackSpeed(float track_speed) {
        // The speed also goes to the glider so it stays in step with the track.
        this.track_speed = track_speed;
        this.glider.setSpeed(track_speed);
    }

    public Glider getGlider() {
        return glider;
    }


    public void play(Repository.SoundId name) {
        repository.play(name);
    }

    public void play(Repository.SoundId name, float volume) {
        repository.play(name, volume);
    }
}
