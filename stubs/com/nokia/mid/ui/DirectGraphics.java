package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves. It draws onto the
 * MIDP Graphics through RGB images, since drawImage blends their alpha and drawRGB does not.
 */
public class DirectGraphics {

	public static final int FLIP_HORIZONTAL = 8192;
	public static final int TYPE_USHORT_4444_ARGB = 4444;

	public Graphics graphics;

	public DirectGraphics (Graphics graphics) {
		this.graphics = graphics;
	}

	/**
	 * Draws 4444 ARGB pixels; each 4-bit channel c becomes c * 17 in 8 bits.
	 */
	public void drawPixels (short[] pixels, boolean transparency, int offset, int scanlength,
			int x, int y, int width, int height, int manipulation, int format) {
		int[] argb = new int [width*height];
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				int pixel = pixels [offset + row*scanlength + column] & 0xffff;
				int alpha = transparency ? (pixel >> 12) * 17 : 0xff;
				int target = (manipulation & FLIP_HORIZONTAL) != 0 ? width-1-column : column;
				argb [row*width + target] = (alpha << 24) | ((pixel >> 8) & 0xf) * 0x110000
					| ((pixel >> 4) & 0xf) * 0x1100 | (pixel & 0xf) * 0x11;
			}
		}
		graphics.drawImage (Image.createRGBImage (argb, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Fills the polygon in an ARGB colour, blending its alpha; a pixel is inside by the even-odd
	 * rule at its centre.
	 */
	public void fillPolygon (int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
		int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
		for (int i = 0; i < nPoints; i++) {
			left = Math.min (left, xPoints [xOffset + i]);
			right = Math.max (right, xPoints [xOffset + i]);
			top = Math.min (top, yPoints [yOffset + i]);
			bottom = Math.max (bottom, yPoints [yOffset + i]);
		}
		if (right <= left || bottom <= top)
			return;
		int width = right - left, height = bottom - top;
		int[] argb = new int [width*height];
		for (int row = 0; row < height; row++) {
			// Doubled coordinates put the pixel centre on whole numbers.
			int py = 2*(top + row) + 1;
			for (int column = 0; column < width; column++) {
				int px = 2*(left + column) + 1;
				boolean inside = false;
				for (int i = 0, j = nPoints-1; i < nPoints; j = i++) {
					int xi = 2*xPoints [xOffset + i], yi = 2*yPoints [yOffset + i];
					int xj = 2*xPoints [xOffset + j], yj = 2*yPoints [yOffset + j];
					if ((yi > py) != (yj > py) && px < xi + (long) (xj - xi) * (py - yi) / (yj - yi))
						inside = !inside;
				}
				if (inside)
					argb [row*width + column] = argbColor;
			}
		}
		graphics.drawImage (Image.createRGBImage (argb, width, height, true), left, top, Graphics.TOP | Graphics.LEFT);
	}
}
