/*
 * A 64 by 32 brick that balls break on contact; HalfNHalf spawns it in the half opposite a wall
 * hit.
 */
package com.jalnetor.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.TimeUtils;

public class Brick extends GameObject {
    Brick(float x, float y) {
        this.x = x;
        this.y = y;
        w = 64;
        h = 32;
    }

    @Override
    public void render(SpriteBatch batch, Texture sprite) {
        // Fades in over 500 ms, shrinking from 264 by 132 to 64 by 32, drawn from the sheet region
        // at (128, 0).
        float spawnedDuration = (TimeUtils.millis() - spawnTime) / 500.f;
        if (spawnedDuration < 1.f) {
            batch.setColor(1.f, 1.f, 1.f, spawnedDuration);
            batch.draw(sprite, x, y, w + (1.f - spawnedDuration) * 200, h + (1.f - spawnedDuration) * 100, 128, 0, 64, 32, false, false);
            batch.setColor(1.f, 1.f, 1.f, 1.f);
        }
        else {
            batch.draw(sprite, x, y, w, h, 128, 0, 64, 32, false, false);
        }
    }
}
