/*
 * A 64-pixel pickup whose type 0 to 4 chooses its effect in HalfNHalf and its icon column.
 */
package com.jalnetor.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class PowerUp extends GameObject {
    private int type;

    PowerUp(float x, float y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
        w = 64;
        h = 64;
        // Speed is 100 to 300. A pickup spawned with its centre above the middle moves down,
        // otherwise up, so it heads toward the paddle line.
        yVel = (float)Math.random() * 200 + 100;
        if (y + h / 2 > HalfNHalf.GAME_HEIGHT / 2.f) yVel = -yVel;
    }

    @Override
    public void render(SpriteBatch batch, Texture sprite) {
        batch.draw(sprite, x, y, w, h, type * 64, 64, 64, 64, false, false);
    }

    public int getType() {
        return type;
    }
}
