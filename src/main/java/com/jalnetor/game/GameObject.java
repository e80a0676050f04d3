/*
 * Base for every playfield object: it holds a box's position, size and velocity. onStep moves the
 * box by velocity times the frame time and then calls the subclass hook. Subclasses set these
 * fields and draw themselves.
 */
package com.jalnetor.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Everything on the playfield: a box that moves by its velocity each step. Ball and Brick fade in
 * from spawnTime.
 */
public abstract class GameObject {
    protected float x, y, w, h, xVel, yVel;
    /**
     * Set in milliseconds when the object is constructed.
     */
    protected long spawnTime = TimeUtils.millis();

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getW() {
        return w;
    }

    public float getH() {
        return h;
    }

    public float getYVel() {
        return yVel;
    }

    public void onStep(double dt, int mouseX, int mouseY) {
        // The move comes first, so a hook can undo it (a frozen Ball) or override it (Paddle).
        x += xVel * dt;
        y += yVel * dt;
        onStepHook(dt, mouseX, mouseY);
    }

    protected void onStepHook(double dt, int mouseX, int mouseY) {
    }

    public abstract void render(SpriteBatch batch, Texture sprite);
}
