package com.bravoro.bubbles;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The renderer's stand-in under Robolectric: the GL check of libGDX's Android backend would load
 * EGL's native code, which the JVM does not have. No surface ever comes, so the game is not created.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
