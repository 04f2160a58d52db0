import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start: logo, splash screens and the intro scene, until fire opens the menu.
 */
public class IntroIT {

	@Test
	public void introSceneShowsTheTextScrollsAndEndsOnFireOnly () {
		Phone.start ();
		Phone.waitFor ("the bubble", () -> Phone.showing ("IntroCanvas") && Phone.bubbleShown ());
		Object intro = Phone.current ();
		// The letters came with their vibrations, since the manifest says vibra: 0.
		assertTrue (Phone.count ("Vibra:") > 0);
		String shown = String.join ("", (String[]) Phone.get (intro, "words"));
		assertEquals (((java.util.Hashtable<?, ?>) Phone.get ("Strings", "texts")).get ("IntroBubbleText"), shown);

		// Down scrolls the overflowing text while it is held.
		Phone.display ().keyPressed (Phone.DOWN);
		Phone.waitFor ("scrolling", () -> (Integer) Phone.get (intro, "scrollOffset") < 0);
		Phone.display ().keyReleased (Phone.DOWN);

		// Another key leaves the scene as it is.
		Phone.press ('0');
		Phone.press (Phone.RIGHT_SOFT);
		assertTrue (Phone.showing ("IntroCanvas"));
		assertEquals (true, Phone.get (intro, "running"));

		Phone.press (Phone.FIRE);
		Phone.waitFor ("the menu", () -> Phone.showing ("MenuScreen"));
	}
}
