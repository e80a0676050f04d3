/*
 * A 64-pixel square menu button whose type picks both its icon column in the sheet row at y 128
 * and its action in HalfNHalf.
 */
package com.jalnetor.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class GameButton extends GameObject {
    public final int type;

    GameButton(float x, float y, int type) {
        w = 64;
        h = 64;
        this.x = x;
        this.y = y;
        this.type = type;
    }

    @Override
    public void render(SpriteBatch batch, Texture sprite) {
        batch.draw(sprite, x, y, w, h, type * 64, 128, 64, 64, false, false);
    }
}
