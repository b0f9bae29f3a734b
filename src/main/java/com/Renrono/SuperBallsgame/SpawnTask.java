/*
 * Re-posts itself on Main's handler every round, so it runs until it is removed; the wait is 3000
 * ms at stage 0, 2000 ms at stage 5 and 1000 ms from stage 10 on.
 */
package com.Renrono.SuperBallsgame;

final class SpawnTask implements Runnable {

	private Main owner;

	SpawnTask(Main main) {
		owner = main;
	}

	@Override
	public final void run() {
		// Adds no ball while paused, nor one on top of a ball that has not left home yet (its speed
		// is still 0), as right after the first spawnBall at start.
		int last = owner.ballSpeeds.size() - 1;
		// last < 0 means there are no balls, and that case also spawns one.
		if (!owner.paused && (last < 0 || (Float) owner.ballSpeeds.get(last) > 0)) {
			owner.spawnBall();
		}
		// The interval shortens as the stage rises, down to one second.
		owner.handler.postDelayed(this, Math.max(1000, 3000 - 200 * owner.stage));
	}

}
