package com.pridavo.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Loads assets from the internal files when they are first asked for, holds them by id and
 * disposes them with itself. Each id names its file.
 */
public class AssetRepository implements Disposable {
	public interface AssetIdBase {
		String getFileName();
	}

	public interface TextureIdBase extends AssetIdBase {}

	public interface TextureAtlasIdBase extends AssetIdBase {}

	public interface ParticleEffectIdBase extends AssetIdBase {}

	public interface SoundIdBase extends AssetIdBase {}

	private ObjectMap<AssetIdBase, Disposable> assets = new ObjectMap<>();
	private Array<Mesh> meshes = new Array<>();
	private boolean muted;

	public Texture getTexture(TextureIdBase id) {
		Texture texture = (Texture)assets.get(id);
		if(texture == null) {
			texture = new Texture(file(id));
			assets.put(id, texture);
		}
		return texture;
	}

	public TextureAtlas getTextureAtlas(TextureAtlasIdBase id) {
		TextureAtlas atlas = (TextureAtlas)assets.get(id);
		if(atlas == null) {
			atlas = new TextureAtlas(file(id));
			assets.put(id, atlas);
		}
		return atlas;
	}

	/**
	 * Every call gives a new effect, so that each user runs its own; the images are shared.
	 */
	public ParticleEffect getParticleEffectCopy(ParticleEffectIdBase id) {
		ParticleEffect effect = (ParticleEffect)assets.get(id);
		if(effect == null) {
			effect = new ParticleEffect();
			effect.load(file(id), file(id).parent());
			assets.put(id, effect);
		}
		return new ParticleEffect(effect);
	}

	public void play(SoundIdBase id) {
		play(id, 1);
	}

	public void play(SoundIdBase id, float volume) {
		if(muted) {
			return;
		}
		Sound sound = (Sound)assets.get(id);
		if(sound == null) {
			sound = Gdx.audio.newSound(file(id));
			assets.put(id, sound);
		}
		sound.play(volume);
	}

	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	/**
	 * A mesh with room for max_num_vertices vertices and as many indices.
	 */
	public Mesh getMesh(boolean is_static, int max_num_vertices, VertexAttribute... attributes) {
		Mesh mesh = new Mesh(is_static, max_num_vertices, max_num_vertices, attributes);
		meshes.add(mesh);
		return mesh;
	}

	private static FileHandle file(AssetIdBase id) {
		return Gdx.files.internal(id.getFileName());
	}

	@Override
	public void dispose() {
		for(Disposable asset : assets.values()) {
			asset.dispose();
		}
		assets.clear();
		for(Mesh mesh : meshes) {
			mesh.dispose();
		}
		meshes.clear();
	}
}
