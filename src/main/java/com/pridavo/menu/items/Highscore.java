/*
 * The constructor cuts the texture into ten regions of equal width. update moves shown_score
 * toward score, and draw prints the rounded shown value from those regions left to right, at the
 * given alpha and scale.
 */
package com.pridavo.menu.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Shows a score in up to num_digits digits, cut from a texture that holds 0 to 9 side by side. The
 * number shown runs toward the score, faster the further it is off.
 */
public class Highscore implements MenuItem {
	private TextureRegion[] digits = new TextureRegion[10];
	private float digit_width, digit_height;
	private int num_digits;

	private int score;
	private float shown_score;
	private float animation_speed = 1;

	public Highscore(Texture digits_texture, float size, int num_digits) {
		TextureRegion[][] regions = TextureRegion.split(digits_texture, digits_texture.getWidth()/10, digits_texture.getHeight());
		// Splitting by the full texture height yields a single row; those ten regions are digits 0
		// to 9.
		System.arraycopy(regions[0], 0, digits, 0, 10);
		this.digit_height = size;
		// The width keeps each digit's aspect; for example, 32 x 48 regions at size 3 give a width
		// of 2.
		this.digit_width = size*digits[0].getRegionWidth()/digits[0].getRegionHeight();
		this.num_digits = num_digits;
	}

	public void setAnimationSpeed(float animation_speed) {
		this.animation_speed = animation_speed;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getShownScore() {
		return Math.round(shown_score);
	}

	@Override
	public void update(float delta) {
		float difference = score - shown_score;
		// The step is the gap times speed times delta, but never less than 1 times speed times
		// delta. For example, a gap of 100 at speed 1 and delta 0.1 moves 10, while a gap of 0.5
		// moves 0.1.
		float step = Math.max(1, Math.abs(difference))*animation_speed*delta;
		// Snaps to the target when the step would reach or pass it, so the value never overshoots
		// back and forth.
		if(step >= Math.abs(difference)) {
			shown_score = score;
		} else {
			shown_score += Math.signum(difference)*step;
		}
	}

	@Override
	public void draw(Batch batch, float x, float y, float alpha, float scale) {
		String text = Integer.toString(getShownScore());
		if(text.length() > num_digits) {
			// Keeps only the last num_digits digits; for example, 12345 with 4 digits shows 2345.
			text = text.substring(text.length() - num_digits);
		}
		// The batch alpha is saved here and restored after the digits, so later draws keep their
		// own alpha.
		float old_alpha = batch.getColor().a;
		batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, alpha);
		for(int i = 0; i < text.length(); i++) {
			batch.draw(digits[text.charAt(i) - '0'], x + i*digit_width*scale, y, digit_width*scale, digit_height*scale);
		}
		batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, old_alpha);
	}

	@Override
	public float getWidth() {
		// Always reserves room for num_digits digits, even when fewer are shown, and ignores the
		// draw scale.
		return num_digits*digit_width;
	}

	@Override
	public float getHeight() {
		return digit_height;
	}
}
