/*
 * Checks Main's menu screen under Robolectric without starting a game: board positions, music
 * volume, the stored mute, pause and resume, cleanup on destroy, system bars, and the sign-in and
 * leaderboard flow through the games client. The activity controller drives the lifecycle steps,
 * and a private field and drawable shadows are read to see state that the screen does not expose.
 */
package com.Renrono.SuperBallsgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	ActivityController<Main> controller;
	Main main;

	@Before
	public void start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The controller is kept so that tests can pause, resume and destroy the activity.
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
	}

	static int image(Main main, int id) {
		// Gives the resource id that the ImageView's drawable was made from, to check icon swaps.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	float volume() throws Exception {
		// music is private in Main, so reflection reaches it; the shadow reports the last left
		// volume that was set.
		Field music = Main.class.getDeclaredField("music");
		music.setAccessible(true);
		return shadowOf((MediaPlayer) music.get(main)).getLeftVolume();
	}

	@Test
	public void opensOnTheMainScreenWithTheBoardLaidOut() throws Exception {
		assertEquals(View.VISIBLE, main.findViewById(R.id.main).getVisibility());
		assertFalse(main.findViewById(R.id.game).isShown());
		View target5 = (View) main.targets.get(5), switch3 = (View) main.switches.get(3);
		assertEquals(190f, target5.getX(), 0);
		assertEquals(550f, target5.getY(), 0);
		assertEquals(190f, switch3.getX(), 0);
		assertEquals(330f, switch3.getY(), 0);
		assertEquals(40, switch3.getWidth());
		// 0.2 is the unmuted music volume, which comes back after pause and after unmuting below.
		assertEquals(0.2f, volume(), 0);
		// The admob container holds one banner view.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.admob)).getChildCount());
	}

	@Test
	public void opensWithTheSavedMute() {
		// The mute is written before a second activity is built, because it is read during
		// creation.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("mute", true).commit();
		Main muted = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(R.drawable.button_mute, image(muted, R.id.btn_sound));
	}

	@Test
	public void soundButtonFlipsAndStoresTheMute() throws Exception {
		main.findViewById(R.id.btn_sound).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("mute", false));
		assertEquals(0f, volume(), 0);
		assertEquals(R.drawable.button_mute, image(main, R.id.btn_sound));
		main.findViewById(R.id.btn_sound).performClick();
		assertFalse(main.prefs.getBoolean("mute", true));
		assertEquals(0.2f, volume(), 0);
		assertEquals(R.drawable.button_sound, image(main, R.id.btn_sound));
	}

	@Test
	public void pauseSilencesAndResumeRestoresUnlessMuted() throws Exception {
		// Pausing silences the music and clears soundActive, and resuming brings back 0.2 only
		// when unmuted, so after muting a pause and resume leave 0.
		controller.pause();
		assertEquals(0f, volume(), 0);
		assertFalse(main.soundActive);
		controller.resume();
		assertEquals(0.2f, volume(), 0);
		main.findViewById(R.id.btn_sound).performClick();
		controller.pause().resume();
		assertEquals(0f, volume(), 0);
	}

	@Test
	public void leavesNoAssetOpenOnceDestroyed() {
		controller.destroy();
		// CloseGuard errors mark resources that were never closed; destroy must leave none.
		assertEquals(0, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void exitFinishes() {
		main.findViewById(R.id.btn_exit).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void systemUiChangeHidesTheBarsAgain() {
		View decor = main.getWindow().getDecorView();
		decor.setSystemUiVisibility(0);
		// Dispatching a change to the root view reaches Main's listener, which sets the hiding
		// flags again.
		main.findViewById(R.id.all).dispatchSystemUiVisibilityChanged(0);
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
	}

	@Test
	public void leaderboardSignsInSubmitsTheBestAndOpens() {
		// The stored best of 7 is what the leaderboard button submits.
		main.prefsEditor.putInt("score", 7).commit();
		main.findViewById(R.id.btn_leaderboard).performClick();
		// d reports the client's signed-in flag.
		assertTrue(main.e().d());
		assertEquals(Long.valueOf(7), main.e().scores.get(main.getString(R.string.leaderboard)));
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		// The leaderboard opens for a result under request code 9999.
		assertEquals(9999, opened.requestCode);
		assertEquals(main.getString(R.string.leaderboard), opened.intent.getStringExtra("leaderboard"));
	}

	@Test
	public void signInAndOutFlipTheButton() {
		main.findViewById(R.id.btn_sign).performClick();
		assertEquals(R.drawable.button_sign_out, image(main, R.id.btn_sign));
		main.findViewById(R.id.btn_sign).performClick();
		// The second tap signs out.
		assertFalse(main.e().d());
		assertEquals(R.drawable.button_sign_in, image(main, R.id.btn_sign));
	}

	@Test
	public void leaderboardScoreBringsInOnlyAHigherBest() {
		main.prefsEditor.putInt("score", 5).commit();
		// 9 beats the stored 5 and replaces it, while 3 and null leave 9.
		new LeaderboardScoreCallback(main).a(9L);
		assertEquals(9, main.prefs.getInt("score", 0));
		new LeaderboardScoreCallback(main).a(3L);
		new LeaderboardScoreCallback(main).a(null);
		assertEquals(9, main.prefs.getInt("score", 0));
	}
}
