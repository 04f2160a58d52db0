import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite loaded by SpriteBank: frames of 4444 ARGB pixels, drawn one at a time at a position.
 */
public class Sprite {

	public short[][] frames;
	public int width, height;
	public int frameCount;

	public int x, y;
	public int frame;
	public boolean visible = true;
	/**
	 * DirectGraphics manipulation passed to drawPixels, e.g. FLIP_HORIZONTAL.
	 */
	public int transform;

	public void setPosition (int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setFrame (int frame) {
		this.frame = frame;
	}

	public void setVisible (boolean visible) {
		this.visible = visible;
	}

	public boolean isShown () {
		return visible;
	}

	public void setTransform (int transform) {
		this.transform = transform;
	}

	public void paint (Graphics g, DirectGraphics dg) {
		if (visible)
			dg.drawPixels (frames [frame], true, 0, width, x, y, width, height, transform, DirectGraphics.TYPE_USHORT_4444_ARGB);
	}
}
