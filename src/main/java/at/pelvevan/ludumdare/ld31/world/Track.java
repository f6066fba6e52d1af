/*
 * Scrolling track of 22 rows by 13 tiles, kept in one array ordered row by row from bottom to top.
 * reset lays out the starting grid and shades its upper rows from one of several 13-row images
 * stacked in track_start.png. update advances the scroll, and each time one tile height has
 * passed, popRow moves the bottom row's tiles to a new row above the top. New rows follow a sine
 * sway and the current section from generateSection, which may split a row into segments that
 * drift apart and back. The collision queries rely on the row-major order that popRow keeps.
 */
package at.pelvevan.ludumdare.ld31.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.pridavo.game.AssetRepository;
import com.pridavo.gfx.Loader;
import com.pridavo.gfx.Renderable;

public class Track implements Renderable {

    private static final int NUM_ROWS = 22;

    private static final int NUM_TILES_PER_ROW = 13;

    /**
     * Rows below this index keep full shading in reset; rows from here to the top take their
     * shading from the pixmap.
     */
    private static final int NUM_ROWS_PIXMAP_START = 9;

    private static final int NUM_ROWS_SECTION_MIN = 15;
    private static final int NUM_ROWS_SECTION_MAX = 30;
    private static final int NUM_ROWS_TRANSITION_SECTION = 4;

    /**
     * Rows for one full period of the side-to-side sway of every row; AMPLITUDE_WAVE is its peak
     * in tiles.
     */
    private static final int NUM_ROWS_WAVE_PERIOD = 70;

    private static final int AMPLITUDE_WAVE = 5;
    /**
     * Peak shift in tiles of split segments, reached halfway through a section.
     */
    private static final int AMPLITUDE_SEGMENT = 3;


    /**
     * Row-major: the tile for row r and column c sits at index r*13+c, with row 0 the lowest row
     * still on the track.
     */
    private Array<TrackTile> tiles;

    private float y_position;
    /**
     * Each popped row subtracts one SIZE from this, while y_position keeps the whole scrolled
     * distance.
     */
    private float y_tile_progress;

    private int rows_passed;

    private TrackObserver observer;

    private Pixmap pixmap;
    /**
     * Number of 13-row images stacked vertically in the pixmap; pixmap_idx selects the image for
     * the next reset.
     */
    private int pixmap_count;
    private int pixmap_idx;

    private Color pixmap_color = new Color();


    /**
     * Sections alternate between a 4-row transition and a random section; this flag records which
     * kind was generated last.
     */
    private boolean transition_section;
    private int total_section_length;
    /**
     * Counts down by one per popped row, and total_section_length is kept to compute progress. The
     * segment lengths always sum to 13.
     */
    private int remaining_section_length;
    private IntArray section_segment_lengths = new IntArray();


    /**
     * Tiles are created once here and are afterwards only repositioned by reset and popRow.
     */
    public Track(AssetRepository assets) {
        this.pixmap = Loader.loadPixmap("track_start.png");
        this.pixmap_count = pixmap.getHeight() / NUM_TILES_PER_ROW;

        this.tiles = new Array<>();
        for (int i = 0; i < NUM_ROWS; i++) {
            for (int j = 0; j < NUM_TILES_PER_ROW; j++) {
                tiles.add(new TrackTile(assets));
            }
        }
    }

    /**
     * Places tile (i, j) at centered column j-6 and row i, darkening the two edge columns to 0.6.
     * Zeroing remaining_section_length makes the first popped row generate a new section.
     */
    public void reset() {
        this.rows_passed = 0;
        this.y_tile_progress = 0;
        this.y_position = 0;

        this.remaining_section_length = 0;
        this.section_segment_lengths.clear();

        for (int i = 0; i < NUM_ROWS; i++) {
            for (int j = 0; j < NUM_TILES_PER_ROW; j++) {

                float color_scale = 1;
                if (j == 0 || j == NUM_TILES_PER_ROW - 1) {
                    color_scale = 0.6f;
                }

                // read color
                if (i >= NUM_ROWS_PIXMAP_START && i < NUM_ROWS) {
                    // Image k covers pixel rows k*13..k*13+12 and is read bottom-up: row 9 takes
                    // pixel row k*13+12 and row 21 takes k*13.
                    pixmap_color.set(pixmap.getPixel(j, pixmap.getHeight() - (i - NUM_ROWS_PIXMAP_START)
                                                                            - (pixmap_count - pixmap_idx - 1)
                                                                              * NUM_TILES_PER_ROW - 1));
                    // The red channel maps to a shade of 0.2..0.95; for example, red 1 on an edge
                    // column gives 0.6*0.95=0.57.
                    color_scale *= 0.2f + (0.75f * pixmap_color.r);
                }

                tiles.get(i * NUM_TILES_PER_ROW + j).reset(j - NUM_TILES_PER_ROW / 2, i, color_scale);
            }
        }

        // Successive resets cycle through the stacked images.
        this.pixmap_idx = (pixmap_idx + 1) % pixmap_count;
    }

