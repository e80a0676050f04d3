/*
 * Opens a 60-frames-per-second desktop window titled HalfNHalf whose size matches the playfield,
 * then hands control to the game.
 */
package com.dranerel.halfnhalf;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.jalnetor.game.HalfNHalf;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("HalfNHalf");
        // The window opens at exactly the playfield's width and height.
        config.setWindowedMode(HalfNHalf.GAME_WIDTH, HalfNHalf.GAME_HEIGHT);
        // The score adds each frame's whole milliseconds, so an uncapped frame rate loses time.
        config.setForegroundFPS(60);
        new Lwjgl3Application(new HalfNHalf(), config);
    }
}
