import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Test;

/**
 * The vibra setting from the jar's manifest: with vibra: 1 the letters come without vibration.
 */
public class NoVibraIT {

	@Test
	public void vibraOneInTheManifestStopsTheVibration () throws Exception {
		File jar = new File (System.getProperty ("midlet.jar"));
		File copy = new File (jar.getParentFile (), "vibra-1.jar");
		try (JarInputStream in = new JarInputStream (new FileInputStream (jar))) {
			Manifest manifest = in.getManifest ();
			manifest.getMainAttributes ().putValue ("vibra", "1");
			try (JarOutputStream out = new JarOutputStream (new FileOutputStream (copy), manifest)) {
				for (JarEntry entry; (entry = in.getNextJarEntry ()) != null; ) {
					out.putNextEntry (new JarEntry (entry.getName ()));
					in.transferTo (out);
				}
			}
		}
		Phone.start (copy.getPath ());
		Phone.waitFor ("the bubble", () -> Phone.showing ("IntroCanvas") && Phone.bubbleShown ());
		assertEquals (0, Phone.count ("Vibra:"));
	}
}
