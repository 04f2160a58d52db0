import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The vibra setting from the jar's manifest: with vibra: 1 the letters come without vibration.
 */
public class NoVibraIT {

	@Test
	public void vibraOneInTheManifestStopsTheVibration () throws Exception {
		Phone.start (Phone.copy ("vibra-1.jar", "vibra", "1", null, null));
		Phone.waitFor ("the bubble", () -> Phone.showing ("IntroCanvas") && Phone.bubbleShown ());
		assertEquals (0, Phone.count ("Vibra:"));
	}
}
