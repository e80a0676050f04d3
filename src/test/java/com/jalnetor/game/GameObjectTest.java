/*
 * Unit checks of Ball and Paddle physics that set fields directly, so each case starts from exact
 * numbers.
 */
package com.jalnetor.game;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GameObjectTest {
    /**
     * Whatever the constructor chose is overwritten, so results depend only on the arguments.
     */
    static Ball ball(float x, float y, float xVel, float yVel) {
        Ball ball = new Ball(true);
        ball.x = x;
        ball.y = y;
        ball.xVel = xVel;
        ball.yVel = yVel;
        return ball;
    }

    @Test
    void bounceTurnsTheBallOffTheSideItHitAndSnapsItFlush() {
        // The box spans 100..200 on both axes; each ball sits just outside one side, moving in,
        // and is expected back outside it at 84 or 200.
        Wall box = new Wall(100, 100, 100, 100);
        Ball below = ball(140, 86, 10, 50);
        below.bounce(box);
        assertEquals(-50, below.yVel);
        assertEquals(84, below.y);
        Ball above = ball(140, 198, 10, -50);
        above.bounce(box);
        assertEquals(50, above.yVel);
        assertEquals(200, above.y);
        Ball left = ball(86, 140, 50, 10);
        left.bounce(box);
        assertEquals(-50, left.xVel);
        assertEquals(84, left.x);
        Ball right = ball(198, 140, -50, 10);
        right.bounce(box);
        assertEquals(50, right.xVel);
        assertEquals(200, right.x);
        // Only the velocity across the struck side flips; the 10 along it is kept.
        assertEquals(10, right.yVel);
    }

    @Test
    void stepMovesByTheOldVelocityThenSpeedsUpByDt() {
        Ball ball = ball(0, 0, 100, 0);
        // With dt 0.5 the ball moves 100 × 0.5 = 50, and its speed then rises by dt, from 100 to
        // 100.5.
        ball.onStep(0.5, 0, 0);
        assertEquals(50, ball.x, 1e-4);
        assertEquals(100.5, ball.xVel, 1e-4);
        assertEquals(0, ball.yVel, 1e-4);
    }

    @Test
    void frozenBallHoldsStill() {
        Ball ball = ball(10, 20, 30, 40);
        ball.freezed = true;
        ball.onStep(0.5, 0, 0);
        assertEquals(10, ball.x, 1e-4);
        assertEquals(20, ball.y, 1e-4);
        // A frozen ball keeps speed 50 and does not gain the dt.
        assertEquals(50, Math.hypot(ball.xVel, ball.yVel), 1e-4);
    }

    @Test
    void speedAdjustmentKeepsTheHeadingAndShiftAngleAveragesIt() {
        Ball ball = ball(0, 0, 30, 40);
        // Scaling 30, 40 by 0.6 gives 18, 24: the same heading at speed 30.
        ball.speedAdjustment(0.6);
        assertEquals(18, ball.xVel, 1e-4);
        assertEquals(24, ball.yVel, 1e-4);

        Ball up = ball(0, 0, 0, 100);
        // Straight up is π/2; shifting toward 0 gives their mean, π/4, at an unchanged speed of
        // 100.
        up.shiftAngle(0);
        assertEquals(Math.PI / 4, Math.atan2(up.yVel, up.xVel), 1e-6);
        assertEquals(100, Math.hypot(up.xVel, up.yVel), 1e-4);
    }

    @Test
    void paddleStaysInsideTheScreenAndDiesAfterTwoShrinks() {
        Paddle paddle = new Paddle();
        // A pointer past either edge clamps the 128-wide paddle to 0 or to GAME_WIDTH − 128.
        paddle.onStep(0.1, -50, 0);
        assertEquals(0, paddle.getX());
        paddle.onStep(0.1, 1000, 0);
        assertEquals(HalfNHalf.GAME_WIDTH - 128, paddle.getX());
        paddle.extend(-2);
        assertFalse(paddle.isDead());
        paddle.extend(-2);
        assertTrue(paddle.isDead());
    }
}
