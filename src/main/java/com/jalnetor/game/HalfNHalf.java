/*
 * Runs the game. create loads assets, the saved high score and the menu buttons. Each render call
 * then handles menu taps, steps every object, resolves ball collisions with walls, bricks and the
 * paddle, applies power-ups, tracks dead halves and draws the field with the scores. A ball
 * crossing the middle line kills the half it came from for ten seconds and freezes that half's
 * other balls behind a divider; both halves dead together ends the game. objectList holds
 * everything stepped and drawn, while ballList repeats the balls for collision checks.
 */
package com.jalnetor.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Vector;

public class HalfNHalf extends ApplicationAdapter {
	public static final int GAME_WIDTH = 480;
	public static final int GAME_HEIGHT = 768;

	private Color topColor;
	private Color bottomColor;

	private Camera camera;
	private SpriteBatch batch;
	private ShapeRenderer shapeRenderer;
	private BitmapFont font;
	private Viewport viewport;
	private Music bgm;
	private Sound powerUpGoodSound;
	private Sound powerUpBadSound;
	private Sound hitSound;
	private Sound wallSound;
	private Sound deathSound;
	private Sound brickSound;
	private Texture sprite;
	/**
	 * Set when a half dies and removed when a half revives; only the latest divider is held.
	 */
	Wall centerWall;

	/**
	 * Each ball is kept both here and in objectList.
	 */
	private Vector<Ball> ballList = new Vector<>();
	private Vector<GameObject> objectList = new Vector<>();

	/**
	 * lastGameTime advances only during play, so the score, (lastGameTime - startTime) in seconds,
	 * stops at game over.
	 */
	private long startTime = 0;
	private long lastGameTime = 0;

	private boolean topDead = false;
	private boolean bottomDead = false;

	private long topDeadTime;
	private long bottomDeadTime;

	/**
	 * 10e3 ms, so a dead half revives after 10 seconds.
	 */
	private final long DEAD_DURATION = (long)10e3;

	private boolean gameOver = false;
	private boolean started = false;

	private int highScore;

	private Paddle paddle;
	

	@Override
	public void create () {
		batch = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();
		sprite = new Texture("sprite.png");
		bgm = Gdx.audio.newMusic(Gdx.files.internal("bgm.ogg"));
		bgm.setLooping(true);
		bgm.play();
		font = new BitmapFont(Gdx.files.internal("font.fnt"));
		powerUpGoodSound = Gdx.audio.newSound(Gdx.files.internal("powerUpGood.wav"));
		powerUpBadSound = Gdx.audio.newSound(Gdx.files.internal("powerUpBad.wav"));
		hitSound = Gdx.audio.newSound(Gdx.files.internal("hit.wav"));
		wallSound = Gdx.audio.newSound(Gdx.files.internal("wall.wav"));
		deathSound = Gdx.audio.newSound(Gdx.files.internal("death.wav"));
		brickSound = Gdx.audio.newSound(Gdx.files.internal("brick.wav"));
		camera = new OrthographicCamera(GAME_WIDTH, GAME_HEIGHT);
		camera.position.set(GAME_WIDTH / 2.f, GAME_HEIGHT / 2.f, 0);
		camera.update();
		viewport = new FitViewport(GAME_WIDTH, GAME_HEIGHT, camera);
		// Each half gets a random tint at alpha 0.2, drawn over the field at the end of render.
		topColor = new Color((float)Math.random(), (float)Math.random(), (float)Math.random(), 0.2f);
		bottomColor = new Color((float)Math.random(), (float)Math.random(), (float)Math.random(), 0.2f);

		// A missing file gives 0; the file is written at game over.
		highScore = Gdx.files.local("highScore").exists() ? Integer.parseInt(Gdx.files.local("highScore").readString()) : 0;

		showButtons();
	}

