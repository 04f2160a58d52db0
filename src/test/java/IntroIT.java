import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The start: logo, splash screens and the intro scene, until fire opens the menu.
 */
public class IntroIT {

	@Test
	public void introSceneShowsTheTextScrollsAndEndsOnFireOnly () throws Exception {
		// The blinking sprite is drawn in colour 199 of a 200-colour palette.
		Phone.start (Phone.copy ("palette-200.jar", "vibra", "0", "res/intro.dat", IntroIT::paletteOf200));
		Phone.waitFor ("the bubble", () -> Phone.showing ("IntroCanvas") && Phone.bubbleShown ());
		Object intro = Phone.current ();
		Object blink = ((Object[]) Phone.get ("SpriteBank", "sprites")) [0];
		assertEquals ((short) 0xF08F, ((short[][]) Phone.get (blink, "frames")) [0][0]);
		// The letters came with their vibrations, since the manifest says vibra: 0.
		assertTrue (Phone.count ("Vibra:") > 0);
		String shown = String.join ("", (String[]) Phone.get (intro, "words"));
		assertEquals (((java.util.Hashtable<?, ?>) Phone.get ("Strings", "texts")).get ("IntroBubbleText"), shown);

		// A pause and a resume, as for a call, keep the one game thread.
		Object thread = Phone.get (MIDletBridge.getCurrentMIDlet (), "gameThread");
		MIDletBridge.getMIDletAccess ().pauseApp ();
		MIDletBridge.getMIDletAccess ().startApp ();
		assertSame (thread, Phone.get (MIDletBridge.getCurrentMIDlet (), "gameThread"));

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

	/** intro.dat with the frames of its first sprite in colour 199 of 200, FF 80 00. */
	static byte[] paletteOf200 (byte[] dat) {
		ByteArrayOutputStream out = new ByteArrayOutputStream ();
		int size = ((dat [4] & 0xff) << 8 | dat [5] & 0xff) * ((dat [6] & 0xff) << 8 | dat [7] & 0xff), p = 8;
		out.write (dat, 0, 8);
		for (int f = 0; f < dat [2]; f++) {
			p += 3 + (dat [p] & 0xff) * 3 + size;
			byte[] frame = new byte [3 + 200 * 3 + size];
			frame [0] = (byte) 200;
			frame [3 + 199 * 3] = (byte) 0xff;
			frame [3 + 199 * 3 + 1] = (byte) 0x80;
			Arrays.fill (frame, 3 + 200 * 3, frame.length, (byte) 199);
			out.writeBytes (frame);
		}
		out.write (dat, p, dat.length - p);
		return out.toByteArray ();
	}
}
