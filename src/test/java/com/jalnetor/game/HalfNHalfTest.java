/*
 * Runs the whole game loop without a window. setUp puts mock GL, graphics, input and audio, plus
 * real file access, into Gdx's static fields. Each test calls create and resize, drives frames
 * with render, and reads the game's private lists and flags by reflection. Input is stubbed before
 * each frame through point and click. Balls a test adds go into both ballList and objectList. A
 * fixed delta makes every position after a frame exact.
 */
package com.jalnetor.game;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.Mockito;

/**
 * Drives HalfNHalf without a window: GL, input and audio are mocks, files are real. One frame lasts
 * 1/32 s, which the score counts as 31 ms.
 */
class HalfNHalfTest {
    private static final float DT = 1 / 32f;
    /**
     * One mock per sound file name, made on first load, so a test can verify sounds.get("hit");
     * get gives null for a sound the game never loaded.
     */
    private final Map<String, Sound> sounds = new HashMap<>();
    /**
     * Every newMusic call returns this one mock, so all play and stop calls are counted together.
     */
    private final Music music = mock(Music.class);
    private final Input input = mock(Input.class);
    private final HalfNHalf game = new HalfNHalf();

    @BeforeAll
    static void natives() {
        // Loads libGDX's native libraries once, before any test runs game code.
        GdxNativesLoader.load();
    }

    @BeforeEach
    void setUp() {
        // Real file access, so the high score is actually written to and read from the local
        // directory.
        Gdx.files = new HeadlessFiles();
        Gdx.app = mock(Application.class);
        Gdx.graphics = mock(Graphics.class);
        when(Gdx.graphics.getWidth()).thenReturn(HalfNHalf.GAME_WIDTH);
        when(Gdx.graphics.getHeight()).thenReturn(HalfNHalf.GAME_HEIGHT);
        // Each render therefore advances the game by exactly 1/32 s.
        when(Gdx.graphics.getDeltaTime()).thenReturn(DT);
        // Shaders count as compiled when every status query answers 1.
        Gdx.gl = Gdx.gl20 = mock(GL20.class, inv -> {
            // Writing 1 into every IntBuffer argument answers the status queries that report
            // through buffers.
            for (Object a : inv.getArguments()) if (a instanceof IntBuffer) ((IntBuffer) a).put(0, 1);
            Class<?> type = inv.getMethod().getReturnType();
            return type == int.class ? 1 : type == String.class ? "" : RETURNS_DEFAULTS.answer(inv);
        });
        Gdx.input = input;
        Gdx.audio = mock(Audio.class);
        when(Gdx.audio.newMusic(any())).thenReturn(music);
        when(Gdx.audio.newSound(any())).thenAnswer(inv -> sounds.computeIfAbsent(
                ((FileHandle) inv.getArgument(0)).nameWithoutExtension(), name -> mock(Sound.class)));
    }

    @AfterEach
    void removeHighScore() {
        // Removes any score file a test wrote, so no test sees a score left by another.
        Gdx.files.local("highScore").delete();
    }

    /** Points at game coordinates; the window is 480×768 with y down. */
    private void point(float x, float y) {
        // Screen y counts down from the top, so game y 100 becomes screen y 668.
        when(input.getX()).thenReturn((int) x);
        when(input.getY()).thenReturn((int) (HalfNHalf.GAME_HEIGHT - y));
    }

    private void click(float x, float y) {
        point(x, y);
        // justTouched is true for this one render only, so later frames do not click again.
        when(input.justTouched()).thenReturn(true);
        game.render();
        when(input.justTouched()).thenReturn(false);
    }

    private void open() {
        // Calls create and then resize, the order the backend uses before the first frame.
        game.create();
        game.resize(HalfNHalf.GAME_WIDTH, HalfNHalf.GAME_HEIGHT);
    }

    /** Opens the game and clicks start, which sits at x 48..112 on the centre line. */
    private void start() {
        open();
        click(80, 384);
    }