    /**
     * Must be set before the first row pops, because popRow calls it on every pop.
     */
    public void setObserver(TrackObserver observer) {
        this.observer = observer;
    }


    public void update(float track_speed, float delta) {

        float delta_y = track_speed * delta;
        this.y_position += delta_y;
        this.y_tile_progress += delta_y;


        // At most one row pops per call; any distance beyond one tile height stays in
        // y_tile_progress for later calls.
        if (y_tile_progress > TrackTile.SIZE) {
            y_tile_progress -= TrackTile.SIZE;
            popRow(track_speed);
        }


        // Every tile advances its own animation each frame, whether or not a row popped.
        for (int i = 0; i < tiles.size; i++) {
            tiles.get(i).update(delta);
        }
    }

    @Override
    public void render(SpriteBatch sprite_batch, float delta) {

        // Iterates from the top row down, so lower rows are drawn over upper ones.
        for (int i = tiles.size - 1; i >= 0; i--) {
            tiles.get(i).render(sprite_batch, delta);
        }
    }


    /**
     * Recycles the 13 tiles of the lowest row into a new row just above the top one, shaped by the
     * sway and the current section.
     */
    private void popRow(float track_speed) {

        rows_passed++;
        observer.onRowPassed();


        remaining_section_length--;
        if (remaining_section_length <= 0) {
            generateSection();
        }

        // Progress is 0 at a section's start and end and 1 halfway through. For example, with
        // total 20, remaining 10 gives (1-cos π)/2 = 1 and remaining 15 gives 0.5.
        float section_progress = ((1-MathUtils.cos((2 * MathUtils.PI) * remaining_section_length / (float) total_section_length)) / 2f);

        // Passed to moveTo as the tile's transition speed factor.
        float animation_speed = track_speed / 15f;



        // For example, rows_passed 17 gives round(sin(2π·17/70)·5) = 5.
        int center_offset = MathUtils.round(MathUtils.sin((2 * MathUtils.PI) * rows_passed / (float) NUM_ROWS_WAVE_PERIOD) * AMPLITUDE_WAVE);


        // Places the row one above the top: rows start at 0..21, so the first pop creates row 22.
        int ty = rows_passed + NUM_ROWS - 1;

        // j counts 1..length within the current segment and moves to the next segment once it
        // reaches that length; this stays in bounds because the lengths sum to 13.
        int segment_idx = 0, j = 0;
        for (int i = 0; i < NUM_TILES_PER_ROW; i++) {
            if (j == section_segment_lengths.get(segment_idx)) {
                j = 0;
                segment_idx++;
            }
            j++;

            int centered_tx = i - NUM_TILES_PER_ROW / 2;
            int local_offset = center_offset;
            // Segments left of the middle shift left and segments right of it shift right, since x
            // is centered_tx - local_offset. The middle one of three segments stays put. With two
            // segments, index 1 equals size/2, so the size==2 test sends it right. A single
            // segment is not shifted. For example, lengths 5,3,5 at progress 1 open two 3-tile
            // gaps.
            if (segment_idx < section_segment_lengths.size / 2) {
                local_offset += MathUtils.ceil(AMPLITUDE_SEGMENT * section_progress);

            } else if (segment_idx > section_segment_lengths.size / 2 || section_segment_lengths.size == 2) {
                local_offset -= MathUtils.ceil(AMPLITUDE_SEGMENT * section_progress);
            }

            float color_scale = 1;
            // The first and last tile of each segment are darkened to mark its edges.
            if (j == 1 || j == section_segment_lengths.get(segment_idx)) {
                color_scale = 0.6f;
            }

            // Taking index 0 and appending keeps the array ordered by row; after 13 iterations the
            // whole lowest row sits at the end.
            TrackTile tile = tiles.removeIndex(0);
            tile.moveTo(centered_tx - local_offset, ty, animation_speed, color_scale);

            tiles.add(tile);
        }

    }

