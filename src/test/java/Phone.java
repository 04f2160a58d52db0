import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;

/**
 * Starts the packaged MIDlet in MicroEmulator's headless phone, as the phone does, and drives it
 * with its keys. Its classes are loaded by MicroEmulator's class loader, so they are read by
 * reflection.
 */
public class Phone {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/** What the MIDlet printed, a line each: the stand-ins report vibration and sound here. */
	public static final List<String> printed = Collections.synchronizedList (new ArrayList<String> ());

	public static void start () {
		start (System.getProperty ("midlet.jar"));
	}

	public static void start (String jar) {
		Logger.addAppender (event -> printed.add (event.getMessage ()));
		Headless.main (new String[] {"--resizableDevice", "128", "128", jar});
	}

	/**
	 * Writes a copy of the MIDlet's jar next to it, with a manifest attribute set and the entry of
	 * the given name changed by change, and returns its path.
	 */
	public static String copy (String name, String attribute, String value, String entryName, UnaryOperator<byte[]> change) throws IOException {
		File jar = new File (System.getProperty ("midlet.jar"));
		File copy = new File (jar.getParentFile (), name);
		try (JarInputStream in = new JarInputStream (new FileInputStream (jar))) {
			Manifest manifest = in.getManifest ();
			manifest.getMainAttributes ().putValue (attribute, value);
			try (JarOutputStream out = new JarOutputStream (new FileOutputStream (copy), manifest)) {
				for (JarEntry entry; (entry = in.getNextJarEntry ()) != null; ) {
					out.putNextEntry (new JarEntry (entry.getName ()));
					byte[] data = in.readAllBytes ();
					out.write (entry.getName ().equals (entryName) ? change.apply (data) : data);
				}
			}
		}
		return copy.getPath ();
	}

	public static DisplayAccess display () {
		return MIDletBridge.getMIDletAccess ().getDisplayAccess ();
	}

	public static Object current () {
		DisplayAccess display = MIDletBridge.getMIDletAccess () == null ? null : display ();
		return display == null ? null : display.getCurrent ();
	}

	public static boolean showing (String className) {
		Object current = current ();
		return current != null && current.getClass ().getName ().equals (className);
	}

	/** Presses and releases a key, and returns once the phone has handled both. */
	public static void press (int keyCode) {
		display ().keyPressed (keyCode);
		display ().keyReleased (keyCode);
		handled ();
	}

	/** Waits until the phone's event queue has handled what was put in it before. */
	public static void handled () {
		CountDownLatch latch = new CountDownLatch (1);
		display ().getDisplay ().callSerially (latch::countDown);
		try {
			assertTrue ("the phone's events were not handled", latch.await (10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError (e);
		}
	}

	/** A field of an object, or a static field when target is a class name. */
	public static Object get (Object target, String name) {
		try {
			Class<?> type = target instanceof String ? load ((String) target) : target.getClass ();
			while (true) {
				try {
					Field field = type.getDeclaredField (name);
					field.setAccessible (true);
					return field.get (target instanceof String ? null : target);
				} catch (NoSuchFieldException e) {
					if (type.getSuperclass () == null)
						throw e;
					type = type.getSuperclass ();
				}
			}
		} catch (Exception e) {
			throw new AssertionError (e);
		}
	}

	public static Class<?> load (String className) throws ClassNotFoundException {
		return MIDletBridge.getCurrentMIDlet ().getClass ().getClassLoader ().loadClass (className);
	}

	public static int count (String prefix) {
		synchronized (printed) {
			return (int) printed.stream ().filter (line -> line != null && line.startsWith (prefix)).count ();
		}
	}

	public static void waitFor (String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis () + 20000;
		while (!condition.getAsBoolean ()) {
			assertTrue ("timed out waiting for " + what, System.currentTimeMillis () < end);
			try { Thread.sleep (20); } catch (InterruptedException e) {}
		}
	}

	/** From the start to the menu: waits for the intro's bubble, then fire ends the scene. */
	public static void toMenu () {
		start ();
		waitFor ("the bubble", () -> showing ("IntroCanvas") && bubbleShown ());
		press (FIRE);
		waitFor ("the menu", () -> showing ("MenuScreen") && Boolean.TRUE.equals (get (current (), "running")));
	}

	public static boolean bubbleShown () {
		Object bubble = get (current (), "bubbleSprite");
		return bubble != null && (Boolean) get (bubble, "visible");
	}

	/** Presses a key once the frog is at rest, and waits until it rests again at row, column. */
	public static void hop (Object animator, int key, int row, int column) {
		waitFor ("the frog at rest", () -> (Integer) get (animator, "requestedHeading") == -1);
		press (key);
		waitFor ("the frog at " + row + ", " + column, () -> (Integer) get (animator, "requestedHeading") == -1
			&& (Integer) get (animator, "row") == row && (Integer) get (animator, "column") == column);
	}
}
