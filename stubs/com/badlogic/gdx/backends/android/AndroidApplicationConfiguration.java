// Stand-in for libGDX's Android backend (gdx-backend-android), which needs a device GPU: only the member
// that ui/SeeBobberGdxActivity sets. The headless stand-in AndroidApplication reads no sensors.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
	public boolean useAccelerometer = true;
}
