/*
 * Robolectric tests that run FlappyGame one frame at a time through Phone and check its private
 * fields by reflection. Each test starts the launcher and holds the GL thread, so only its own
 * draw() calls make frames. It then sets fields such as state, birdY or pipeX, taps or draws, and
 * reads them back. State 0 is the waiting screen, 1 is play and 2 is game over.
 */
package dev.brinotra.flappygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The jobs on a 1080x1920 screen, where pipes start at 1540 + i * 810 and the bird at 925. */
@RunWith(RobolectricTestRunner.class)
public class FlappyGameTest {
	final Phone phone = new Phone();
	FlappyGame game;
	float[] pipeX;
	float[] pipeOffset;

	@Before
	public void launch() {
		phone.start();
		phone.hold();
		game = phone.game;
		// getField returns the game's own arrays, so writing pipeX or pipeOffset moves the game's
		// pipes.
		pipeX = getField(game, "pipeX");
		pipeOffset = getField(game, "pipeOffset");
	}

	@After
	public void close() {
		// closingDisposesGame has already stopped the phone.
		if (phone.on) phone.stop();
	}

	float num(String field) {
		// Going through Number lets int fields like state and float fields like birdY read alike.
		return ((Number) getField(game, field)).floatValue();
	}

	List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("My Preferences", 0);
	}

	MediaPlayer music() {
		return getField(getField(game, "music"), "player");
	}

	@Test
	public void launchPlaysMusicAndPlacesBirdAndPipes() {
		assertTrue(music().isPlaying() && music().isLooping());
		assertEquals(0.5f, shadowOf(music()).getLeftVolume(), 0);
		assertEquals(925, num("birdY"), 0);
		for (int i = 0; i < 4; i++) assertEquals(1540 + i * 810, pipeX[i], 0);
	}

	@Test
	public void tapOnWaitingScreenStartsPlay() {
		phone.draw();
		assertEquals(0, num("state"), 0);
		phone.tap();
		phone.draw();
		assertEquals(1, num("state"), 0);
		// The starting frame sets velocity to -30 but leaves the bird at 925.
		assertEquals(-30, num("velocity"), 0);
		assertEquals(925, num("birdY"), 0);
	}

	@Test
	public void tapFlapsWithSoundAndGravityPulls() {
		setField(game, "state", 1);
		phone.tap();
		phone.draw();
		// The bird goes from 925 to 950, then from 950 to 973: each frame it rises 2 less, the
		// pull of gravity.
		assertEquals(950, num("birdY"), 0);
		assertEquals(1, ((List<?>) getField(shadowOf((SoundPool) getField(Gdx.audio, "soundPool")), "playedSounds")).size());
		phone.draw();
		assertEquals(973, num("birdY"), 0);
	}

	@Test
	public void pipesScrollWithGapAndComeBackOffTheLeft() {
		setField(game, "state", 1);
		pipeX[1] = -161;
		pipeOffset[1] = 5000;
		phone.draw();
		assertEquals(1535, pipeX[0], 0);
		// Pipes scroll 5 per frame; pipe 1, past the left edge at -161, moves right by four
		// spacings of 810 and takes a new offset within 660 of zero.
		assertEquals(-161 + 4 * 810, pipeX[1], 0);
		assertEquals(0, pipeOffset[1], 660);
		Rectangle top = ((Rectangle[]) getField(game, "topBounds"))[0];
		Rectangle bottom = ((Rectangle[]) getField(game, "bottomBounds"))[0];
		assertEquals(1160 + pipeOffset[0], top.y, 0);
		// Whatever the offset, the gap between the bottom and top tube is 400.
		assertEquals(400, top.y - bottom.y - bottom.height, 0);
	}

	@Test
	public void eachPassedPipeScoresOnceAndIndexWraps() {
		setField(game, "state", 1);
		setField(game, "pipeIndex", 3);
		pipeX[3] = 542;
		pipeX[0] = 552;
		pipeOffset[3] = pipeOffset[0] = 0;
		// The pipes are 10 apart, two frames at 5 per frame: one frame scores nothing, three more
		// score pipe 3 then pipe 0, and pipeIndex wraps from 3 through 0 to 1.
		phone.draw();
		assertTrue(log("***Score").isEmpty());
		for (int i = 0; i < 3; i++) phone.draw();
		assertEquals(List.of("1", "2"), log("***Score"));
		assertEquals(1, num("pipeIndex"), 0);
	}

	@Test
	public void wingsBeatOnTheTimer() {
		long end = System.nanoTime() + 3_000_000_000L;
		for (int wanted : new int[] {1, 0}) {
			// Wing frames follow elapsed time, so drawing repeats until frame 1 and then frame 0
			// show, failing after three seconds.
			while (game.frame != wanted) {
				assertTrue(System.nanoTime() < end);
				phone.draw();
				Thread.yield();
			}
		}
	}

	@Test
	public void hittingTubeEndsRoundAndKeepsOnlyHigherScore() {
		prefs().edit().putString("highscore", "2").commit();
		setField(game, "state", 1);
		setField(game, "score", 2);
		pipeX[0] = 465;
		pipeOffset[0] = -300;
		phone.draw();
		assertEquals(2, num("state"), 0);
		assertEquals("collision", log("collsion").get(0));
		// The stored value reads 3, one above the score set; a later frame with score 1 leaves it.
		assertEquals("3", prefs().getString("highscore", null));
		setField(game, "score", 1);
		phone.draw();
		assertEquals("3", prefs().getString("highscore", null));
	}

	@Test
	public void groundAndCeilingEndTheRoundAndKeepHigherScore() {
		setField(game, "score", 5);
		// 0 is the ground and 1930 is above the 1920 screen; clearing prefs on each pass makes
		// each end write 5 afresh.
		for (float birdY : new float[] {0, 1930}) {
			prefs().edit().clear().commit();
			setField(game, "state", 1);
			setField(game, "birdY", birdY);
			phone.draw();
			assertEquals(2, num("state"), 0);
			assertEquals("5", prefs().getString("highscore", null));
		}
	}

	@Test
	public void tapOnGameOverRestartsStraightIntoPlay() {
		setField(game, "state", 2);
		setField(game, "score", 4);
		setField(game, "pipeIndex", 2);
		pipeX[0] = 100;
		phone.draw();
		assertEquals(2, num("state"), 0);
		phone.tap();
		// One tap goes straight to play, with velocity -30 and pipe 0 back at 1540, unscrolled.
		phone.draw();
		assertEquals(1, num("state"), 0);
		assertEquals(0, num("score") + num("pipeIndex"), 0);
		assertEquals(-30, num("velocity"), 0);
		assertEquals(1540, pipeX[0], 0);
	}

	@Test
	public void closingDisposesGame() {
		ShadowMediaPlayer music = shadowOf(music());
		Texture background = getField(game, "background");
		phone.stop();
		assertEquals(ShadowMediaPlayer.State.END, music.getState());
		// Disposal ends the player and deletes the texture, leaving handle 0.
		assertEquals(0, background.getTextureObjectHandle());
	}
}
