/*
 * Takes the score loaded back from the leaderboard and stores it as the local best only when it is
 * higher.
 */
package com.Renrono.SuperBallsgame;

import com.google.android.gms.games.c_2;

final class LeaderboardScoreCallback implements c_2.ScoreCallback {

	private Main owner;

	LeaderboardScoreCallback(Main main) {
		owner = main;
	}

	@Override
	public final void a(Long score) {
		// Brings back a best kept by the leaderboard that the preferences lack, as after a reinstall.
		if (score != null && score > owner.prefs.getInt("score", 0)) {
			// intValue keeps only the low 32 bits of the long.
			owner.prefsEditor.putInt("score", score.intValue());
			owner.prefsEditor.commit();
		}
	}

}
