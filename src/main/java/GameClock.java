import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The game screen and the clock of a round: play ticks FrogHopAnimator until the frog lands on
 * the goal cell, and the keys hop it across the grid.
 */
public class GameClock
	extends FullCanvas
{
	public static final int TICK_MILLIS = 100;
	public static final int LAST_ROW = 4;
	public static final int LAST_COLUMN = 4;
	public static final int GOAL_ROW = 0;
	public static final int GOAL_COLUMN = 4;

	public FrogHopAnimator animator;
	public long startTime = FollowTheMonkey.currentTimeMillis ();

	public void init () {
		SpriteBank.loadSprites (2, 0);
		animator = new FrogHopAnimator (this);
		if (FollowTheMonkey.soundEnabled)
			animator.hopSound = new Sound (880, 50);
	}

	public void start () {
		startTime = FollowTheMonkey.currentTimeMillis ();
	}

	/**
	 * Milliseconds since start.
	 */
	public int getElapsedMillis () {
		return (int) (FollowTheMonkey.currentTimeMillis () - startTime);
	}

	public int getTickCount () {
		return getElapsedMillis () / TICK_MILLIS;
	}

	/**
	 * Runs the round and returns its time in whole seconds.
	 */
	public int play () {
		int lastTick = -1;
		while (animator.row != GOAL_ROW || animator.column != GOAL_COLUMN) {
			int tick = getTickCount ();
			if (tick != lastTick) {
				synchronized (this) {
					animator.onTick (tick);
				}
				lastTick = tick;
				repaint ();
				serviceRepaints ();
			}
			try { Thread.sleep (20); } catch (Exception e) {}
		}
		synchronized (this) {
			animator.release ();
			animator = null;
		}
		return getElapsedMillis () / 1000;
	}

	public synchronized void paint (Graphics g) {
		g.drawImage (FollowTheMonkey.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (animator != null)
			animator.render (g, DirectUtils.getDirectGraphics (g));
	}

	/**
	 * On the screen right is DIR_UP (column + 1) and up is DIR_RIGHT (row - 1). A hop that would
	 * leave the grid only turns the frog.
	 */
	public synchronized void keyPressed (int keyCode) {
		if (animator == null || animator.requestedHeading != FrogHopAnimator.DIR_CODE_NONE)
			return;
		int row = animator.row, column = animator.column;
		if (FollowTheMonkey.containsKey (keyCode, FollowTheMonkey.rightKeys))
			hop (FrogHopAnimator.DIR_UP, column < LAST_COLUMN);
		if (FollowTheMonkey.containsKey (keyCode, FollowTheMonkey.leftKeys))
			hop (FrogHopAnimator.DIR_LEFT, column > 0);
		if (FollowTheMonkey.containsKey (keyCode, FollowTheMonkey.upKeys))
			hop (FrogHopAnimator.DIR_RIGHT, row > 0);
		if (FollowTheMonkey.containsKey (keyCode, FollowTheMonkey.downKeys))
			hop (FrogHopAnimator.DIR_DOWN, row < LAST_ROW);
	}

	public void hop (int direction, boolean insideGrid) {
		if (insideGrid) {
			animator.primeSelectedDirection (direction);
			if (animator.hopSound != null)
				animator.hopSound.play (1);
		} else {
			animator.primeTurnOnly (direction);
		}
	}
}
