import java.util.Hashtable;

/**
 * The settings that ship with the program: the MIDlet's application properties.
 */
public class Settings {

	public static final String[] names = {"vibra"};
	public static Hashtable values = new Hashtable ();

	public static void load () {
		for (int i = 0; i < names.length; i++) {
			String value = FollowTheMonkey.instance.getAppProperty (names [i]);
			if (value != null)
				values.put (names [i], value.trim ());
		}
	}

	/**
	 * An absent setting reads as 0.
	 */
	public static int getSetting (String name) {
		String value = (String) values.get (name);
		return value == null ? 0 : Integer.parseInt (value);
	}
}
