/*
 * A call to b has no effect, and it keeps no state.
 */
package com.Renrono.SuperBallsgame;

/**
 * Stands in for an unknown library call: nothing in the files tells what library or role u has, so
 * u.b(int) does nothing.
 */
final class u {

	static void b(int i) {
	}
}
