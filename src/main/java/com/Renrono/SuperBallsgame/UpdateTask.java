/*
 * Moves the balls once per frame: run re-posts itself every 16 ms and, unless the game is paused,
 * shrinks scored balls away or speeds up and moves live ones. move carries a ball from cell centre
 * to cell centre and turns it at switches, and arrive either scores or ends the game. Main's
 * balls, ballSpeeds and ballScales are parallel lists that are kept in step by index n.
 */
package com.Renrono.SuperBallsgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class UpdateTask implements Runnable {

	// Directions of travel: 0 down, 1 right, 2 up, 3 left.
	private static final int[] DX = { 0, 1, 0, -1 }, DY = { 1, 0, -1, 0 };
	/**
	 * The two sides that each track piece joins, by switch tag, each side named by the direction
	 * that leaves through it: 0 top and bottom, 1 left and right, 2 left and top, 3 left and bottom,
	 * 4 top and right.
	 */
	private static final int[][] PIECES = { { 2, 0 }, { 3, 1 }, { 3, 2 }, { 3, 0 }, { 2, 1 } };

	private Main owner;
	// Each ball's direction since its last switch; a ball leaves home going down.
	private final Map<View, Integer> directions = new WeakHashMap<View, Integer>();

	UpdateTask(Main main) {
		owner = main;
	}

	@Override
	public final void run() {
		// Posted before the pause check, so a paused game keeps polling; arrive's removeCallbacks
		// cancels this very post to stop the loop.
		owner.handler.postDelayed(this, 16);
		if (owner.paused)
			return;
		for (int n = 0; n < owner.balls.size(); n++) {
			View ball = (View) owner.balls.get(n);
			float scale = (Float) owner.ballScales.get(n);
			if (scale < 1) {
				// A scored ball shrinks away, then leaves the frame and the three lists together.
				scale -= 0.1f;
				// From 0.9 the scale falls by 0.1 each frame, so the ball is gone after about nine
				// frames.
				if (scale > 0) {
					owner.ballScales.set(n, scale);
					ball.setScaleX(scale);
					ball.setScaleY(scale);
				} else {
					((ViewGroup) owner.findViewById(R.id.frame)).removeView(ball);
					owner.balls.remove(n);
					owner.ballSpeeds.remove(n);
					// n-- keeps the ball that shifted down into slot n from being skipped.
					owner.ballScales.remove(n--);
				}
				continue;
			}
			// Speed rises by 0.1 each frame up to 3 plus 0.5 per stage: at stage 2 a ball starting
			// from 0 reaches its cap of 4 after 40 frames.
			float speed = Math.min((Float) owner.ballSpeeds.get(n) + 0.1f, 3 + 0.5f * owner.stage);
			owner.ballSpeeds.set(n, speed);
			if (!move(n, ball, speed))
				return;
		}
	}

	/**
	 * Moves a ball the given distance along the track, stopping at each cell centre on the way: a
	 * switch turns it onto the piece its tag shows, a target ends its run. False when the game is
	 * over.
	 */
	private boolean move(int n, View ball, float distance) {
		Integer direction = directions.get(ball);
		int d = direction == null ? 0 : direction;
		List cells = new ArrayList(owner.targets);
		cells.addAll(owner.switches);
		while (true) {
			// The nearest cell centre ahead on the ball's line; a ball is centred in a cell 10 in.
			View next = null;
			float gap = Float.MAX_VALUE;
			for (Object cell : cells) {
				float dx = ((View) cell).getX() + 10 - ball.getX(), dy = ((View) cell).getY() + 10 - ball.getY();
				float ahead = dx * DX[d] + dy * DY[d];
				// The cross-axis offset must be exactly 0 and ahead must be above 0, so the cell
				// the ball has just snapped to is never picked again.
				if ((DX[d] == 0 ? dx : dy) == 0 && ahead > 0 && ahead < gap) {
					gap = ahead;
					next = (View) cell;
				}
			}
			if (distance < gap) {
				ball.setX(ball.getX() + DX[d] * distance);
				ball.setY(ball.getY() + DY[d] * distance);
				return true;
			}
			// Leftover distance carries on past the centre: at speed 3, a centre 1 away snaps the
			// ball there and it goes 2 more in the new direction.
			distance -= gap;
			ball.setX(next.getX() + 10);
			ball.setY(next.getY() + 10);
			int target = owner.targets.indexOf(next);
			if (target >= 0)
				return arrive(n, ball, target);
			int[] piece = PIECES[Integer.valueOf(next.getTag().toString())];
			// (d + 2) % 4 is the side the ball came in by, and it leaves by the other side, or by
			// piece[0] if neither side matches; tag 2 {3, 2} with d 1 gives entry 3, so the ball
			// leaves going up.
			d = piece[0] == (d + 2) % 4 ? piece[1] : piece[0];
			directions.put(ball, d);
		}
	}

	private boolean arrive(int n, View ball, int target) {
		if ((Integer) ball.getTag() == target) {
			owner.score++;
			// The stage rises every 5 points: score 12 gives stage 2.
			owner.stage = owner.score / 5;
			playSound(owner.targetSoundId);
			// Scale 0.9 hands the ball to run's shrink branch on the next frame; returning true
			// lets the other balls keep moving.
			owner.ballScales.set(n, 0.9f);
			return true;
		}
		// A ball at another target ends the game.
		owner.handler.removeCallbacks(owner.spawnTask);
		owner.handler.removeCallbacks(this);
		playSound(owner.gameOverSoundId);
		for (int i = 0; i < owner.switches.size(); i++)
			((View) owner.switches.get(i)).setEnabled(false);
		owner.findViewById(R.id.btn_play).setVisibility(View.GONE);
		int stored = owner.prefs.getInt("score", 0);
		// best is taken before storing, so a score of 1 against a stored 10 shows 1 and 10.
		final int best = Math.max(owner.score, stored);
		if (owner.score > stored) {
			owner.prefsEditor.putInt("score", owner.score);
			owner.prefsEditor.commit();
		}
		// The wrong ball blinks three times, then the message shows the score and the best.
		ObjectAnimator blink = ObjectAnimator.ofFloat(ball, "alpha", 1f, 0f);
		blink.setDuration(150);
		blink.setRepeatCount(5);
		blink.setRepeatMode(ObjectAnimator.REVERSE);
		owner.animator = new AnimatorSet();
		owner.animator.play(blink);
		owner.animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				TextView mess = (TextView) owner.findViewById(R.id.mess);
				mess.setText(owner.getString(R.string.game_over, owner.score, best));
				mess.setVisibility(View.VISIBLE);
			}
		});
		owner.animator.start();
		return false;
	}

	// Plays an effect sound, gated as Main gates the switch sound.
	private void playSound(int soundId) {
		if (!owner.prefs.getBoolean("mute", false) && owner.soundActive) {
			owner.soundPool.play(soundId, 1, 1, 0, 0, 1);
		}
	}

}
