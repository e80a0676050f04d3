/*
 * A paddle straddling the middle line that follows the pointer horizontally and is drawn as one
 * 32-pixel tile per width segment.
 */
package com.jalnetor.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Paddle extends GameObject {
    private static final int BASE_WIDTH = 32;

    Paddle() {
        // Starts 4 segments (128 px) wide, centred on the field.
        w = BASE_WIDTH * 4;
        h = 16;
        x = HalfNHalf.GAME_WIDTH / 2.f - w / 2.f;
        y = HalfNHalf.GAME_HEIGHT / 2.f - h / 2.f;
    }

    @Override
    protected void onStepHook(double dt, int mouseX, int mouseY) {
        // Centred under the pointer and clamped inside the field.
        x = mouseX - w / 2.f;
        if (x < 0) x = 0;
        else if (x > HalfNHalf.GAME_WIDTH - w) x = HalfNHalf.GAME_WIDTH - w;
    }

    @Override
    public void render(SpriteBatch batch, Texture sprite) {
        for (int i = 0; i < w; i += BASE_WIDTH) {
            batch.draw(sprite, x + i, y, BASE_WIDTH, h, 0, 0, 64, 64, false, false);
        }
    }

    /**
     * Adds n segments of 32 px; two shrinks from 128 reach 0, which isDead treats like die.
     */
    public void extend(double n) {
        w += BASE_WIDTH * n;
    }

    public void die() {
        w = 0;
    }

    public boolean isDead() {
        return w == 0;
    }
}
