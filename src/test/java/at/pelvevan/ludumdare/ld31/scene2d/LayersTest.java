/*
 * Builds the laser layer, the background, the sounds and the particle effects from a real
 * Repository on the headless backend. It checks that they run and draw, that muting silences play,
 * and that particle copies run independently.
 */
package at.pelvevan.ludumdare.ld31.scene2d;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import at.pelvevan.ludumdare.ld31.Repository;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pridavo.Headless;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LayersTest {
	private Repository repository;
	private SpriteBatch batch;

	@BeforeEach
	void setUp() {
		Headless.init();
		repository = new Repository();
		// A real SpriteBatch, which works because Headless makes shaders compile and link on the
		// mocked GL.
		batch = new SpriteBatch();
	}

	@Test
	void layersBuildFromTheRepositoryAndRun() {
		LaserLayer laser_layer = new LaserLayer(batch, repository);
		// Ten updates of 0.1 s run one second of the laser before it draws.
		laser_layer.onGameResize(1280, 720, 16/9f);
		for(int i = 0; i < 10; i++) {
			laser_layer.update(0.1f);
		}
		laser_layer.draw();

		Background background = new Background(null, batch, repository);
		float max_x = 0, max_y = 0;
		// Largest actor x and y right after construction, before any resize.
		for(Actor actor : background.getActors()) {
			max_x = Math.max(max_x, actor.getX());
			max_y = Math.max(max_y, actor.getY());
		}
		assertTrue(max_x > 640 && max_y > 360, "tiles start spread over 1280 x 720");
		background.onResize(1280, 720, 16/9f);
		background.act(0.1f);
		background.draw();
		// At least one batch of vertices must have been sent to GL.
		assertTrue(batch.totalRenderCalls > 0);
	}

	@Test
	void playIsSilentWhileMuted() {
		// Every file loads as the same Sound mock, so any play reaches it.
		Audio audio = mock(Audio.class);
		Sound sound = mock(Sound.class);
		when(audio.newSound(any(FileHandle.class))).thenReturn(sound);
		Gdx.audio = audio;

		repository.setMuted(true);
		repository.play(Repository.SoundId.FALL);
		repository.play(Repository.SoundId.EXPLOSION, 0.5f);
		// Both forms of play, with and without a volume, stay silent while muted.
		verify(sound, never()).play(anyFloat());

		repository.setMuted(false);
		repository.play(Repository.SoundId.EXPLOSION, 0.5f);
		// Once unmuted, the given volume is passed on to Sound.play.
		verify(sound).play(0.5f);
	}

	@Test
	void eachParticleCopyRunsOnItsOwn() {
		ParticleEffect first = repository.getParticleEffectCopy(Repository.ParticleEffectId.PLASMA);
		ParticleEffect second = repository.getParticleEffectCopy(Repository.ParticleEffectId.PLASMA);
		// The two copies hold separate emitter objects, not shared ones.
		assertNotSame(first.getEmitters().first(), second.getEmitters().first());

		first.start();
		for(int i = 0; i < 5; i++) {
			first.update(0.05f);
		}
		assertTrue(first.getEmitters().first().getActiveCount() > 0);
		// After five updates of 0.05 s, only the started copy has live particles; the other stays
		// at zero.
		assertEquals(0, second.getEmitters().first().getActiveCount());
	}
}
