package com.pridavo.menu.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pridavo.menu.items.MenuItem;

/**
 * An actor that holds one menu item, updates it and draws it at its place, with its colour's alpha
 * and its scale.
 */
public class ItemSceneActor<T extends MenuItem> extends Actor {
	private T item;

	public ItemSceneActor(T item) {
		this.item = item;
		setSize(item.getWidth(), item.getHeight());
	}

	public T getItem() {
		return item;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		item.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		item.draw(batch, getX(), getY(), getColor().a*parentAlpha, getScaleX());
	}
}
