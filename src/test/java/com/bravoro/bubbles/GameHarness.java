package com.bravoro.bubbles;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import bravoro.sbrc.SbrcClient;
import bravoro.sbrc.miniservices.BaseServiceNative;
import bravoro.sbrc.miniservices.Phones;

/**
 * Test harness: runs a game on libGDX's headless backend inside Robolectric. The application reports
 * itself as Android, GL is a stand-in that compiles every shader, the screen is 1920x1080, and the
 * input stand-in keeps the processor and answers the polled key and touch state. Game time runs at
 * four times the wall clock (fixed 1/60 s frames, 240 frames a second).
 */
public class GameHarness {
	public final ApplicationListener game;
	final AndroidHeadless app;
	final Set<Integer> keys = new HashSet<Integer>();
	volatile boolean touched;
	volatile Throwable failure;
	volatile boolean stopping;
	volatile int justPressed = -1;

	final MockInput input = new MockInput() {
		InputProcessor processor;
		@Override public void setInputProcessor(InputProcessor p) { processor = p; }
		@Override public InputProcessor getInputProcessor() { return processor; }
		@Override public boolean isKeyPressed(int key) { return keys.contains(key); }
		@Override public boolean isKeyJustPressed(int key) { return key == justPressed; }
		@Override public boolean isTouched() { return touched; }
		@Override public boolean isTouched(int pointer) { return pointer == 0 && touched; }
	};

	static final MockGraphics GRAPHICS = new MockGraphics() {
		@Override public int getWidth() { return 1920; }
		@Override public int getHeight() { return 1080; }
		@Override public int getBackBufferWidth() { return 1920; }
		@Override public int getBackBufferHeight() { return 1080; }
		@Override public float getDeltaTime() { return 1 / 60f; }
	};

	public GameHarness(final ApplicationListener game) throws Exception {
		this.game = game;
		GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.startsWith("glCreate") || name.startsWith("glGen")) return 1;
					if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
						int pname = (Integer) args[1];
						boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS
								|| pname == GL20.GL_VALIDATE_STATUS;
						((IntBuffer) args[2]).put(0, ok ? 1 : 0);
					}
					Class<?> r = method.getReturnType();
					if (r == boolean.class) return false;
					if (r == int.class) return 0;
					if (r == float.class) return 0f;
					if (r == String.class) return "";
					return null;
				});
		Gdx.gl = Gdx.gl20 = gl;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = 240;
		config.preferencesDirectory = Files.createTempDirectory("prefs").toString() + "/";
		app = new AndroidHeadless(new ApplicationListener() {
			public void create() {
				Gdx.input = input;
				Gdx.graphics = GRAPHICS;
				guard(() -> { game.create(); game.resize(1920, 1080); });
			}
			public void resize(int width, int height) { }
			public void render() { guard(game::render); }
			public void pause() { }
			public void resume() { }
			public void dispose() { if (!stopping) guard(game::dispose); }
		}, config);
	}

	static class AndroidHeadless extends HeadlessApplication {
		AndroidHeadless(ApplicationListener listener, HeadlessApplicationConfiguration config) {
			super(listener, config);
		}
		@Override public ApplicationType getType() { return ApplicationType.Android; }
		void join() throws InterruptedException { mainLoopThread.join(10000); }
		boolean isRunning() { return mainLoopThread.isAlive(); }
	}

	void guard(Runnable r) {
		try {
			r.run();
		} catch (Throwable t) {
			if (failure == null) failure = t;
			t.printStackTrace();
		}
	}

	/** Starts the controller service and binds the client to it, as the app does before the game. */
	public static BaseServiceNative bindService() {
		BaseServiceNative tv = Phones.serve();
		SbrcClient.INSTANCE.bind(RuntimeEnvironment.getApplication());
		ShadowLooper.idleMainLooper();
		return tv;
	}

	/** Runs code on the game's thread at the start of the next frame and returns its result. */
	public <T> T onGame(Callable<T> code) throws Exception {
		FutureTask<T> task = new FutureTask<T>(code);
		app.postRunnable(task);
		T result = task.get(20, TimeUnit.SECONDS);
		check();
		return result;
	}

	public void run(Runnable code) throws Exception {
		onGame(() -> { code.run(); return null; });
	}

	/** Waits until the condition, checked on the game's thread, holds; idles the main looper meanwhile. */
	public void waitFor(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!onGame(condition::getAsBoolean)) {
			ShadowLooper.idleMainLooper();
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(5);
		}
	}

	/** Lets the given number of frames pass. */
	public void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) onGame(() -> null);
	}

	/** Presses and releases a key, each in its own frame; it counts as just pressed in the first. */
	public void key(int keycode) throws Exception {
		run(() -> { keys.add(keycode); justPressed = keycode; input.getInputProcessor().keyDown(keycode); });
		run(() -> { keys.remove(keycode); justPressed = -1; input.getInputProcessor().keyUp(keycode); });
	}

	public void touch(int x, int y) throws Exception {
		run(() -> { touched = true; input.getInputProcessor().touchDown(x, y, 0, 0); });
		run(() -> { touched = false; input.getInputProcessor().touchUp(x, y, 0, 0); });
	}

	public void check() {
		if (failure != null) throw new AssertionError("the game failed", failure);
	}

	/**
	 * Ends the loop between tests without disposing the game: the shared assets are static and are
	 * disposed once per process, as on the device, where the process ends after dispose.
	 */
	public void stop() throws Exception {
		stopping = true;
		app.exit();
		app.join();
		check();
	}
}
