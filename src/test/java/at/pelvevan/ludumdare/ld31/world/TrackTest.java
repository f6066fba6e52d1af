/*
 * Runs a seeded track for 200 simulated seconds and, every two seconds, checks each settled row.
 * The outermost tiles found by isTileAt must match where isLeftOfTrack and isRightOfTrack place
 * the track's edges.
 */
package at.pelvevan.ludumdare.ld31.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.pelvevan.ludumdare.ld31.Repository;

import com.badlogic.gdx.math.MathUtils;
import com.pridavo.Headless;
import org.junit.jupiter.api.Test;

class TrackTest {
	@Test
	void generatedRowsKeepTheirLeftmostAndRightmostTilesAtTheEnds() {
		Headless.init();
		MathUtils.random.setSeed(7);
		Track track = new Track(new Repository());
		// A no-op observer, set before reset.
		track.setObserver(() -> {});
		track.reset();

		int rows_checked = 0;
		for(int frame = 0; frame < 60*200; frame++) {
			track.update(10, 1/60f);
			// Checks every 120th frame, 100 times in all.
			if(frame % 120 != 0) {
				continue;
			}
			// rows that settled well above the bottom, checked at their centre
			float first_row = MathUtils.ceil(track.getYPosition()/TrackTile.SIZE + 4)*TrackTile.SIZE;
			for(float y = first_row; y < first_row + 40; y += TrackTile.SIZE) {
				float min_x = Float.MAX_VALUE, max_x = -Float.MAX_VALUE;
				for(float x = -80; x <= 80; x += 0.25f) {
					if(track.isTileAt(x, y)) {
						min_x = Math.min(min_x, x);
						max_x = Math.max(max_x, x);
					}
				}
				// No tile was found in this row, so there is nothing to check.
				if(min_x > max_x) {
					continue;
				}
				rows_checked++;
				// a tile spans centre - 2.5 to centre + 3.5 in isAt
				float left_centre = min_x + TrackTile.SIZE/2, right_centre = max_x - TrackTile.SIZE/2 - 1;
				String where = "row at " + y;
				assertTrue(track.isLeftOfTrack(left_centre - 1, y), where);
				assertFalse(track.isLeftOfTrack(left_centre + 1, y), where);
				assertTrue(track.isRightOfTrack(right_centre + 1, y), where);
				assertFalse(track.isRightOfTrack(right_centre - 1, y), where);
			}
		}
		// More than 500 rows must have been checked.
		assertTrue(rows_checked > 500);
	}
}