	private void showButtons() {
		// Start (type 3) sits 48 px from the left edge and mute (type 2) 48 px from the right,
		// both centred vertically.
		GameButton startButton = new GameButton(48, (float)(GAME_HEIGHT / 2.0 - 64 / 2.0), 3);
		GameButton muteButton = new GameButton(GAME_WIDTH - 48 - 64, (float)(GAME_HEIGHT / 2.0 - 64 / 2.0), 2);
		objectList.addElement(startButton);
		objectList.addElement(muteButton);
	}

	private void startGame() {
		objectList.clear();
		ballList.clear();
		// The first game keeps the colours chosen in create; restarts pick new ones.
		if (started) {
			topColor = new Color((float)Math.random(), (float)Math.random(), (float)Math.random(), 0.2f);
			bottomColor = new Color((float)Math.random(), (float)Math.random(), (float)Math.random(), 0.2f);
		}
		objectList.add(paddle = new Paddle());
		ballList.add(new Ball(true));
		ballList.add(new Ball(false));
		objectList.addAll(ballList);
		// Four 1000-thick walls sit just outside the 480 by 768 field (below, above, left, right),
		// so balls reflect at the edges.
		objectList.add(new Wall(0, -1000, GAME_WIDTH, 1000));
		objectList.add(new Wall(0, GAME_HEIGHT, GAME_WIDTH, 1000));
		objectList.add(new Wall(-1000, 0, 1000, GAME_HEIGHT));
		objectList.add(new Wall(GAME_WIDTH, 0, 1000, GAME_HEIGHT));
		started = true;
		gameOver = false;

		topDead = false;
		bottomDead = false;

		// Both clocks start equal, so the score begins at 0.
		startTime = TimeUtils.millis();
		lastGameTime = startTime;
	}

	@Override
	public void render () {
		float deltaTime = Gdx.graphics.getDeltaTime();
		long time = TimeUtils.millis();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		shapeRenderer.setProjectionMatrix(camera.projection);
		shapeRenderer.setTransformMatrix(camera.view);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(0.9f, 0.9f, 0.9f, 1);
		shapeRenderer.rect(0, 0, GAME_WIDTH, GAME_HEIGHT);
		shapeRenderer.end();

		// Pointer position in game coordinates; it also drives the paddle.
		Vector3 touchPos = viewport.unproject(new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0));

		// Iterates over a copy because startGame clears objectList mid-loop, which would make the
		// Vector iterator throw ConcurrentModificationException.
		if ((!started || gameOver) && Gdx.input.justTouched()) {
			for (GameObject i : new Vector<>(objectList)) {
				if (i instanceof GameButton) {
					if (touchPos.x > i.getX() && touchPos.x < i.getX() + i.getW() &&
						touchPos.y > i.getY() && touchPos.y < i.getY() + i.getH()) {
						switch (((GameButton)i).type) {
							case 3:
								startGame();
								break;
							case 2:
								if (bgm.isPlaying()) bgm.stop();
								else bgm.play();
								break;
						}
					}
				}
			}
		}

