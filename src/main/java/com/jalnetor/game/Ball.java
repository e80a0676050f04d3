/*
 * A ball that spawns in one half, flies away from the middle line, and reflects off any rectangle
 * it overlaps. HalfNHalf calls bounce on walls, bricks and the paddle. It calls shiftAngle after
 * paddle hits and speedAdjustment for power-ups. The step hook raises the speed slowly, or shifts
 * the ball back when freezed is set.
 */
package com.jalnetor.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.TimeUtils;

public class Ball extends GameObject {
    /**
     * Set by HalfNHalf while this ball's half is dead, and cleared when that half revives.
     */
    public boolean freezed = false;
    Ball(boolean top) {
        w = 16;
        h = 16;
        x = (float)Math.random() * (HalfNHalf.GAME_WIDTH - w);
        if (top)
            y = HalfNHalf.GAME_HEIGHT / 2.f + 64;
        else
            y = HalfNHalf.GAME_HEIGHT / 2.f - 64;
        // Speed is 150 to 200. The angle spans the middle 80% of a half turn and is offset by pi
        // when the centre is below the middle, so a top ball (y 448) heads up at 18 to 162 degrees
        // and a bottom ball (y 320) heads down at 198 to 342.
        double v = Math.random() * 50 + 150;
        double theta = Math.random() * Math.PI * 0.8 + (y + h / 2.f < HalfNHalf.GAME_HEIGHT / 2.f ? Math.PI : 0) + Math.PI / 10;
        xVel = (float)(v * Math.cos(theta));
        yVel = (float)(v * Math.sin(theta));
    }

    public void bounce(GameObject other) {
        // Each distance compares one edge of this ball with the opposite edge of other, and the
        // smallest picks the contact side. The ball is placed flush there and the matching
        // velocity component is turned away. Ties favour placing the ball above or to the right of
        // other.
        double bOt = Math.abs(y + h - other.y);
        double tOb = Math.abs(y - (other.y + other.h));
        double rOl = Math.abs(x + w - other.x);
        double lOr = Math.abs(x - (other.x + other.w));
        if (bOt < tOb && bOt < rOl && bOt < lOr) {
            yVel = -Math.abs(yVel);
            y = other.y - h;
        }
        else if (tOb <= bOt && tOb <= rOl && tOb <= lOr) {
            yVel = Math.abs(yVel);
            y = other.y + other.h;
        }
        else if (rOl < bOt && rOl < tOb && rOl < lOr) {
            xVel = -Math.abs(xVel);
            x = other.x - w;
        }
        else if (lOr <= bOt && lOr <= tOb && lOr <= rOl) {
            xVel = Math.abs(xVel);
            x = other.x + other.w;
        }
        else {
            assert(false);
        }
    }

    @Override
    protected void onStepHook(double dt, int mouseX, int mouseY) {
        // While frozen, the position moves back by velocity times dt and the speed is not raised.
        if (freezed) {
            x -= xVel * dt;
            y -= yVel * dt;
        } else {
            // The speed grows by dt while the direction is kept, adding 1 per second of play, so
            // 180 becomes 181.
            double v = Math.hypot(xVel, yVel);
            double theta = Math.atan2(yVel, xVel);
            xVel = (float)((v + dt) * Math.cos(theta));
            yVel = (float)((v + dt) * Math.sin(theta));
        }
    }

    public void shiftAngle(double shiftBy) {
        // The new direction is the average of the current angle and shiftBy, at the same speed: 0
        // and pi/2 give pi/4.
        double v = Math.hypot(xVel, yVel);
        double theta = Math.atan2(yVel, xVel);
        xVel = (float)(v * Math.cos((theta + shiftBy) / 2));
        yVel = (float)(v * Math.sin((theta + shiftBy) / 2));
    }

    public void speedAdjustment(double multiple) {
        // Scales the speed and keeps the direction, so 0.6 turns 200 into 120.
        double v = Math.hypot(xVel, yVel);
        double theta = Math.atan2(yVel, xVel);
        xVel = (float)(v * multiple * Math.cos(theta));
        yVel = (float)(v * multiple * Math.sin(theta));
    }

    @Override
    public void render(SpriteBatch batch, Texture sprite) {
        // For 500 ms after spawnTime, alpha rises from 0 to 1 while the size shrinks from 116 to
        // 16. At 250 ms that is alpha 0.5 and 66 px. The colour is reset afterwards so later draws
        // stay opaque.
        float spawnedDuration = (TimeUtils.millis() - spawnTime) / 500.f;
        if (spawnedDuration < 1.f) {
            batch.setColor(1.f, 1.f, 1.f, spawnedDuration);
            batch.draw(sprite, x, y, w + (1.f - spawnedDuration) * 100, h + (1.f - spawnedDuration) * 100, 64, 0, 64, 64, false, false);
            batch.setColor(1.f, 1.f, 1.f, 1.f);
        }
        else {
            batch.draw(sprite, x, y, w, h, 64, 0, 64, 64, false, false);
        }
    }
}
