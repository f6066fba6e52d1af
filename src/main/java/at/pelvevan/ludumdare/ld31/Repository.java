/*
 * Lists the game's assets as enum ids for the generic asset repository. Each id derives its
 * internal file name from its constant name; for example, SPARK_LEFT gives spark_left.p and LASER
 * gives laser.atlas.
 */
package at.pelvevan.ludumdare.ld31;

import java.util.Locale;

import com.pridavo.game.AssetRepository;

/**
 * The game's assets; each id's file is its name in lower case with its kind's extension.
 */
public class Repository extends AssetRepository {
	public enum TextureId implements TextureIdBase {
		TILES, HIGHSCORE, GLIDER;

		@Override
		public String getFileName() {
			// Locale.ROOT makes lower-casing give the same result on every system locale, so TILES
			// always becomes tiles.png.
			return name().toLowerCase(Locale.ROOT) + ".png";
		}
	}

	public enum TextureAtlasId implements TextureAtlasIdBase {
		LASER;

		@Override
		public String getFileName() {
			return name().toLowerCase(Locale.ROOT) + ".atlas";
		}
	}

	public enum ParticleEffectId implements ParticleEffectIdBase {
		PLASMA, SPARK_LEFT, SPARK_RIGHT, LINE;

		@Override
		public String getFileName() {
			return name().toLowerCase(Locale.ROOT) + ".p";
		}
	}

	public enum SoundId implements SoundIdBase {
		EXPLOSION, FALL;

		@Override
		public String getFileName() {
			return name().toLowerCase(Locale.ROOT) + ".wav";
		}
	}
}
