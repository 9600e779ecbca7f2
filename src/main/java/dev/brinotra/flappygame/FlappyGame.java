/*
 * Runs a tap-to-fly game in which create loads assets and places pipes, then each render call
 * moves the bird and pipes, draws them, scores and checks collisions. An int state drives render:
 * 0 waits for the first tap, 1 is playing, and 2 shows game over until a tap restarts. Four
 * recycled pipe pairs are held in parallel arrays of x positions, gap offsets and collision
 * rectangles. Timer tasks toggle the package-visible frame field that picks the bird texture. The
 * best score is stored in preferences as a string.
 */
package dev.brinotra.flappygame;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Timer;

import java.util.Random;

public class FlappyGame extends ApplicationAdapter {
	private SpriteBatch batch;

	private Texture background;
	private Texture topTube;
	private Texture bottomTube;
	private Texture gameOver;
	private Texture message;

    private BitmapFont scoreFont;
    private BitmapFont highScoreFont;

    private Texture[] birdFrames;

	private Circle birdBounds;
	private Rectangle[] topBounds;
	private Rectangle[] bottomBounds;

	private Random random;

	/**
	 * Horizontal distance between neighbouring pipes; with a width of 1080 it is 810.
	 */
	private float pipeSpacing;

    private Music music;
    private Sound jumpSound;

    private Preferences prefs;

	private int score = 0;
	/**
	 * Next pipe to score; it cycles 0 to 3 in the same order the pipes are recycled.
	 */
	private int pipeIndex = 0;

    /**
     * Package-visible so the timer tasks can write it; an index into birdFrames, either 0 or 1.
     */
    int frame = 0;

	/**
	 * Bottom edge of the bird, with y growing upward.
	 */
	private float birdY = 0;
	/**
	 * Per-frame speed subtracted from birdY, so positive values fall and a tap's negative value
	 * rises.
	 */
	private float velocity = 0;
	private int state = 0;

	/**
	 * Left edge of each pipe pair.
	 */
	private float[] pipeX = new float[4];
	/**
	 * Vertical shift of each gap's centre from mid-screen.
	 */
	private float[] pipeOffset = new float[4];

	/**
	 * Puts the bird at mid-screen and lines up the pipes beyond the right edge with new gaps;
	 * score, pipeIndex and velocity are set by callers.
	 */
	private void resetGame() {
		birdY = Gdx.graphics.getHeight() / 2 - birdFrames[0].getHeight() / 2;
		for (int i = 0; i < 4; i++) {
			// Uniform in plus or minus half of (getHeight() - 600); with getHeight() at 1800, from -600 up to 600.
			pipeOffset[i] = (random.nextFloat() - 0.5f) * (Gdx.graphics.getHeight() - 400 - 200);
			// With a width of 1080 and a tube 200 wide, pipe 0 starts at 540 - 100 + 1080 = 1520,
			// and each later pipe starts one pipeSpacing further right.
			pipeX[i] = Gdx.graphics.getWidth() / 2 - topTube.getWidth() / 2 + Gdx.graphics.getWidth() + i* pipeSpacing;

			// Empty rectangles keep the collision loop in render free of nulls before play starts.
			topBounds[i] = new Rectangle();
			bottomBounds[i] = new Rectangle();
		}
	}

	// Loads assets, starts the music and places the pipes
	@Override
	public void create () {
		batch = new SpriteBatch();
		background = new Texture("mountains_bg.png");

        music = Gdx.audio.newMusic(Gdx.files.internal("Greenery.mp3"));
        jumpSound = Gdx.audio.newSound(Gdx.files.internal("jump.mp3"));
        prefs = Gdx.app.getPreferences("My Preferences");

        music.setLooping(true);
        music.setVolume(0.5f);
        music.play();

		birdBounds = new Circle();

		scoreFont = new BitmapFont();
        scoreFont.setColor(Color.WHITE);
		scoreFont.getData().setScale(10);

        highScoreFont = new BitmapFont();
        highScoreFont.setColor(Color.YELLOW);
		highScoreFont.getData().setScale(10);

        birdFrames = new Texture[2];
		birdFrames[0] = new Texture("fbird1.png");
        birdFrames[1] = new Texture("fbird2.png");

		gameOver = new Texture("game_over.png");

		message = new Texture("output.png");

		bottomTube = new Texture("bottomtube.png");
		topTube = new Texture("toptube.png");

		random = new Random();

		// Computed in int arithmetic before the result is stored as a float.
		pipeSpacing = Gdx.graphics.getWidth() * 3 / 4;

		topBounds = new Rectangle[4];
		bottomBounds = new Rectangle[4];

        // Must come last, because it reads the textures and random and fills the bounds arrays
        // created above.
        resetGame();
	}

