/*
 * One track tile: a drawn ExplodingOrFullTile plus the logical cell (tx, ty) it targets. reset
 * places the tile at once and may schedule a delayed spawn. moveTo starts a flight from the
 * current drawn position to a new cell together with a colour fade, and update advances both each
 * frame. Each tile picks a random base colour at construction, which set scales by color_scale.
 */
package at.pelvevan.ludumdare.ld31.world;

import at.pelvevan.ludumdare.ld31.Repository;
import at.pelvevan.ludumdare.ld31.gfx.ExplodingOrFullTile;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.pridavo.game.AssetRepository;
import com.pridavo.gfx.Renderable;

public class TrackTile implements Renderable {



    /**
     * World units per grid cell; cell (tx, ty) sits at (tx*SIZE, ty*SIZE).
     */
    public static final float SIZE = 5;
    public static final float RADIUS_SQUARED = SIZE * SIZE / 4;


    private static final float ALPHA = 0.85f;

    private static final float TRANSITION_SPEED = 0.5f;
    /**
     * Rates per unit of delta, scaled by transition_speed. Colour runs slower than position, so it
     * is still fading after the tile lands.
     */
    private static final float COLOR_TRANSITION_SPEED = 0.35f;

    /**
     * Bounds the sideways bulge of a flight, in world units.
     */
    private static final float TRANSITION_OFFSET_LIMIT = 25;


    // spawning is delayed by SPAWN_DELAY_FACTOR per unit of height
    private static final int SPAWN_NUM_ROWS_SKIPPED = 2;
    private static final float SPAWN_DELAY_FACTOR = 1f / 90f;


    private static final float SPAWN_SPEED = 5;

    private ExplodingOrFullTile tile;
    private int tx, ty; // logical unit position (tx|ty)

    /**
     * Runs from 0 to 1; at 1 the tile rests at its target.
     */
    private float transition_progress;
    private Vector2 transition_start, transition_end;
    private float transition_offset;

    private float color_transition_progress;

    private float transition_speed;

    /**
     * The normal fields hold the random base colour; the current fields hold it scaled by the last
     * color_scale.
     */
    private float r_normal, g_normal, b_normal;
    private float r_current, g_current, b_current;


    public TrackTile(AssetRepository assets) {
        this.tile = new ExplodingOrFullTile(assets.getTexture(Repository.TextureId.TILES), SIZE);
        this.transition_start = new Vector2();
        this.transition_end = new Vector2();

        this.r_normal = MathUtils.random(0.6f, 0.7f);
        this.g_normal = MathUtils.random(0.8f, 0.9f);
        this.b_normal = MathUtils.random(0.3f, 0.5f);
    }

    public void update(float global_delta) {

        if (transition_progress < 1) {
            // For example, track speed 30 gives transition_speed 2, so progress rises by 1 per
            // unit of delta and the flight takes one unit.
            transition_progress = Math.min(1, transition_progress + global_delta * transition_speed * TRANSITION_SPEED);
            float p = transition_progress;
            // x moves linearly with p while y eases in with q = p², so vertical motion starts
            // slowly and speeds up.
            float q = transition_progress * transition_progress;

            // sin() is zero at the end of the transition, so the target position is reached
            float o = transition_offset * MathUtils.sin(MathUtils.PI * q);

            tile.setPosition(o + transition_start.x * (1 - p) + transition_end.x * p,
                             transition_start.y * (1 - q) + transition_end.y * q);
        }

        if (color_transition_progress < 1) {
            color_transition_progress = Math.min(1, color_transition_progress + global_delta * transition_speed * COLOR_TRANSITION_SPEED);
        }
        // Cubic easing keeps e low early. During a flight, green falls toward 0.25 and blue toward
        // 0 of their values while red is untouched; both return to full as e reaches 1. When idle
        // with e=1, every factor is 1.
        float e = color_transition_progress * color_transition_progress * color_transition_progress;

        float rf = 1;
        float gf = 1 - transition_progress + transition_progress * (0.25f + 0.75f * e);
        float bf = 1 - transition_progress + transition_progress * (0.00f + 1.00f * e);

        // Rewritten every frame, overriding the colour that set() applied.
        tile.setColor(rf * r_current, gf * g_current, bf * b_current, ALPHA);

        tile.update(global_delta);
    }

    @Override
    public void render(SpriteBatch sprite_batch, float delta) {
        tile.draw(sprite_batch);
    }


    public void moveTo(int x, int y, float track_speed, float color_scale) {
        set(x, y, color_scale);

        // Starts from where the tile is drawn now, so a tile moved mid-flight continues from its
        // current spot.
        this.transition_start.set(tile.getPosition());
        this.transition_end.set(x * SIZE, y * SIZE);
        this.transition_progress = 0;
        // The bulge grows with start x and varies by a random ±10%, so outer tiles swing wider.
        // For example, start x 10 gives about 15, and start x 20 gives 30, clamped to 25.
        this.transition_offset = MathUtils.clamp(transition_start.x * 1.5f * MathUtils.random(0.9f, 1.1f),
                                                 -TRANSITION_OFFSET_LIMIT, +TRANSITION_OFFSET_LIMIT);
        // Track passes its speed divided by 15 here, not the raw speed.
        this.transition_speed = track_speed;

        this.tile.explode(track_speed);

        this.color_transition_progress = 0;
    }

    public void reset(int tx, int ty, float color_scale) {
        set(tx, ty, color_scale);

        // Setting both progresses to 1 makes update use plain colour factors and skip
        // repositioning.
        this.color_transition_progress = 1; // don't fade in
        this.transition_progress = 1; // don't transition
        this.tile.setPosition(tx * SIZE, ty * SIZE);
        this.tile.reset();

        // Rows 0..2 get no delay and no spawn call; higher rows spawn later. For example, ty 21
        // gives (105-10)/90 ≈ 1.06.
        float delay = Math.max(0, (ty * SIZE - SPAWN_NUM_ROWS_SKIPPED * SIZE) * SPAWN_DELAY_FACTOR);
        if (delay > 0) this.tile.spawn(SPAWN_SPEED, delay);
    }

    private void set(int tx, int ty, float color_scale) {
        this.tx = tx;
        this.ty = ty;

        // For example, color_scale 0.6 on r_normal 0.65 gives 0.39.
        this.r_current = r_normal * color_scale;
        this.g_current = g_normal * color_scale;
        this.b_current = b_normal * color_scale;
        tile.setColor(r_current, g_current, b_current, ALPHA);
    }


    boolean isAt(float x, float y) {
        Vector2 pos = tile.getPosition();
        // Box test around the tile centre: x in [pos.x-2.5, pos.x+3.5] and y within ±2.5.
        return x >= pos.x - SIZE / 2 && x <= pos.x + SIZE / 2 + 1 // +1 so the last tile is actually last
                    && y >= pos.y - SIZE / 2 && y <= pos.y + SIZE / 2;
    }

    /**
     * Accepts y within a whole SIZE of the centre, so two adjacent rows can both match; an
     * exploding tile never matches.
     */
    boolean isRowAt(float y) {
        if (tile.isExploding()) return false;
        return Math.abs(tile.getPosition().y - y) < SIZE;
    }

    public Vector2 getPosition() {
        return tile.getPosition();
    }

    public int getTx() {
        return tx;
    }

    public int getTy() {
        return ty;
    }
}
