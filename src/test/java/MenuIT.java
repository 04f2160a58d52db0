import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The main menu: selection, the sound option, the highscore screen and Play.
 */
public class MenuIT {

	@Test
	public void menuTogglesSoundShowsHighscoresAndStartsARound () {
		Phone.toMenu ();
		Object menu = Phone.current ();
		assertEquals (0, Phone.get (menu, "selected"));
		Phone.press (Phone.UP);
		assertEquals (0, Phone.get (menu, "selected"));

		// Sound flips its option, and its label with it.
		Phone.press (Phone.DOWN);
		Phone.press (Phone.FIRE);
		assertEquals (true, ((boolean[]) Phone.get (menu, "options")) [0]);
		Phone.press (Phone.LEFT_SOFT);
		assertEquals (false, ((boolean[]) Phone.get (menu, "options")) [0]);
		Phone.press (Phone.FIRE);

		// Highscore opens the table; only back returns to the menu.
		Phone.press (Phone.DOWN);
		Phone.press (Phone.DOWN);
		assertEquals (2, Phone.get (menu, "selected"));
		Phone.press (Phone.FIRE);
		Phone.waitFor ("the highscore screen", () -> Phone.showing ("HighscoreScreen"));
		Phone.press (Phone.FIRE);
		assertTrue (Phone.showing ("HighscoreScreen"));
		Phone.press (Phone.RIGHT_SOFT);
		Phone.waitFor ("the menu again", () -> Phone.current () == menu);

		// Play ends the menu with the sound choice, and the round starts.
		Phone.press (Phone.UP);
		Phone.press (Phone.UP);
		Phone.press (Phone.FIRE);
		Phone.waitFor ("the round", () -> Phone.showing ("GameClock"));
		assertEquals (true, Phone.get ("FollowTheMonkey", "soundEnabled"));
	}
}
