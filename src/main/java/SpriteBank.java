/*
 * Static loader and registry for sprite sets. loadSprites picks a name list and a resource file by
 * the same index, replaces the whole sprites array, and decodes each sprite's header, per-frame
 * palette and pixel indices into 16-bit ARGB 4444 frames. getSprite finds sprites by name in the
 * current set only, so after a new load earlier references come only from objects that still hold
 * them. vibrate consults Settings before using the device vibrator.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;

public class SpriteBank {
	

	public SpriteBank() {
	}
	
	public static Sprite[] sprites;
	public static String[] spriteNames;
	/**
	 * Row i matches fileNames[i]; names must follow the order of records in that file. Row 4 is
	 * row 0 without the two splash sprites, read from the same file.
	 */
	public static String[][] resourceNames = {
		{"introBlink.kspr", "introBank.kspr", "introHugo.kspr", "introBubble.kspr", "introArrow.kspr", 
		 "kiloosplash.kspr", "itesplash.kspr"},
		{"hugo-hop-b-f.kspr", "hugo-hop-f-b.kspr", "hugo-hop-v-h.kspr"},
		{"jp-hop-b-f.kspr", "jp-hop-f-b.kspr", "jp-hop-v-h.kspr"},
		{"points.kspr", "kviksand.kspr", }, 
		{"introBlink.kspr", "introBank.kspr", "introHugo.kspr", "introBubble.kspr", "introArrow.kspr"}, 
		{"points.kspr"},
	};
	/**
	 * E.g. byte -1 becomes 255.
	 */
	static private final int unsigned (byte b) {
		if (b < 0)
			return b + 256;
		else
			return b;
	}
	
	/**
	 * Alpha nibbles placed in the top 4 bits of each 16-bit colour.
	 */
	public static int transparentAlpha = 0; 
	public static int opaqueAlpha = 0xf; 
	public static GameClock game;
	
	public static void loadSprites (int which, int extraSprites)
	{
		
		// The previous set is dropped before gc so its memory is free before the new array and
		// frames are allocated.
		sprites = null;
		System.gc ();
		spriteNames = resourceNames [which];
		// The loop reads one record per slot, extras included.
		sprites = new Sprite [spriteNames.length+extraSprites];
		String[] fileNames = new String [] {
			"/res/intro.dat", "/res/game1.dat",  "/res/game2.dat", "/res/game3.dat", "/res/intro.dat", "/res/game3.dat"
		};
		DataInputStream is = null;
		try {
			is = new DataInputStream ("".getClass ().getResourceAsStream (fileNames [which]));
			byte[] buffer = new byte [8];
			Sprite sprite = null;
			
			for (int i = 0; i < sprites.length; i++) {
				// 8-byte header: byte 2 holds the frame count, byte 3 the type, and bytes 4–5 and
				// 6–7 the big-endian width and height, e.g. 0x00 0x20 gives 32.
				is.readFully (buffer);
				int type = unsigned (buffer [3]);
				if (type == 16) {
					int numFrames = unsigned (buffer [2]);
					int width = (unsigned (buffer [4]) << 8) + unsigned (buffer [5]);
					int height = (unsigned (buffer [6]) << 8) + unsigned (buffer[7]);
					sprite = new Sprite ();
					// Set frames, width, height and frame count
					sprite.frames = new short [numFrames][];
					sprite.width = width;
					sprite.height = height;
					sprite.frameCount = numFrames;
					System.out.println (spriteNames [i] + " width: " + width + " height: " + height + " frames: " + numFrames);
					System.out.println ("Setup ---- Mem left: " + Runtime.getRuntime ().freeMemory () + " length: " + sprites.length);
					System.gc ();
					System.gc ();
					// Frames
					for (int f = 0; f < numFrames; f++) {
						// read number of colours
						int numberOfColours = unsigned ((byte) is.read ());
						// read index of transparent colour
						int indexHigh = is.read ();
						int indexLow = is.read ();
						int transparentIndex = (unsigned ((byte) indexHigh) << 8) + unsigned ((byte) indexLow);
						// read colours
						byte[] colours = new byte [numberOfColours * 3];
						is.readFully (colours);
						int[] mappedColours = new int [numberOfColours]; 
						for (int c = 0; c < colours.length/3; c++) {
							// Packs 4 bits per channel as red, green and blue from the low bits
							// up, with the transparent or opaque alpha in the top 4 bits. E.g.
							// FF 80 00 gives 0xF08F when opaque.
							int r = unsigned (colours [c*3]) >> 4;
							int g = unsigned (colours [c*3+1]) >> 4;
							int b = unsigned (colours [c*3+2]) >> 4;
							// Only the transparent index gets alpha 0.
							if (c == transparentIndex)
								mappedColours [c] = r + (g << 4) + (b << 8) + (transparentAlpha << 12);
							else
								mappedColours [c] = r + (g << 4) + (b << 8) + (opaqueAlpha << 12);
						}
						// Read frame
						sprite.frames [f] = new short [width*height];
						byte[] bytes = new byte [width*height];
						is.readFully (bytes);
						for (int c = 0; c < bytes.length; c++) {
							byte colourIndex = bytes [c];
							// Each pixel's unsigned index selects a palette entry; an index at or
							// above the colour count throws and ends loading in the catch.
							short colour = (short) mappedColours [unsigned (colourIndex)];
							sprite.frames [f][c] = colour;
						}
					}
				} 
				sprites [i] = sprite;
			}
		} catch (Exception e) {
			System.out.println ("error ");
			e.printStackTrace ();
		} finally {
			try {
				is.close ();
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * Linear search returning the first matching name; an unknown name prints a message and
	 * returns null.
	 */
	public static Sprite getSprite (String name) {			
		int i = 0;
		while (i < spriteNames.length && !name.equals (spriteNames [i]))
			i++;
		if (i < spriteNames.length) {
			return sprites [i];
		}
		System.out.println (name + " not found.");
		return null;
	}
	
	public static void vibrate (int vibrateTime) {
		// Vibrates only when the "vibra" setting is 0; errors from the device call are ignored.
		if (Settings.getSetting ("vibra") == 0) {
			try {
				DeviceControl.startVibra (1, vibrateTime);
			} catch (Exception e) {
			}
		}
	}
}
