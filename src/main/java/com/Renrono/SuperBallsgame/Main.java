/*
 * Drives a game in which ball images are spawned into a fixed 400 by 610 pixel frame of targets
 * and tappable switches, next to a menu screen, background music, sound effects, ads and a
 * leaderboard. onCreate wires preferences, ads, audio and the target and switch views, then lays
 * them out. The start button resets state, scales the frame to the window, spawns a first ball and
 * starts the update and spawn tasks on the shared handler. The balls, ballSpeeds and ballScales
 * lists are kept parallel, and the "mute" preference governs music volume and switch clicks.
 */
package com.Renrono.SuperBallsgame;

import android.animation.AnimatorSet;
import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.g;
import com.google.android.gms.ads.i;
import com.google.android.gms.games.c_2;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Main extends com.google.b.a.a.a {

	private g bannerAd;
	private i interstitialAd;
	private d_2 adRequest;
	final Handler handler = new Handler();
	/**
	 * Filled once in onCreate with six target and five switch views; layoutViews and the start
	 * handler index them by position, so the add order fixes each view's place.
	 */
	final List targets = new ArrayList(), switches = new ArrayList();
	boolean soundActive = true;
	/**
	 * Holds R.id.main or R.id.game; onBackPressed and the message click branch on it.
	 */
	private int currentScreen = R.id.main;
	/**
	 * Set by the leaderboard button so that c() also submits the saved score and opens the
	 * leaderboard; c() and d() clear it.
	 */
	private boolean pendingLeaderboard;
	private MediaPlayer music;
	private int screenWidth, screenHeight;
	SoundPool soundPool;
	int gameOverSoundId;
	AnimatorSet animator;
	/**
	 * Parallel lists: spawnBall appends a view, a speed of 0 and a scale of 1 together, so index i
	 * in each refers to the same ball.
	 */
	List balls, ballSpeeds, ballScales;
	private int switchSoundId;
	int targetSoundId, score, stage;
	/**
	 * Image index of the previous ball; spawnBall never picks it twice in a row, and the start
	 * handler sets it to -1 so the first pick is unrestricted.
	 */
	private int lastIndex;
	boolean paused;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Runnable spawnTask = new SpawnTask(this);

	Runnable updateTask = new UpdateTask(this);

	/**
	 * Scales a length by the longer screen side against a 540-pixel reference; with a 1920-pixel
	 * side, 50 becomes 50 * 1920 / 540 ≈ 177.8, which callers truncate to 177.
	 */
	private float scaleDp(float dp) {
		return dp * Math.max(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels) / 540f;
	}

	/**
	 * Silences music and, through soundActive, switch clicks while the activity is in the
	 * background; onResume restores music unless muted.
	 */
	protected void onPause() {
		soundActive = false;
		music.setVolume(0f, 0f);
		super.onPause();
	}

	/**
	 * Hides both screens before showing the requested one, so only that one stays visible.
	 */
	private void showScreen(int id) {
		currentScreen = id;
		findViewById(R.id.main).setVisibility(View.GONE);
		findViewById(R.id.game).setVisibility(View.GONE);
		findViewById(currentScreen).setVisibility(View.VISIBLE);
	}

	// Upper-case hex MD5 digest of the given string
	private static String md5Hex(String message) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(message.getBytes());
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Masking gives 0..255 so negative bytes are not sign-extended; values below 16
				// get a leading zero so each byte yields exactly two hex digits.
				int value = digest[i] & 255;
				if (value < 16) {
					hex.append("0" + Integer.toHexString(value));
				} else {
					hex.append(Integer.toHexString(value));
				}
			}
			return hex.toString().toUpperCase(Locale.ENGLISH);
		} catch (NoSuchAlgorithmException e) {
		}
		// Reached only when MD5 is unavailable; the caller then passes null along.
		return null;
	}

	/**
	 * The play button and text sizes follow the screen size, while the frame and its children use
	 * fixed frame pixels; the start handler later scales the whole frame instead.
	 */
	private void layoutViews() {
		
		FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams)findViewById(R.id.btn_play).getLayoutParams();
		imageParams.width = (int)scaleDp(50);
		imageParams.height = (int)scaleDp(50);
		imageParams.setMargins(0, (int)scaleDp(7), (int)scaleDp(7), 0);
		findViewById(R.id.btn_play).setLayoutParams(imageParams);
		stage = 0;
		((TextView)findViewById(R.id.txt_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(30));
		((TextView)findViewById(R.id.mess)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(30));
		// 400 by 610 matches the target aspect ratio the start handler uses when scaling the
		// frame.
		findViewById(R.id.frame).getLayoutParams().width = 400;
		findViewById(R.id.frame).getLayoutParams().height = 610;
		
		findViewById(R.id.home).getLayoutParams().height = 40;
		findViewById(R.id.home).getLayoutParams().width = 40;
		findViewById(R.id.home).setX(20);
		findViewById(R.id.home).setY(20);

		// All targets and switches share one 40-pixel size; the coordinates below require at least
		// six targets and five switches.
		for(int i = 0; i < targets.size(); i++){
			((ImageView)targets.get(i)).getLayoutParams().height = 40;
			((ImageView)targets.get(i)).getLayoutParams().width = 40;
		}
		
		for(int i = 0; i < switches.size(); i++){
			((ImageView)switches.get(i)).getLayoutParams().height = 40;
			((ImageView)switches.get(i)).getLayoutParams().width = 40;
		}

		((ImageView)targets.get(0)).setX(190);
		((ImageView)targets.get(0)).setY(20);

		((ImageView)targets.get(1)).setX(340);
		((ImageView)targets.get(1)).setY(200);

		((ImageView)targets.get(2)).setX(340);
		((ImageView)targets.get(2)).setY(330);

		((ImageView)targets.get(3)).setX(70);
		((ImageView)targets.get(3)).setY(440);

		((ImageView)targets.get(4)).setX(20);
		((ImageView)targets.get(4)).setY(550);

		((ImageView)targets.get(5)).setX(190);
		((ImageView)targets.get(5)).setY(550);

		((ImageView)switches.get(0)).setX(20);
		((ImageView)switches.get(0)).setY(200);

		((ImageView)switches.get(1)).setX(190);
		((ImageView)switches.get(1)).setY(200);

		((ImageView)switches.get(2)).setX(20);
		((ImageView)switches.get(2)).setY(330);

		((ImageView)switches.get(3)).setX(190);
		((ImageView)switches.get(3)).setY(330);

		((ImageView)switches.get(4)).setX(190);
		((ImageView)switches.get(4)).setY(440);
	}

	/**
	 * Math.round(random * 5) yields 0 to 5, with 0 and 5 half as likely as the rest; the loop
	 * retries until the pick differs from lastIndex. The index selects drawable circle0..circle5
	 * and becomes the view tag, and the ball starts at (30, 30) with its speed and scale at the
	 * same list position.
	 */
	final void spawnBall() {
		double index;
		do {
			index = Math.round(Math.random() * 5);
		} while (lastIndex == index);
		
		lastIndex = (int) index;

		ImageView image = new ImageView(this);
		image.setLayoutParams(new ActionBar.LayoutParams(20, 20));
		image.setImageResource(getResources().getIdentifier("circle" + (int) index, "drawable", getPackageName()));
		image.setTag((int) index);
		image.setX(30);
		image.setY(30);
		((ViewGroup) findViewById(R.id.frame)).addView(image);
		balls.add(image);
		ballSpeeds.add(0f);
		ballScales.add(1f);
	}

	/**
	 * Immersive sticky flags exist only from KitKat on; older devices keep just the fullscreen
	 * window flag set in onCreate.
	 */
	final void hideSystemUi() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			getWindow().getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN 
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
	}

	/**
	 * Swaps the sign button to its sign-out image. When pendingLeaderboard is set, the stored
	 * "score" is passed along if one was saved and an activity is started with request code 9999;
	 * the flag is then cleared so later calls skip that step.
	 */
	public final void c() {
		((ImageView)findViewById(R.id.btn_sign)).setImageResource(R.drawable.button_sign_out);
		if (pendingLeaderboard) {
			if(prefs.contains("score")) c_2.e.a(e(), getString(R.string.leaderboard), prefs.getInt("score", 0));
			startActivityForResult(c_2.e.a(e(), getString(R.string.leaderboard)), 9999);
		}
		c_2.e.a(e(), getString(R.string.leaderboard), 2, 0).a(new LeaderboardScoreCallback(this));
		pendingLeaderboard = false;
	}

	/**
	 * Restores the sign-in image and drops any pending leaderboard request.
	 */
	public final void d() {
		((ImageView)findViewById(R.id.btn_sign)).setImageResource(R.drawable.button_sign_in);
		pendingLeaderboard = false;
	}

	public void onBackPressed() {
		switch (currentScreen) {
		// Leaving a game stops both repeating tasks and the animator; listeners are removed before
		// cancel so they do not fire on the cancellation.
		case R.id.game:
			showScreen(R.id.main);
			handler.removeCallbacks(spawnTask);
			handler.removeCallbacks(updateTask);
			if (animator != null) {
				animator.removeAllListeners();
				animator.cancel();
			}
			return;
		case R.id.main:
			// Only the main screen falls through to the default back behaviour; any other screen
			// id is ignored.
			super.onBackPressed();
			return;
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// Checked means playing, so unchecking pauses; paused also blocks switch taps.
		case R.id.btn_play:
			if (((ToggleButton) view).isChecked())
				paused = false;
			else {
				paused = true;
			}
			return;
		// Resets score, stage and pause and replaces the per-ball lists; old ball views are
		// removed from the frame before balls is replaced, or they would stay on screen with no
		// list entry.
		case R.id.btn_start:
			showScreen(R.id.game);
			findViewById(R.id.btn_play).setVisibility(View.VISIBLE);
			((ToggleButton)findViewById(R.id.btn_play)).setChecked(true);
			lastIndex = -1;
			score = 0;
			stage = 0;
			paused = false;
			findViewById(R.id.mess).setVisibility(View.GONE);
			ballSpeeds = new ArrayList();
			ballScales = new ArrayList();
			
			if (animator != null) {
				animator.removeAllListeners();
				animator.cancel();
			}
			
			if (balls != null) {
				for (int i = 0; i < balls.size(); i++)
					((ViewGroup) findViewById(R.id.frame)).removeView((View) balls.get(i));
			}
			
			balls = new ArrayList();
			
			for (int i = 0; i < switches.size(); i++) {
				((ImageView)switches.get(i)).setEnabled(true);
			}
			// Fits the 400 by 610 ratio into the window: a wider window is limited by height, a
			// taller one by width. For 1080 by 1920 the ratio 0.5625 is below 0.656, so sx = 1080,
			// sy ≈ 1647, and a 400 by 610 frame scales by 2.7.
			screenWidth = findViewById(R.id.all).getWidth();
			screenHeight = findViewById(R.id.all).getHeight();
			float sx, sy;
			float currentRatio = screenWidth / (float)screenHeight;
			float targetRatio = 400.0f / 610;
			if(targetRatio < currentRatio){
				sy = screenHeight;
				sx = screenHeight * targetRatio;
			}else{
				sx = screenWidth;
				sy = screenWidth / targetRatio;
			}
			float s = Math.min(sx / findViewById(R.id.frame).getWidth(), sy / findViewById(R.id.frame).getHeight());
			findViewById(R.id.frame).setScaleX(s);
			findViewById(R.id.frame).setScaleY(s);
			// The lists must exist before spawnBall; the update task is posted to the handler
			// while the spawn task runs at once on this thread.
			spawnBall();
			handler.post(updateTask);
			spawnTask.run();
			return;
		case R.id.btn_leaderboard:
			// Marks the request so that c() submits the score and opens the leaderboard.
			pendingLeaderboard = true;
			if (e().d()){
				c();
			}else{
				f();
			}
			return;
		case R.id.btn_sound:
			// Flips the persisted "mute" flag; 0.2 is the unmuted music volume used throughout,
			// and commit writes it synchronously.
			if (prefs.getBoolean("mute", false)) {
				prefsEditor.putBoolean("mute", false);
				music.setVolume(0.2f, 0.2f);
				((ImageView)findViewById(R.id.btn_sound)).setImageResource(R.drawable.button_sound);
			} else {
				prefsEditor.putBoolean("mute", true);
				music.setVolume(0f, 0f);
				((ImageView)findViewById(R.id.btn_sound)).setImageResource(R.drawable.button_mute);
			}
			prefsEditor.commit();
			return;
		case R.id.btn_sign:
			if (e().d()) {
				g();
				d();
			}else{
				f();
			}
			return;
		case R.id.btn_exit:
			finish();
			return;
		case R.id.mess:
			// Acts only during a game: it returns to the menu and then works with the interstitial
			// ad, issuing adRequest only when a network connection is active.
			if (currentScreen == R.id.game) {
				showScreen(R.id.main);
				if (interstitialAd != null) {
					if (interstitialAd.a()) {
						interstitialAd.c();
					} else if (!interstitialAd.b()) {
						if (((ConnectivityManager) getSystemService(
								Context.CONNECTIVITY_SERVICE))
								.getActiveNetworkInfo() != null) {
							interstitialAd.a(adRequest);
						}
					}
				}
			}
			return;
		// Each switch toggles its tag between two values and keeps its image in step: switch0 and
		// switch2 use 0 and 4, switch1 uses 1 and 2, switch3 uses 1 and 3, switch4 uses 0 and 2.
		// Any tag other than the first value maps back to it. Taps are ignored while disabled or
		// paused, and the click sound needs sound unmuted and the activity in front.
		case R.id.switch0:
			if (view.isEnabled() && !paused) {
				if(Integer.valueOf(view.getTag().toString()) == 0){
					view.setTag(4);
					((ImageView)view).setImageResource(R.drawable.switch4);
				}else{
					view.setTag(0);
					((ImageView)view).setImageResource(R.drawable.switch0);
				}
				if (!prefs.getBoolean("mute", false) && soundActive) {
					soundPool.play(switchSoundId, 1, 1, 0, 0, 1);
				}
			}
			return;
		case R.id.switch1:
			if (view.isEnabled() && !paused) {
				if(Integer.valueOf(view.getTag().toString()) == 1){
					view.setTag(2);
					((ImageView)view).setImageResource(R.drawable.switch2);
				}else{
					view.setTag(1);
					((ImageView)view).setImageResource(R.drawable.switch1);
				}
				if (!prefs.getBoolean("mute", false) && soundActive) {
					soundPool.play(switchSoundId, 1, 1, 0, 0, 1);
				}
			}
			return;
		case R.id.switch2:
			if (view.isEnabled() && !paused) {
				if(Integer.valueOf(view.getTag().toString()) == 0){
					view.setTag(4);
					((ImageView)view).setImageResource(R.drawable.switch4);
				}else{
					view.setTag(0);
					((ImageView)view).setImageResource(R.drawable.switch0);
				}
				if (!prefs.getBoolean("mute", false) && soundActive) {
					soundPool.play(switchSoundId, 1, 1, 0, 0, 1);
				}
			}
			return;
		case R.id.switch3:
			if (view.isEnabled() && !paused) {
				if(Integer.valueOf(view.getTag().toString()) == 1){
					view.setTag(3);
					((ImageView)view).setImageResource(R.drawable.switch3);
				}else{
					view.setTag(1);
					((ImageView)view).setImageResource(R.drawable.switch1);
				}
				if (!prefs.getBoolean("mute", false) && soundActive) {
					soundPool.play(switchSoundId, 1, 1, 0, 0, 1);
				}
			}
			return;
		case R.id.switch4:
			if (view.isEnabled() && !paused) {
				if(Integer.valueOf(view.getTag().toString()) == 0){
					view.setTag(2);
					((ImageView)view).setImageResource(R.drawable.switch2);
				}else{
					view.setTag(0);
					((ImageView)view).setImageResource(R.drawable.switch0);
				}
				if (!prefs.getBoolean("mute", false) && soundActive) {
					soundPool.play(switchSoundId, 1, 1, 0, 0, 1);
				}
			}
			return;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
    	u.b(0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Preferences are loaded first because the mute checks below read them.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		if (getResources().getBoolean(R.bool.show_admob)) {
			e_2 builder = new e_2();
			// Test mode registers this device by the upper-case MD5 hex of its ANDROID_ID.
			if (getResources().getBoolean(R.bool.admob_test)) {
				String deviceId = Settings.Secure.getString(
						getContentResolver(), Settings.Secure.ANDROID_ID);
				builder.b(d_2.a).b(md5Hex(deviceId));
			}
			adRequest = builder.a();
			interstitialAd = new i(this);
			interstitialAd.a(getString(R.string.adMob_interstitial));
			interstitialAd.a(new InterstitialListener(this));
			// The banner and both ad loads happen only when a network is active at startup; the
			// interstitial object exists regardless.
			if (((ConnectivityManager) getSystemService(
					Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) {
				bannerAd = new g(this);
				bannerAd.a(getString(R.string.adMob_banner));
				bannerAd.a(f_2.g);
				((ViewGroup) findViewById(R.id.admob)).addView(bannerAd);
				bannerAd.a(adRequest);
				interstitialAd.a(adRequest);
			}
		}
		// Music starts at zero volume and is raised only if not muted; any failure while loading
		// it is swallowed.
		music = new MediaPlayer();
		try {
			AssetFileDescriptor asset = getAssets().openFd("snd_bg.mp3");
			music.setDataSource(asset.getFileDescriptor(),
					asset.getStartOffset(), asset.getLength());
			asset.close();
			music.setAudioStreamType(AudioManager.STREAM_MUSIC);
			music.setLooping(true);
			music.setVolume(0f, 0f);
			music.prepare();
			music.start();
		} catch (Exception e) {
		}
		
		if (!prefs.getBoolean("mute", false)) {
			music.setVolume(0.2f, 0.2f);
		}else{
			((ImageView)findViewById(R.id.btn_sound)).setImageResource(R.drawable.button_mute);
		}
		
		// Up to three effects play at once; a failed asset load skips the remaining loads, leaving
		// their ids at 0.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		try {
			AssetFileDescriptor asset = getAssets().openFd("snd_target.mp3");
			targetSoundId = soundPool.load(asset, 1);
			asset.close();
			asset = getAssets().openFd("snd_switch.mp3");
			switchSoundId = soundPool.load(asset, 1);
			asset.close();
			asset = getAssets().openFd("snd_game_over.mp3");
			gameOverSoundId = soundPool.load(asset, 1);
			asset.close();
		} catch (IOException e) {
		}
		
		findViewById(R.id.all).setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));

		// This order fixes the indices layoutViews uses for placement.
		targets.add(findViewById(R.id.target0));
		targets.add(findViewById(R.id.target1));
		targets.add(findViewById(R.id.target2));
		targets.add(findViewById(R.id.target3));
		targets.add(findViewById(R.id.target4));
		targets.add(findViewById(R.id.target5));
		
		switches.add(findViewById(R.id.switch0));
		switches.add(findViewById(R.id.switch1));
		switches.add(findViewById(R.id.switch2));
		switches.add(findViewById(R.id.switch3));
		switches.add(findViewById(R.id.switch4));

		Typeface font = Typeface.createFromAsset(getAssets(), "CooperBlack.otf");
		((TextView) findViewById(R.id.mess)).setTypeface(font);
		
		// Must follow filling targets and switches, since layoutViews indexes into them.
		layoutViews();
	}

	protected void onDestroy() {
		// Callbacks are removed first so neither repeating task runs after the players are
		// released.
		handler.removeCallbacks(spawnTask);
		handler.removeCallbacks(updateTask);
		music.release();
		soundPool.release();
		if (animator != null) {
			animator.removeAllListeners();
			animator.cancel();
		}
		if (bannerAd != null) {
			bannerAd.a((a_2) null);
			bannerAd.destroyDrawingCache();
			bannerAd.d();
			bannerAd = null;
		}
		if (interstitialAd != null) {
			interstitialAd.a((a_2) null);
			interstitialAd = null;
		}
		adRequest = null;
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		soundActive = true;
		// soundActive was just set to true, so only the mute preference decides whether music
		// returns to 0.2.
		if (!prefs.getBoolean("mute", false) && soundActive) {
			music.setVolume(0.2f, 0.2f);
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Regaining focus, for example after a dialog, hides the system bars again.
		if (hasFocus) {
			hideSystemUi();
		}
	}
}
