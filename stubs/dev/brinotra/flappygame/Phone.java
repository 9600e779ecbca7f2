package dev.brinotra.flappygame;

import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.util.concurrent.locks.LockSupport;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the phone under Robolectric: its media player, its GL thread, its finger, and the
 * start command, whose main turns each line of standard input into a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
	/**
	 * Every GL10 call draws nothing, and glGetString gives one fixed string for any name, unlike a
	 * real driver.
	 */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class}, (proxy, method, args) -> "OpenGL ES 2.0");

	ActivityController<AndroidLauncher> launcher;
	AndroidGraphics graphics;
	FlappyGame game;
	volatile boolean on = true, held;

	/** Android opens AndroidLauncher; the GL thread then draws until the activity has finished. */
	void start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup();
		graphics = (AndroidGraphics) Gdx.graphics;
		game = (FlappyGame) Gdx.app.getApplicationListener();
		new Thread(() -> {
			graphics.onSurfaceCreated(GL, null);
			graphics.onSurfaceChanged(GL, graphics.getWidth(), graphics.getHeight());
			while (on) {
				synchronized (this) {
					if (!held) draw();
				}
				LockSupport.parkNanos(16_000_000);
			}
		}).start();
		while (graphics.getFrameId() < 1) LockSupport.parkNanos(1_000_000);
	}

	/** Once held, the GL thread draws no more frames until stop(); draw() then draws one. */
	synchronized void hold() {
		held = true;
	}

	synchronized void draw() {
		graphics.onDrawFrame(GL);
	}

	void tap() {
		View view = graphics.getView();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 960, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 540, 960, 0));
	}

	/** Finishing the activity pauses it, and its last frames dispose of the game. */
	void stop() {
		held = false;
		launcher.get().finish();
		launcher.pause().stop().destroy();
		on = false;
	}

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		start();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		while (input.readLine() != null) tap();
		stop();
	}

	public static void main(String[] args) {
		JUnitCore.main(Phone.class.getName());
	}
}
