/*
 * A fixed box built from a position and size; its velocity stays 0, so stepping never moves it.
 */
package com.jalnetor.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A fixed box that balls bounce off. The sprite has no region for walls, so it draws nothing.
 */
public class Wall extends GameObject {
    Wall(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    @Override
    public void render(SpriteBatch batch, Texture sprite) {
    }
}
