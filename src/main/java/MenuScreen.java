/*
 * Draws the main menu and turns keys into menu actions. paint lays three labels over the
 * background with a white bar behind the selected one, and keyPressed moves or acts on the
 * selection, then repaints. show spins in 20 ms sleeps until keyPressed clears running, which only
 * Play does. prepare resets the selection and copies the sound flag.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The main menu: Play, Sound and Highscore. show blocks its caller until Play is chosen.
 */
public class MenuScreen
	extends FullCanvas
{
	public static final int ITEM_PLAY = 0;
	public static final int ITEM_SOUND = 1;
	public static final int ITEM_HIGHSCORE = 2;
	public static final int FIRST_ITEM_Y = 40;

	/**
	 * options [0] is sound on or off.
	 */
	public boolean[] options = new boolean [1];
	public int selected;
	/**
	 * Volatile so the loop in show sees the write made by keyPressed.
	 */
	public volatile boolean running;

	public void prepare () {
		options [0] = FollowTheMonkey.soundEnabled;
		selected = ITEM_PLAY;
	}

	public synchronized void paint (Graphics g) {
		String[] labels = {Strings.get ("Play"), Strings.get (options [0] ? "SoundOn" : "SoundOff"), Strings.get ("Highscore")};
		g.drawImage (FollowTheMonkey.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setFont (FollowTheMonkey.largeFont ());
		// With a 14 px font each item is 18 px tall, so the bars start at y 40, 58 and 76.
		int itemHeight = g.getFont ().getHeight () + 4;
		for (int i = 0; i < labels.length; i++) {
			int y = FIRST_ITEM_Y + i * itemHeight;
			// The selected item stands on a white bar.
			if (i == selected) {
				g.setColor (0xffffff);
				g.fillRect (10, y, FollowTheMonkey.SCREEN_WIDTH - 20, itemHeight);
			}
			g.setColor (0x000000);
			g.drawString (labels [i], FollowTheMonkey.SCREEN_WIDTH / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public void show () {
		running = true;
		repaint ();
		while (running) {
			try { Thread.sleep (20); } catch (Exception e) {}
		}
	}

	public synchronized void keyPressed (int keyCode) {
		if (FollowTheMonkey.containsKey (keyCode, FollowTheMonkey.upKeys) && selected > 0)
			selected--;
		// The selection stops at the first and last items rather than wrapping.
		if (FollowTheMonkey.containsKey (keyCode, FollowTheMonkey.downKeys) && selected < ITEM_HIGHSCORE)
			selected++;
		if (FollowTheMonkey.containsKey (keyCode, FollowTheMonkey.softKeys) ||
		    FollowTheMonkey.containsKey (keyCode, FollowTheMonkey.fireKeys))
		{
			if (selected == ITEM_PLAY)
				running = false;
			if (selected == ITEM_SOUND)
				options [0] = !options [0];
			if (selected == ITEM_HIGHSCORE)
				Display.getDisplay (FollowTheMonkey.instance).setCurrent (new HighscoreScreen (this));
		}
		repaint ();
	}
}
