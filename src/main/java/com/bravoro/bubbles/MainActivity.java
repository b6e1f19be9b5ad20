/*
 * Android activity that hosts the game. onCreate starts the analytics and update agents, launches
 * BubbleGame with a default configuration, and on first run stores a device hash in the "device"
 * preferences under "md5". onStart binds the remote-control client and hands it the icon and app
 * name. onStop unbinds the client and ends the whole process, as onDestroy also does, so the game
 * never keeps running in the background.
 */
package com.bravoro.bubbles;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.bravoro.candyventure.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.update.UmengUpdateAgent;

import bravoro.sbrc.SbrcClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends AndroidApplication {

	/**
	 * Joins the build-property digits, the Android ID, the Wi-Fi MAC string and the serial, hashes
	 * the result with MD5 and returns 32 uppercase hex characters. Each digest byte becomes two
	 * characters: 0x0A becomes "0" plus "a" and 0xFF becomes "ff", which toUpperCase then turns
	 * into "0A" and "FF".
	 */
	private String computeDeviceHash() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// pseudo id made of the lengths of the build properties
		final String buildId = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
				+ Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
				+ Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
				+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10
				+ Build.TYPE.length() % 10 + Build.USER.length() % 10;
		// The empty-string prefix turns a null ANDROID_ID into the text "null" instead of leaving
		// the field null.
		final String androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		final String macAddress = wm.getConnectionInfo().getMacAddress();
		final String serial = android.os.Build.SERIAL + "";

		String output = buildId + androidId + macAddress + serial;

		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		m.update(output.getBytes(), 0, output.length());
		byte[] digest = m.digest();
		String hexString = new String();
		for (int i = 0; i < digest.length; i++) {
			int b = digest[i] & 0xff;
			if (b <= 0xf) {
				hexString += '0';
			}
			hexString += Integer.toHexString(b);
		}

		hexString = hexString.toUpperCase();
		System.out.println(hexString);
		return hexString;
	}

	private Preferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UMGameAgent.init(this);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(false);
		UMGameAgent.setTraceSleepTime(false);

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// BubbleGame receives the activity itself; Gdx.app is set up from this point on, which the
		// preferences call below needs.
		initialize(new BubbleGame(this), cfg);
		
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		
		prefs =
		      Gdx.app.getPreferences("device");
		// Computed only once per install: later launches keep the stored value even if the Wi-Fi
		// or build details change.
		if (!prefs.contains("md5")) {
			prefs.putString("md5", this.computeDeviceHash());

			prefs.flush();
		}
	}

	@Override
	protected void onDestroy() {
		Gdx.app.error("MainActivity", "onDestroy");
		super.onDestroy();
		MobclickAgent.onKillProcess(this);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onPause() {
		super.onPause();
		Gdx.app.error("MainActivity", "onPause");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Gdx.app.error("MainActivity", "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Gdx.app.error("MainActivity", "onResume");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Gdx.app.error("MainActivity", "onStart");
		
		// Binding happens on every start and is undone in onStop, so the client stays bound only
		// while the activity is visible.
		SbrcClient.INSTANCE.bind(this);
		SbrcClient.INSTANCE.setIconData(Gdx.files.internal("icon_200.png").readBytes());
		SbrcClient.INSTANCE.setAppName(getString(R.string.app_name));
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		Gdx.app.error("MainActivity", "onStop");
		SbrcClient.INSTANCE.unbind(this);
		// Stopping the activity ends the process, so the next launch begins again from onCreate
		// with fresh static state.
		android.os.Process.killProcess(android.os.Process.myPid());
	    System.exit(0);
	}
}
