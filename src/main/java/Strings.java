/*
 * Reads /res/strings.txt as UTF-8 into texts, one key=value pair per line; get returns null for an
 * absent key.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The program's texts, read from the key=value lines of /res/strings.txt.
 */
public class Strings {

	public static Hashtable texts = new Hashtable ();

	public static void load () {
		try {
			InputStream is = "".getClass ().getResourceAsStream ("/res/strings.txt");
			InputStreamReader reader = new InputStreamReader (is, "UTF-8");
			StringBuffer line = new StringBuffer ();
			int c;
			do {
				c = reader.read ();
				// End of stream also closes a line, so a final line without a newline still
				// counts.
				if (c == -1 || c == '\n') {
					String text = line.toString ().trim ();
					int separator = text.indexOf ('=');
					// Lines without '=' or with an empty key are skipped; a repeated key keeps the
					// later value.
					if (separator > 0)
						texts.put (text.substring (0, separator), text.substring (separator + 1));
					line.setLength (0);
				} else {
					line.append ((char) c);
				}
			} while (c != -1);
			reader.close ();
		} catch (Exception e) {
			System.out.println ("error ");
			e.printStackTrace ();
		}
	}

	public static String get (String key) {
		return (String) texts.get (key);
	}
}