    private Field declared(String name) throws ReflectiveOperationException {
        Field f = HalfNHalf.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws ReflectiveOperationException {
        return (T) declared(name).get(game);
    }

    private Vector<GameObject> objects() throws ReflectiveOperationException {
        return field("objectList");
    }

    private long count(Class<?> type) throws ReflectiveOperationException {
        return objects().stream().filter(type::isInstance).count();
    }

    /** Swaps the run's random balls for none, so a test places its own. */
    private void clearBalls() throws ReflectiveOperationException {
        Vector<Ball> balls = field("ballList");
        // Balls live in both ballList and objectList, so both are emptied.
        objects().removeAll(balls);
        balls.clear();
    }

    private Ball place(float x, float y, float xVel, float yVel) throws ReflectiveOperationException {
        Ball ball = GameObjectTest.ball(x, y, xVel, yVel);
        // The ball goes into both lists, like the balls the game makes itself.
        this.<Vector<Ball>>field("ballList").add(ball);
        objects().add(ball);
        return ball;
    }

    @Test
    void titleScreenPlaysMusicAndIgnoresClicksBesideTheButtons() throws Exception {
        open();
        verify(music).setLooping(true);
        verify(music).play();
        assertEquals(2, count(GameButton.class));
        // With no score file, the high score starts at 0.
        assertEquals(0, (int) field("highScore"));

        // Point 240, 200 is off both buttons, so nothing starts, no sound plays and only the two
        // buttons exist.
        click(240, 200);
        assertFalse((boolean) field("started"));
        assertEquals(2, objects().size());
        sounds.values().forEach(Mockito::verifyNoInteractions);
        verify(music, never()).stop();
    }

    @Test
    void startSetsUpPaddleTwoBallsAndFourWalls() throws Exception {
        start();
        assertEquals(0, count(GameButton.class));
        assertEquals(4, count(Wall.class));
        Paddle paddle = field("paddle");
        assertEquals(376, paddle.getY());
        Vector<Ball> balls = field("ballList");
        assertEquals(2, balls.size());
        // One ball starts above the centre line at 384 and one starts below it.
        assertTrue(balls.get(0).getY() > 384);
        assertTrue(balls.get(1).getY() < 384);
    }

    @Test
    void muteButtonStopsThenRestartsTheMusic() {
        open();
        // isPlaying answers true and then false, so the first click stops the music and the second
        // plays it again, after the play in create.
        when(music.isPlaying()).thenReturn(true, false);
        click(400, 384);
        verify(music).stop();
        click(400, 384);
        verify(music, times(2)).play();
    }

    @Test
    void paddleFollowsPointerAndTurnsTheBallByWhereItStruck() throws Exception {
        start();
        clearBalls();
        // The paddle spans x 36..164; the ball lands at its right end, moving straight down.
        point(100, 300);
        Ball ball = place(148, 393, 0, -100);
        game.render();
        Paddle paddle = field("paddle");
        // Pointer x 100 centres the 128-wide paddle: 100 − 64 = 36.
        assertEquals(36, paddle.getX());
        // In 1/32 s the ball falls 3.125 to 389.875, into the paddle; it is put back at 392 moving
        // up, and striking right of centre gives it rightward speed.
        assertEquals(392, ball.getY());
        assertTrue(ball.getYVel() > 0);
        assertTrue(ball.xVel > 0);
        verify(sounds.get("hit")).play();
    }

    @Test
    void wallHitSpawnsBrickInOtherHalfAndBallBreaksIt() throws Exception {
        start();
        clearBalls();
        Object topColor = field("topColor");
        // From x 1 at −100 the ball reaches −2.125 in one frame, past the left wall, and is
        // snapped to 0.
        Ball ball = place(1, 100, -100, 0);
        game.render();
        verify(sounds.get("wall")).play();
        assertEquals(0, ball.getX());
        assertNotSame(topColor, field("topColor"));
        Brick brick = (Brick) objects().stream().filter(Brick.class::isInstance).findFirst().get();
        // The ball was in the bottom half, so the brick appears in the top half, between y 452 and
        // 736.
        assertTrue(brick.getY() >= 452 && brick.getY() < 736);
        assertEquals(64, brick.getW());

        // The ball sits 18 below the brick, moving up 3.125 per frame, so the next frame brings it
        // into the brick.
        ball.x = brick.x + 24;
        ball.y = brick.y - 18;
        ball.xVel = 0;
        ball.yVel = 100;
        game.render();
        verify(sounds.get("brick")).play();
        assertFalse(objects().contains(brick));
        assertTrue(ball.getYVel() < 0);
    }

    @Test
    void paddleCollectsEachPowerUpType() throws Exception {
        start();
        clearBalls();
        point(240, 100);
        // The ball's speed grows by DT each frame, so each factor is measured against the old
        // speed plus DT.
        Ball ball = place(200, 600, 100, 0);
        Paddle paddle = field("paddle");
        float[] widths = new float[5];
        double[] speedFactors = new double[5];
        for (int type = 0; type < 5; type++) {
            // Each type in turn is placed at 208, 352, within the paddle's span of x 176..304, and
            // one frame later it is gone.
            PowerUp powerUp = new PowerUp(208, 352, type);
            objects().add(powerUp);
            double speed = Math.hypot(ball.xVel, ball.yVel) + DT;
            game.render();
            assertFalse(objects().contains(powerUp));
            widths[type] = paddle.getW();
            speedFactors[type] = Math.hypot(ball.xVel, ball.yVel) / speed;
        }
        // Type 0 widens the paddle to 192, type 1 slows the ball by 0.6, type 2 narrows the paddle
        // by 64, type 3 speeds the ball by 1.5, and type 4 sets the width to 0, which kills the
        // paddle.
        assertArrayEquals(new float[] {192, 192, 128, 128, 0}, widths);
        assertArrayEquals(new double[] {1, 0.6, 1, 1.5, 1}, speedFactors, 1e-3);
        verify(sounds.get("powerUpGood"), times(2)).play();
        verify(sounds.get("powerUpBad"), times(3)).play();
        assertTrue(paddle.isDead());

        // A dead paddle collects nothing.
        PowerUp missed = new PowerUp(208, 352, 0);
        objects().add(missed);
        game.render();
        assertTrue(objects().contains(missed));
    }

    @Test
    void lostHalfFreezesItsBallsAndRevivesAfterTenSeconds() throws Exception {
        start();
        clearBalls();
        point(480, 100);
        // With the paddle pushed to the right edge, this ball falls through the centre unstruck,
        // and the top half is lost.
        place(50, 380, 0, -100);
        Ball topBall = place(200, 600, 0, 0);
        Ball bottomBall = place(200, 100, 0, 0);
        game.render();
        verify(sounds.get("death")).play();
        assertTrue((boolean) field("topDead"));
        assertTrue(topBall.freezed);
        assertFalse(bottomBall.freezed);
        Wall centerWall = game.centerWall;
        // A wall across the centre at y 392 stays while the half is dead.
        assertEquals(392, centerWall.getY());
        assertTrue(objects().contains(centerWall));

        // Setting the death time 10 001 ms earlier makes the next frame count ten seconds as
        // passed.
        declared("topDeadTime").set(game, (long) field("topDeadTime") - 10_001);
        game.render();
        assertFalse((boolean) field("topDead"));
        assertFalse(topBall.freezed);
        assertFalse(objects().contains(centerWall));
        Vector<Ball> balls = field("ballList");
        // The three placed balls plus one new ball in the revived top half.
        assertEquals(4, balls.size());
        assertTrue(balls.lastElement().getY() > 384);
    }

    /** Sends one ball out of each half in the same frame, away from the paddle at the left. */
    private void loseBothHalves() throws ReflectiveOperationException {
        // Pointer x 0 puts the paddle at 0..128, clear of the balls at x 300 and 400; one falls
        // out of the top half and one rises out of the bottom.
        point(0, 100);
        place(300, 380, 0, -100);
        place(400, 370, 0, 100);
        game.render();
    }

    @Test
    void gameOverWritesTheScoreOfSecondsPlayed() throws Exception {
        start();
        clearBalls();
        // 33 frames of 31 ms make 1023 ms, just over a second, so the written score is 1.
        for (int i = 0; i < 33; i++) game.render();
        loseBothHalves();
        assertTrue((boolean) field("gameOver"));
        assertEquals(2, count(GameButton.class));
        assertEquals("1", Gdx.files.local("highScore").readString());
    }

    @Test
    void highScoreFromFileIsKeptAndStartBeginsAFreshRun() throws Exception {
        // A stored 100 beats this short run, so the file keeps it.
        Gdx.files.local("highScore").writeString("100", false);
        start();
        clearBalls();
        loseBothHalves();
        assertEquals("100", Gdx.files.local("highScore").readString());

        Object topColor = field("topColor");
        // On the game-over screen the start button is back, and it begins a new run with new
        // colours and two balls.
        click(80, 384);
        assertFalse((boolean) field("gameOver"));
        assertNotSame(topColor, field("topColor"));
        assertEquals(2, this.<Vector<Ball>>field("ballList").size());
    }

    @Test
    void clicksLandOnTheDrawnButtonsAfterResize() throws Exception {
        open();
        // At 960×768 the playfield is drawn 240 units in from the left.
        when(Gdx.graphics.getWidth()).thenReturn(960);
        game.resize(960, 768);
        // The margin is (960 − 480) / 2 = 240, so x 80 misses the playfield and only x 320 hits
        // start.
        click(80, 384);
        assertFalse((boolean) field("started"));
        click(240 + 80, 384);
        assertTrue((boolean) field("started"));
    }
}
