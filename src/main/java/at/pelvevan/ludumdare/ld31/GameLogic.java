package at.pelvevan.ludumdare.ld31;

import at.pelvevan.ludumdare.ld31.ui.ScoreDisplay;
import at.pelvevan.ludumdare.ld31.world.TrackObserver;
import at.pelvevan.ludumdare.ld31.world.World;

import com.badlogic.gdx.Preferences;

/**
 * Runs the game: starts a run, raises the track speed over it, counts the passed rows as score,
 * ends the run on a collision, keeps the best score and starts the next run after a pause.
 */
public class GameLogic implements TrackObserver {
	public static final String HIGHSCORE_KEY = "highscore";

	private static final float START_SPEED = 10;
	private static final float SPEED_INCREASE = 0.25f; // a second
	private static final float RESTART_DELAY = 1.5f;

	private World world;
	private ScoreDisplay score_display;
	private Preferences preferences;

	private boolean running;
	private float speed;
	private int score;
	private int highscore;
	private float restart_timer;

	public GameLogic(World world, ScoreDisplay score_display, Preferences preferences) {
		this.world = world;
		this.score_display = score_display;
		this.preferences = preferences;

		highscore = preferences.getInteger(HIGHSCORE_KEY, 0);
		score_display.initAllTimeHighscore(highscore);

		world.setGameLogic(this);
		startRun();
	}

	private void startRun() {
		score = 0;
		speed = START_SPEED;
		running = true;
		world.reset();
		world.setTrackSpeed(speed);
		score_display.setScore(score);
	}

	public void update(float delta) {
		if (running) {
			speed += SPEED_INCREASE * delta;
			world.setTrackSpeed(speed);
		} else {
			restart_timer -= delta;
			if (restart_timer <= 0) {
				startRun();
			}
		}
	}

	@Override
	public void onRowPassed() {
		// rows that pass while the glider falls don't count
		if (!running) return;
		score++;
		score_display.setScore(score);
	}

	public void onCollision() {
		running = false;
		restart_timer = RESTART_DELAY;
		if (score > highscore) {
			highscore = score;
			preferences.putInteger(HIGHSCORE_KEY, highscore);
			preferences.flush();
		}
	}
}
