/*
 * Plays whole games under Robolectric: each test starts Main, taps start and advances the main
 * looper's clock, so the spawn and frame tasks run as posted. Balls are steered by setting their
 * tag to a target index and by flipping switches.
 */
package com.Renrono.SuperBallsgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	Main main;

	@Before
	public void start() {
		// Robolectric's media player needs info for each source it loads; every source here lasts
		// 1000 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.btn_start).performClick();
	}

	void idle(long millis) {
		// idleFor runs every task due within the span in time order, so frames and spawns
		// interleave as they would on a device.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	View ball(int n) {
		return (View) main.balls.get(n);
	}

	// With the switches as laid out, a ball runs down through switch0 and switch2 to target4.
	void scoreThenLose() {
		ball(0).setTag(4);
		// 3.5 s lets the first ball accelerate from rest and reach its target.
		idle(3500);
		assertEquals(1, main.score);
		// The newest ball takes the same route but is tagged for target 0, so it ends the game.
		ball(main.balls.size() - 1).setTag(0);
		idle(5000);
	}

	@Test
	public void startShowsTheGameWithOneBallAtHome() {
		assertTrue(main.findViewById(R.id.game).isShown());
		assertFalse(main.findViewById(R.id.main).isShown());
		assertEquals(1, main.balls.size());
		assertEquals(30f, ball(0).getX(), 0);
		assertEquals(30f, ball(0).getY(), 0);
		float scale = main.findViewById(R.id.frame).getScaleX();
		// The frame's scale depends on the screen, so only its range is checked.
		assertTrue(scale > 0 && scale < 10);
	}

	@Test
	public void aBallRoutedToItsOwnTargetScoresAndShrinksAway() {
		// switch0 to 4 turns right, switch1 to 2 turns up: target0.
		main.findViewById(R.id.switch0).performClick();
		main.findViewById(R.id.switch1).performClick();
		View first = ball(0);
		first.setTag(0);
		idle(3500);
		assertEquals(1, main.score);
		assertNull(first.getParent());
		assertFalse(main.balls.contains(first));
		// The three lists must keep the same length after a removal.
		assertEquals(main.balls.size(), main.ballSpeeds.size());
		assertEquals(main.balls.size(), main.ballScales.size());
	}

	@Test
	public void aBallAtAnotherTargetEndsTheGameAndStoresTheBest() {
		scoreThenLose();
		TextView mess = (TextView) main.findViewById(R.id.mess);
		assertTrue(mess.isShown());
		assertEquals(main.getString(R.string.game_over, 1, 1), mess.getText().toString());
		assertEquals(1, main.prefs.getInt("score", 0));
		assertFalse(main.findViewById(R.id.switch0).isEnabled());
		assertFalse(main.findViewById(R.id.btn_play).isShown());
		// Two more seconds move nothing, which shows that both tasks were removed.
		float y = ball(0).getY();
		idle(2000);
		assertEquals(y, ball(0).getY(), 0);
	}

	@Test
	public void aLowerScoreKeepsTheBest() {
		main.prefsEditor.putInt("score", 10).commit();
		scoreThenLose();
		assertEquals(10, main.prefs.getInt("score", 0));
		assertEquals(main.getString(R.string.game_over, 1, 10),
				((TextView) main.findViewById(R.id.mess)).getText().toString());
	}

	@Test
	public void whilePausedNoBallMovesNorSwitchFlips() {
		main.findViewById(R.id.btn_play).performClick();
		idle(4000);
		assertEquals(1, main.balls.size());
		assertEquals(30f, ball(0).getY(), 0);
		main.findViewById(R.id.switch0).performClick();
		// The tag stays 0, because a tap on a switch changes nothing while the game is paused.
		assertEquals("0", main.findViewById(R.id.switch0).getTag().toString());
	}

	@Test
	public void backFromTheGameStopsBothTasks() {
		// Half a second gets the first ball moving before going back.
		idle(500);
		main.onBackPressed();
		assertTrue(main.findViewById(R.id.main).isShown());
		float y = ball(0).getY();
		idle(4000);
		assertEquals(1, main.balls.size());
		assertEquals(y, ball(0).getY(), 0);
	}

	@Test
	public void tappingTheMessageReturnsAndShowsTheLoadedInterstitial() {
		ball(0).setTag(0);
		// Tag 0 on an unchanged board sends the first ball to target 4 and ends the game; 5 s also
		// covers the blink.
		idle(5000);
		View decor = main.getWindow().getDecorView();
		// Clearing the flags first means the check below sees them set anew.
		decor.setSystemUiVisibility(0);
		main.findViewById(R.id.mess).performClick();
		assertTrue(main.findViewById(R.id.main).isShown());
		// The stand-in ad closes at once, and InterstitialListener hides the bars again.
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
	}
}