		if (started && !gameOver) {
			for (GameObject i : objectList) {
				i.onStep(deltaTime, (int) touchPos.x, (int) touchPos.y);
			}

			// The snapshot lets bricks and power-ups be added or removed without disturbing
			// iteration, so new objects are checked from the next frame. A ball also overlaps
			// itself and the paddle here, but only walls and bricks act in this loop.
			Vector<GameObject> objectListClone = new Vector<>(objectList);
			for (Ball i : ballList) {
				for (GameObject j : objectListClone) {
					boolean collision = i.getX() + i.getW() > j.getX() &&
							i.getX() < j.getX() + j.getW() &&
							i.getY() + i.getH() > j.getY() &&
							i.getY() < j.getY() + j.getH();

					if (!collision) continue;

					if (j instanceof Wall) {
						i.bounce(j);
						// A ball in the bottom half drops a brick into the top half at y 452 to
						// 736 and recolours the top. A ball in the top half drops one at y 0 to
						// 284 in the bottom half.
						if (i.getY() + i.getH() / 2.f < GAME_HEIGHT / 2.f) {
							objectList.add(new Brick((float) Math.random() * (GAME_WIDTH - 64), (float) Math.random() * (GAME_HEIGHT / 2.f - 100) + GAME_HEIGHT / 2.f + 100 - 32));
							topColor = new Color((float) Math.random(), (float) Math.random(), (float) Math.random(), 0.2f);
						} else {
							objectList.add(new Brick((float) Math.random() * (GAME_WIDTH - 64), (float) Math.random() * (GAME_HEIGHT / 2.f - 100)));
							bottomColor = new Color((float) Math.random(), (float) Math.random(), (float) Math.random(), 0.2f);
						}
						wallSound.play();
					}
					
					if (j instanceof Brick) {
						i.bounce(j);
						objectList.remove(j);
						// One brick in ten leaves a power-up of type 0 to 4, centred vertically on
						// the brick.
						if (Math.random() < 0.1) {
							objectList.add(new PowerUp(j.x, j.y + j.h / 2 - 32, (int)(Math.random() * 5)));
						}
						brickSound.play();
					}
				}
			}

			// A dead paddle has width 0 and is skipped.
			if (!paddle.isDead()) {
				for (GameObject j : objectListClone) {
					boolean collision = paddle.getX() + paddle.getW() > j.getX() &&
							paddle.getX() < j.getX() + j.getW() &&
							paddle.getY() + paddle.getH() > j.getY() &&
							paddle.getY() < j.getY() + j.getH();

					if (!collision) continue;
					// After reflecting, the direction is averaged with the angle from the paddle
					// centre to the ball centre. A ball straight above (pi/2) leaving at pi/4 ends
					// at 3pi/8.
					if (j instanceof Ball) {
						((Ball) j).bounce(paddle);

						((Ball) j).shiftAngle(
								Math.atan2(
										(j.getY() + j.getH() / 2) - (paddle.getY() + paddle.getH() / 2),
										(j.getX() + j.getW() / 2) - (paddle.getX() + paddle.getW() / 2)
								)
						);
						hitSound.play();
					}
					if (j instanceof PowerUp) {
						// Types 0 and 2 widen or narrow the paddle by 64 px, and types 1 and 3
						// scale every ball's speed to 60% or 150%. Type 4 sets the paddle width to
						// 0 until the next startGame.
						switch (((PowerUp) j).getType()) {
							case 0:
								paddle.extend(2);
								powerUpGoodSound.play();
								break;
							case 1:
								for (Ball ball : ballList) {
									ball.speedAdjustment(0.60);
								}
								powerUpGoodSound.play();
								break;
							case 2:
								paddle.extend(-2);
								powerUpBadSound.play();
								break;
							case 3:
								for (Ball ball : ballList) {
									ball.speedAdjustment(1.50);
								}
								powerUpBadSound.play();
								break;
							case 4:
								paddle.die();
								powerUpBadSound.play();
								break;
						}
						objectList.remove(j);
					}
				}
			}

			for (Ball i : ballList) {
				// A ball straddling the middle line while moving up kills the bottom half; one
				// moving down kills the top. That half's other balls freeze, and a 1-pixel divider
				// goes 8 px onto that half's side. The flags stop a half from dying twice.
				if (!bottomDead && i.getYVel() > 0 && i.getY() < GAME_HEIGHT / 2.f && i.getY() + i.getH() > GAME_HEIGHT / 2.f) {
					deathSound.play();
					bottomDead = true;
					bottomDeadTime = time;
					for (Ball j : ballList) {
						if (j == i) continue;
						if (j.getY() + j.getH() / 2.f < GAME_HEIGHT / 2.f) j.freezed = true;
					}
					objectList.add(centerWall = new Wall(0, GAME_HEIGHT / 2.f - 8, GAME_WIDTH, 1));
				} else if (!topDead && i.getYVel() < 0 && i.getY() < GAME_HEIGHT / 2.f && i.getY() + i.getH() > GAME_HEIGHT / 2.f) {
					deathSound.play();
					topDead = true;
					topDeadTime = time;
					for (Ball j : ballList) {
						if (j == i) continue;
						if (j.getY() + j.getH() / 2.f > GAME_HEIGHT / 2.f) j.freezed = true;
					}
					objectList.add(centerWall = new Wall(0, GAME_HEIGHT / 2.f + 8, GAME_WIDTH, 1));
				}
			}

			// After 10 seconds the half's balls unfreeze, the divider goes and a new ball spawns
			// in that half.
			if (bottomDead && time > bottomDeadTime + DEAD_DURATION) {
				for (Ball j : ballList) {
					if(j.getY() + j.getH() / 2.f < GAME_HEIGHT / 2.f) j.freezed = false;
				}
				objectList.remove(centerWall);
				ballList.add(new Ball(false));
				objectList.add(ballList.lastElement());
				bottomDead = false;
			}

			if (topDead && time > topDeadTime + DEAD_DURATION) {
				for (Ball j : ballList) {
					if(j.getY() + j.getH() / 2.f > GAME_HEIGHT / 2.f) j.freezed = false;
				}
				objectList.remove(centerWall);
				ballList.add(new Ball(true));
				objectList.add(ballList.lastElement());
				topDead = false;
			}

			// This runs once, since the whole block is skipped while gameOver holds.
			if (topDead && bottomDead) {
				gameOver = true;
				Gdx.files.local("highScore").writeString(Integer.toString(highScore), false);
				showButtons();
			}
		}

