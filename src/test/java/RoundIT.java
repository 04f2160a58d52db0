import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A game round with sound on: the frog hops across the grid from row 4, column 0 to row 0,
 * column 4, and turns in place at an edge.
 */
public class RoundIT {

	static final int DIR_UP = 0, DIR_RIGHT = 1, DIR_LEFT = 3;

	@Test
	public void arrowKeysHopTheFrogToTheGoalAndEndTheRound () {
		Phone.toMenu ();
		Phone.press (Phone.DOWN);
		Phone.press (Phone.FIRE);
		Phone.press (Phone.UP);
		Phone.press (Phone.FIRE);
		Phone.waitFor ("the round", () -> Phone.showing ("GameClock"));
		Object animator = Phone.get (Phone.current (), "animator");

		// At the left edge, left only turns the frog, without a sound.
		Phone.hop (animator, Phone.LEFT, 4, 0);
		assertEquals (DIR_LEFT, Phone.get (animator, "currentHeading"));
		assertEquals (0, Phone.count ("Sound:"));

		// Right is DIR_UP, column + 1; up is DIR_RIGHT, row - 1. Each hop plays the tone.
		Phone.hop (animator, Phone.RIGHT, 4, 1);
		assertEquals (DIR_UP, Phone.get (animator, "currentHeading"));
		Phone.hop (animator, '6', 4, 2);
		Phone.hop (animator, Phone.UP, 3, 2);
		assertEquals (DIR_RIGHT, Phone.get (animator, "currentHeading"));
		Phone.hop (animator, Phone.DOWN, 4, 2);
		Phone.hop (animator, '2', 3, 2);
		Phone.hop (animator, Phone.UP, 2, 2);
		Phone.hop (animator, Phone.UP, 1, 2);
		Phone.hop (animator, Phone.UP, 0, 2);
		Phone.hop (animator, Phone.UP, 0, 2);
		Phone.hop (animator, Phone.RIGHT, 0, 3);
		assertEquals (9, Phone.count ("Sound:"));

		// Landing on row 0, column 4 ends the round: the result scene follows.
		Phone.press (Phone.RIGHT);
		Phone.waitFor ("the result scene", () -> Phone.showing ("IntroCanvas"));
	}
}
