import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * After a round with sound off: the won text, the name form, and the entry saved in the table.
 */
public class HighscoreIT {

	@Test
	public void qualifyingRoundTakesANameAndSavesIt () throws Exception {
		Phone.toMenu ();
		Phone.press (Phone.FIRE);
		Phone.waitFor ("the round", () -> Phone.showing ("GameClock"));
		Object animator = Phone.get (Phone.current (), "animator");
		for (int column = 1; column <= 4; column++)
			Phone.hop (animator, Phone.RIGHT, 4, column);
		for (int row = 3; row >= 1; row--)
			Phone.hop (animator, Phone.UP, row, 4);
		Phone.press (Phone.UP);
		Phone.waitFor ("the result scene", () -> Phone.showing ("IntroCanvas") && Phone.bubbleShown ());
		assertEquals (0, Phone.count ("Sound:"));
		Object scene = Phone.current ();
		Hashtable<?, ?> texts = (Hashtable<?, ?>) Phone.get ("Strings", "texts");
		assertEquals (texts.get ("HighscoreWonBubbleText"), String.join ("", (String[]) Phone.get (scene, "words")));

		Phone.press (Phone.FIRE);
		Phone.waitFor ("the name form", () -> Phone.showing ("javax.microedition.lcdui.Form"));
		Object form = Phone.current ();
		Object name = form.getClass ().getMethod ("get", int.class).invoke (form, 0);
		name.getClass ().getMethod ("setString", String.class).invoke (name, "Ann");
		// A player takes a while to type; run spins on formSubmitted meanwhile.
		Thread.sleep (1000);
		// The soft key under Accept gives the command to the form's listener.
		Object midlet = MIDletBridge.getCurrentMIDlet ();
		Phone.display ().commandAction ((Command) Phone.get (midlet, "acceptCommand"), (Displayable) form);
		Phone.waitFor ("the menu", () -> Phone.showing ("MenuScreen"));
		String[] scores = (String[]) Phone.get ("HighscoreTable", "scores");
		assertArrayEquals (new String[] {"Ann"}, (String[]) Phone.get ("HighscoreTable", "names"));
		assertTrue (Integer.parseInt (scores [0]) >= 1);

		// The table loads again from the record store.
		Phone.load ("HighscoreTable").newInstance ();
		assertArrayEquals (new String[] {"Ann"}, (String[]) Phone.get ("HighscoreTable", "names"));
		assertArrayEquals (scores, (String[]) Phone.get ("HighscoreTable", "scores"));
	}
}