		batch.setProjectionMatrix(camera.projection);
		batch.setTransformMatrix(camera.view);
		batch.begin();
		for (GameObject i : objectList) {
			i.render(batch, sprite);
		}
		// Adds frame time in whole milliseconds, so menus and game over add nothing.
		if (started && !gameOver) lastGameTime += (int)(deltaTime * 1000);
		int score = (int)(lastGameTime - startTime) / 1000;
		highScore = Math.max(highScore, score);
		// Numbers are centred assuming 64-px digits: 125 has 3 digits, so it starts at 240 - 96 =
		// 144.
		font.draw(batch, Integer.toString(highScore), GAME_WIDTH / 2 - ((int)Math.log10(highScore) + 1) * 64 / 2, GAME_HEIGHT / 2.f + 176);
		font.draw(batch, Integer.toString(score), GAME_WIDTH / 2 - ((int)Math.log10(score) + 1) * 64 / 2, GAME_HEIGHT / 2.f + 16);
		batch.end();

		// Blending lets the field show through each half's tint; a dead half gets 0.8-alpha black
		// instead.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(bottomDead ? new Color(0, 0, 0, 0.8f) : bottomColor);
		shapeRenderer.rect(0, 0, GAME_WIDTH, GAME_HEIGHT / 2.f);
		shapeRenderer.setColor(topDead ? new Color(0, 0, 0, 0.8f) : topColor);
		shapeRenderer.rect(0, GAME_HEIGHT / 2.f, GAME_WIDTH, GAME_HEIGHT / 2.f);
		shapeRenderer.end();
	}


	@Override
	public void resize(int width, int height) {
		// Keeps the 480 by 768 field fitted to the window.
		viewport.update(width, height);
	}

	@Override
	public void dispose() {
		// Releases each asset created in create.
		batch.dispose();
		shapeRenderer.dispose();
		sprite.dispose();
		font.dispose();
		bgm.dispose();
		powerUpGoodSound.dispose();
		powerUpBadSound.dispose();
		hitSound.dispose();
		wallSound.dispose();
		deathSound.dispose();
		brickSound.dispose();
	}
}