	// Draws one frame: state 0 waits for a tap, 1 is playing, 2 is game over
	@Override
	public void render () {
		batch.begin();
		batch.draw(background, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		if (state == 1) {
			// A pipe scores once its left edge passes the bird's centre x; advancing pipeIndex
			// then makes sure each pass is counted only once.
			if (pipeX[pipeIndex] < Gdx.graphics.getWidth() / 2) {
				score++;
				Gdx.app.log("***Score", String.valueOf(score));
				if(pipeIndex < 3) {
					pipeIndex++;
				} else {
					pipeIndex = 0;
				}
			}

			if (Gdx.input.justTouched()) {
				// Gravity adds 2 before each move, so the bird climbs for 13 frames, 25 + 23 + ...
				// + 1 = 169 pixels.
				velocity = -27;
                jumpSound.play();
			}

			for (int i = 0; i < 4; i++) {
				// A pipe that is fully off-screen jumps four spacings right, behind the last pipe,
				// and gets a new gap.
				if (pipeX[i] < -topTube.getWidth()) {
					pipeX[i] += 4 * pipeSpacing;
					pipeOffset[i] = (random.nextFloat() - 0.5f) * (Gdx.graphics.getHeight() - 400 - 200);
				} else {
					// Movement is per frame, not scaled by elapsed time.
					pipeX[i] -= 5;
				}
				// The gap is 400 pixels tall, from 200 below to 200 above the shifted centre.
				batch.draw(topTube, pipeX[i], (Gdx.graphics.getHeight() / 2) + 200 + pipeOffset[i]);
				batch.draw(bottomTube, pipeX[i], (Gdx.graphics.getHeight() / 2) - 200 - (bottomTube.getHeight()) + pipeOffset[i]);

				// Rebuilt from this frame's positions so collisions match what is drawn.
				topBounds[i] = new Rectangle(pipeX[i], (Gdx.graphics.getHeight() / 2) + 200 + pipeOffset[i], topTube.getWidth(), topTube.getHeight());
				bottomBounds[i] = new Rectangle(pipeX[i], (Gdx.graphics.getHeight() / 2) - 200 - (bottomTube.getHeight()) + pipeOffset[i], bottomTube.getWidth(), bottomTube.getHeight());
			}

			if (birdY > 0) {
				velocity += 2;
				birdY -= velocity;
			} else {
				state = 2;
			}

			// The right-hand sum is the screen height, one less when it is odd, so the round ends
			// once the bird's bottom edge is above the top of the screen.
			if (birdY > (Gdx.graphics.getHeight() / 2) + (Gdx.graphics.getHeight()) / 2) {
				state = 2;
			}

		} else if (state == 0) {
			batch.draw(message, (Gdx.graphics.getWidth() / 2) - (birdFrames[frame].getWidth() / 2), birdY - 250);
			if (Gdx.input.justTouched()) {
				// The first tap gives a stronger lift than the in-play taps.
				velocity = -30;
				state = 1;
			}
		} else if (state == 2){
			batch.draw(message, (Gdx.graphics.getWidth() / 2) - (gameOver.getWidth() / 2) + 200, (Gdx.graphics.getHeight() / 2) - (gameOver.getHeight() / 2) - 200);
			batch.draw(gameOver, (Gdx.graphics.getWidth() / 2) - (gameOver.getWidth() / 2), (Gdx.graphics.getHeight() / 2) - (gameOver.getHeight() / 2));

            String highScore = prefs.getString("highscore", "0");
            highScoreFont.draw(batch, highScore, 100, Gdx.graphics.getHeight() - 100);

			if (Gdx.input.justTouched()) {
				// resetGame leaves score and pipeIndex alone, so they are cleared here.
				state = 1;
				resetGame();
				score = 0;
				pipeIndex = 0;
				velocity = -30;
			}
		}
        //Code for animating the bird
        if (frame == 0) {
            // Each render schedules another task half a second ahead that sets frame to the other
            // value; frame changes only when a task runs.
            Timer.schedule(new FlapOnTask(this), 0.5f);
        } else {
            Timer.schedule(new FlapOffTask(this), 0.5f);
        }

		batch.draw(birdFrames[frame], (Gdx.graphics.getWidth() / 2) - (birdFrames[frame].getWidth() / 2), birdY);
        scoreFont.draw(batch, String.valueOf(score), 100, 200);

        // Centred on the bird's middle, with a radius of half the texture width.
        birdBounds.set(Gdx.graphics.getWidth() / 2, birdY + birdFrames[frame].getHeight() / 2, birdFrames[frame].getWidth() / 2);

        // Checking for the collision
		for (int i = 0; i < 4; i++) {
			// Runs in every state against the last stored rectangles.
			if (Intersector.overlaps(birdBounds, topBounds[i]) || Intersector.overlaps(birdBounds, bottomBounds[i])) {
				Gdx.app.log("collsion", "collision");

                state = 2;
			}
		}

        // A round that has just ended, on a tube, the ground or the ceiling, keeps a higher score.
        // The high score is kept as a string; a non-numeric stored value makes parseInt
        // throw.
        if(state == 2 && score > Integer.parseInt(prefs.getString("highscore", "0"))) {
            prefs.putString("highscore", "" + score);
            // Writes the preference to storage so the score survives a restart.
            prefs.flush();
        }
		batch.end();
	}
	
	@Override
	public void dispose () {
		// Frees each texture, font, sound, music and batch made in create.
		batch.dispose();
		background.dispose();
        music.dispose();
        jumpSound.dispose();
		topTube.dispose();
		bottomTube.dispose();
		gameOver.dispose();
		message.dispose();
		birdFrames[0].dispose();
		birdFrames[1].dispose();
		scoreFont.dispose();
		highScoreFont.dispose();
	}
}
