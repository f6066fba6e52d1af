package at.pelvevan.ludumdare.ld31.actors;

import at.pelvevan.ludumdare.ld31.Repository;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.pridavo.game.AssetRepository;
import com.pridavo.gfx.AdvancedSprite;
import com.pridavo.gfx.Renderable;

/**
 * The player's glider. While flying, the arrow keys give its movement relative to the track; after
 * a collision it plays that collision's reaction and takes no keys until reset.
 */
public class Glider implements Renderable {
    private static final float SIZE = 4;

    // relative movement per unit of track speed, across and along the track
    private static final float SIDEWAYS_FACTOR = 1.5f;
    private static final float FORWARD_FACTOR = 1.0f;

    private static final float REACTION_DURATION = 1.0f;

    private enum State { FLYING, LASER, LEFT, RIGHT, HOLE }

    private AdvancedSprite sprite;
    private State state;
    private float speed;
    private float reaction_time;
    private Vector2 relative_movement = new Vector2();

    public Glider(AssetRepository repository) {
        this.sprite = new AdvancedSprite(repository.getTexture(Repository.TextureId.GLIDER), SIZE);
        reset();
    }

    public void reset() {
        state = State.FLYING;
        reaction_time = 0;
        relative_movement.setZero();
        sprite.setScale(1);
        sprite.setRotation(0);
        sprite.setColor(1, 1, 1, 1);
    }

    public void update(float delta) {
        if (state == State.FLYING) {
            relative_movement.setZero();
            if (Gdx.input.isKeyPressed(Keys.LEFT)) relative_movement.x -= speed * SIDEWAYS_FACTOR;
            if (Gdx.input.isKeyPressed(Keys.RIGHT)) relative_movement.x += speed * SIDEWAYS_FACTOR;
            if (Gdx.input.isKeyPressed(Keys.UP)) relative_movement.y += speed * FORWARD_FACTOR;
            if (Gdx.input.isKeyPressed(Keys.DOWN)) relative_movement.y -= speed * FORWARD_FACTOR;
            return;
        }

        reaction_time = Math.min(REACTION_DURATION, reaction_time + delta);
        float p = reaction_time / REACTION_DURATION;
        if (state == State.LASER) {
            // burns: darkens to a glowing red and fades out
            sprite.setColor(1, 1 - p, 1 - p, 1 - p);
        } else {
            // falls: shrinks and spins away
            sprite.setScale(1 - p);
            sprite.setRotation(p * 360);
        }
    }

    public Vector2 getRelativeMovement() {
        return relative_movement;
    }

    public void setPosition(float x, float y) {
        sprite.setPositionCentered(x, y);
    }

    public boolean hasCollided() {
        return state != State.FLYING;
    }

    public void collideLaser() {
        collide(State.LASER);
        relative_movement.setZero();
    }

    /**
     * Off a side it keeps drifting out sideways as it falls.
     */
    public void collideLeft() {
        collide(State.LEFT);
        relative_movement.y = 0;
    }

    public void collideRight() {
        collide(State.RIGHT);
        relative_movement.y = 0;
    }

    public void collideHole() {
        collide(State.HOLE);
        relative_movement.setZero();
    }

    private void collide(State state) {
        this.state = state;
        this.reaction_time = 0;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void render(SpriteBatch sprite_batch, float delta) {
        sprite.draw(sprite_batch);
    }
}
