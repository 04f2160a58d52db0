/*
 * Runs the whole game as a MIDlet on one background thread: after loading strings, high scores and
 * intro sprites it shows the intro with splash screens, then loops forever through menu, game and
 * a result screen. The result screen either asks for a name and stores a qualifying time, or shows
 * a lost message. Other classes share the static key tables, screen size, background image, fonts
 * and the singleton `instance`. The name form's command listener sets a volatile flag that the
 * game thread waits on.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class FollowTheMonkey
	extends MIDlet
	implements Runnable, CommandListener
{

	public SpriteBank spriteBank;
	public IntroCanvas introCanvas;
	public MenuScreen menuScreen;
	public GameClock gameScreen;
	public Thread gameThread;
	public static Image backgroundImage;
	public HighscoreTable highscores;

	/**
	 * Scans the set in order and returns on the first match; an empty set gives false. E.g. -3
	 * against leftKeys {52, -3} matches on the second entry.
	 */
	public static boolean containsKey (int keyCode, int[] keySet) {
		for (int i = 0; i < keySet.length; i++) {
			if (keySet[i] == keyCode)
				return true;
		}
		return false;
	}

	/*
	 * Returns the current time, the result of System.currentTimeMillis()
	 */
	public static long currentTimeMillis () {
		return System.currentTimeMillis ();
	}
	
	/*
	 * Should destroy and exit
	 */

	public void destroyApp (boolean unconditional) {
		// Clears the current displayable before telling the platform the MIDlet has ended.
		Display.getDisplay (this).setCurrent (null);
		notifyDestroyed ();	
	}
	public void pauseApp () {
		notifyPaused ();
	}
	
	// Key codes: number key followed by the device's key code
	public static int[] leftKeys = {
		52, -3
	};
	public static int[] rightKeys = {
		54, -4
	};
	public static int[] upKeys = {
		50, -1
	};
	public static int[] downKeys = {
		56, -2
	};
	public static int[] fireKeys = {
		53, -5
	};
	/**
	 * IntroCanvas treats a soft key like fire, ending its text display.
	 */
	public static int[] softKeys = {
		-6
	};
	/**
	 * HighscoreScreen returns to its previous screen only on these codes.
	 */
	public static int[] backKeys = {
		-7
	};

		
	/**
	 * Fixed layout size used by HighscoreScreen and IntroCanvas for overlays, clipping and footer
	 * placement.
	 */
	public static final int SCREEN_WIDTH = 128;
	public static final int SCREEN_HEIGHT = 128;
	public static boolean introSeen;
	/**
	 * Refreshed from the first menu option after every menu visit.
	 */
	public static boolean soundEnabled;
	
	
	/**
	 * `instance` is set before anything else runs, so screens created later can reach the MIDlet
	 * through it.
	 */
	public FollowTheMonkey () {
		instance = this;
		Settings.load ();
	}

	/*
	 * This is the Singleton instance of this class
	 */

	public static FollowTheMonkey instance;
	
	public void startApp () {
		// The whole game runs on this thread, so startApp returns while showText, show and play
		// block here. A resume after pauseApp goes on with the thread that runs.
		if (gameThread == null) {
			gameThread = new Thread (this);
			gameThread.start ();
		}
	}
	
	/**
	 * Everything here runs on gameThread, so each showText, show and play call blocks until that
	 * screen finishes.
	 */
	public void run () {
		// Strings must be loaded before the first Strings.get call below.
		Strings.load ();
		highscores = new HighscoreTable ();
		// Load intro sprites including the splash screens
		SpriteBank.loadSprites (0, 0);
		try {
			backgroundImage = Image.createImage ("/res/baggrund.png");
		} catch (Exception e) {
		}
		introCanvas = new IntroCanvas (true);
		gameScreen = SpriteBank.game; 
		Display.getDisplay (this).setCurrent (introCanvas);
		// Returns only after the player presses fire or a soft key and the character has jumped
		// back out.
		introCanvas.showText (Strings.get ("IntroBubbleText"), true, false);
		// release intro memory
		introCanvas.releaseResources ();
		introCanvas = null;
		System.gc ();
		System.gc ();
		System.out.println ("Mem left 3: " + Runtime.getRuntime ().freeMemory ());

		System.out.println ("Mem left 4: " + Runtime.getRuntime ().freeMemory ());

		// Each pass frees the previous screen's objects before building the next one, so only one
		// screen's sprites are held at a time.
		while (true) {
			int time;

			System.gc ();
			System.gc ();
			enterMenu:
			{
				menuScreen = new MenuScreen ();
				
				System.out.println ("BLAAAAAAAH");
				menuScreen.prepare ();
				Display.getDisplay (this).setCurrent (menuScreen);
				menuScreen.show ();
				System.out.println ("Mem left 5: " + Runtime.getRuntime ().freeMemory ());

				// Set sound enable
				soundEnabled = menuScreen.options [0];

				// Release menu related data
				menuScreen = null;
				System.gc ();
				System.gc ();
			}
			System.out.println ("Mem left 6: " + Runtime.getRuntime ().freeMemory ());
			playGame:
			{
				// A fresh GameClock is built each round: init before it is shown, start before
				// play, and play's return value is the time later checked against the high scores.
				gameScreen = new GameClock ();
				gameScreen.init ();
				Display.getDisplay (this).setCurrent (gameScreen);
				gameScreen.start ();
				time = gameScreen.play ();
				
				gameScreen = null;

				System.gc ();
				System.gc ();
			}
			System.out.println ("Mem left 7: " + Runtime.getRuntime ().freeMemory ());
			// Memory for game is released now

			// Reload intro only
			SpriteBank.loadSprites (4, 0);
			System.out.println ("Mem left 8: " + Runtime.getRuntime ().freeMemory ());
			introCanvas = new IntroCanvas (false);
			System.out.println ("Mem left 9: " + Runtime.getRuntime ().freeMemory ());

			System.gc ();
			Display.getDisplay (this).setCurrent (introCanvas);
			System.out.println ("Mem left 10: " + Runtime.getRuntime ().freeMemory ());

			if (highscores.qualifies (time)) {
				System.out.println ("Mem left 10.1: " + Runtime.getRuntime ().freeMemory ());
				introCanvas.showText (Strings.get ("HighscoreWonBubbleText"), false, true);
				System.out.println ("Mem left 10.2: " + Runtime.getRuntime ().freeMemory ());
				System.out.println ("Mem left 10.3: " + Runtime.getRuntime ().freeMemory ());

				Form nameForm = new Form (Strings.get ("Highscore"));
				// The name is limited to 8 characters.
				TextField name = new TextField (Strings.get ("EnterName"), "", 8, TextField.ANY);
				nameForm.append (name);
				Display.getDisplay (this).setCurrent (nameForm);
				nameForm.setCommandListener (this);
				acceptCommand = new Command (Strings.get ("Accept"), Command.SCREEN, 0);
				nameForm.addCommand (acceptCommand);
				// Reset before waiting because the field keeps its value from the previous round.
				formSubmitted = false; 
				// Spins until commandAction, called on the UI thread, sets the flag; volatile
				// makes that write visible to this thread.
				while (!formSubmitted) {}
				
				// Shown while add and save run, since saving may take a moment.
				Form waitForm = new Form (Strings.get ("Highscore"));
				waitForm.append (Strings.get ("PleaseWait"));
				Display.getDisplay (this).setCurrent (waitForm);

				highscores.add (name.getString (), time);
				highscores.save ();

			} else {
				introCanvas.showText (Strings.get ("HighscoreLostBubbleText"), false, true);
			}

			// The canvas is dropped each round; the next pass reloads intro sprites and builds a
			// new one.
			introCanvas.releaseResources ();
			introCanvas = null;
		}	          
	}

	/**
	 * IntroCanvas uses this font both to lay out words and to draw them, so both must use the same
	 * metrics.
	 */
	public static Font smallFont () {
		return Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}
 		
	public static Font largeFont () {
		return Font.getFont (Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	}
 		
	public Command acceptCommand;

	public volatile boolean formSubmitted = false;

	/**
	 * Any command on the form ends the wait; acceptCommand is the only command added.
	 */
	public void commandAction (Command command, Displayable displayable) {
		formSubmitted = true;
	}
	
}