    /**
     * Transition sections have 4 rows and one full-width segment, so they are never split. Random
     * sections have 15..30 rows and 1..3 segments, and libGDX random ints include both bounds.
     */
    private void generateSection() {
        section_segment_lengths.clear();

        if (!transition_section) {
            transition_section = true;

            remaining_section_length = NUM_ROWS_TRANSITION_SECTION;
            total_section_length = NUM_ROWS_TRANSITION_SECTION;

            section_segment_lengths.add(NUM_TILES_PER_ROW);

        } else {
            transition_section = false;

            total_section_length = MathUtils.random(NUM_ROWS_SECTION_MIN, NUM_ROWS_SECTION_MAX);
            remaining_section_length = total_section_length;

            int number_of_segments = MathUtils.random(1, 3);

            if (number_of_segments == 1) {
                section_segment_lengths.add(NUM_TILES_PER_ROW);

            } else if (number_of_segments == 2) {
                // Two segments: the left one has 5..7 tiles and the right one gets the rest, 8..6.
                int rsl = MathUtils.random(NUM_TILES_PER_ROW / 2 - 1,
                                           NUM_TILES_PER_ROW / 2 + 1);
                section_segment_lengths.add(rsl);
                section_segment_lengths.add(NUM_TILES_PER_ROW - rsl);

            } else if (number_of_segments == 3) {
                // Three segments: the middle is fixed at 3 and the left is random(4, 6) from
                // 10*2/5 and 10*3/5. The right takes the rest, so a left length of 5 gives 5,3,5.
                int min_mid_segment_length = 3;
                int min_side_segment_length = NUM_TILES_PER_ROW - min_mid_segment_length;

                int lsl = MathUtils.random(min_side_segment_length * 2 / 5, min_side_segment_length * 3 / 5);
                int msl = min_mid_segment_length;
                int rsl = NUM_TILES_PER_ROW - lsl - msl;

                section_segment_lengths.add(lsl);
                section_segment_lengths.add(msl);
                section_segment_lengths.add(rsl);
            }
        }
    }


    /**
     * Checks only each row's first tile with isRowAt and skips rows in 13-tile steps. isRowAt
     * accepts y within a whole SIZE, so two adjacent rows can match; the search continues through
     * matching rows and stops at the first non-matching row after them.
     */
    public boolean isTileAt(float x, float y) {

        boolean row_found = false;
        int i = 0;
        while (i < tiles.size) {
            TrackTile t = tiles.get(i);
            if (t.isRowAt(y)) {
                row_found = true;

                int start = i;
                for (; i < start + NUM_TILES_PER_ROW; i++) {
                    t = tiles.get(i);
                    if (t.isAt(x, y)) return true;
                }

                continue;
            }

            if (row_found) break;
            i += NUM_TILES_PER_ROW; // skip rest of row
        }
        return false;
    }

    /**
     * True when a row at height y has its first tile to the right of x.
     */
    public boolean isLeftOfTrack(float x, float y) {
        for (int i = 0; i < NUM_ROWS; i++) {
            TrackTile t = tiles.get(i*NUM_TILES_PER_ROW);
            if (t.isRowAt(y) && t.getPosition().x > x) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a row at height y has its last tile to the left of x.
     */
    public boolean isRightOfTrack(float x, float y) {
        for (int i = 0; i < NUM_ROWS; i++) {
            TrackTile t = tiles.get(i*NUM_TILES_PER_ROW + NUM_TILES_PER_ROW - 1);
            if (t.isRowAt(y) && t.getPosition().x < x) {
                return true;
            }
        }
        return false;
    }

    public float getYPosition() {
        return y_position;
    }
}
