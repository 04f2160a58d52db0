/*
 * Plays the intro and result scenes: an optional publisher logo and splash sprites, then a
 * character that jumps in from the arrow position, with optional blink and lettering animation,
 * and finally a speech bubble of word-wrapped, scrollable text. showText drives the scene on the
 * caller's thread with 20 ms sleeps and repaints, while paint advances frameCounter by frameStep,
 * so the animation moves once per painted scene frame. keyPressed and keyReleased run on the UI
 * thread and set the running and scrolling flags the loop reads. releaseResources drops the splash
 * and logo images once the scene is finished.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroCanvas
	extends FullCanvas
{
	/**
	 * Only filled when the constructor is asked to include the splash screens.
	 */
	public Sprite[] splashSprites = new Sprite [2];
	public int splashIndex = 0;
	
	public Sprite blinkSprite;
	public Sprite bubbleSprite;
	public Sprite bankSprite;
	public Sprite hugoSprite;
	public Sprite arrowSprite;
	public int frameCounter;
	public int scrollOffset = 0;
	public int scrollMax, scrollMin;
	
	/**
	 * Jump height in percent per frame. With heightCurve 60 the sprite sits at (77 - 660/100, 128
	 * - 4680/100) = (71, 82). At 100 it reaches (66, 50), which is HUGO_X, HUGO_Y.
	 */
	public static final int[] heightCurve = new int [] {
		0, 0, 0, 0, 0, 0, 0, 30, 60, 83, 95, 100, 100
	};
	
	public static final int ARROW_X = 77;
	public static final int ARROW_Y = 128;
	public static final int HUGO_X = 66;
	public static final int HUGO_Y = 50;
	/**
	 * Far below zero so the blink window [start, start+3) contains no early frame until a blink is
	 * triggered.
	 */
	public int blinkStartFrame = -100;
	public static final int BLINK_FRAMES = 3;
	/**
	 * Per-frame level of the lettering sprite: -2, -1 and 0 place it at y 117, 103 and 96 in frame
	 * 0, and 1 switches to frame 1 at y 90 with a vibration.
	 */
	public static final int[] letterOffsets = new int [] {
		-2, -1, 0, 0, 0, 0, 0, 1, 1, 1,
		 0,  0, 0, 0, 0, 1, 1, 1, 0, 0,
		 0, -1, -2
	};
	
	public int frameStep;
	
	public Image backgroundImage;
	public Image publisherLogo;
	/**
	 * Kept false while showText rebuilds the word arrays so paint never draws half-built layout
	 * data.
	 */
	public boolean paintReady = false;
	public boolean running;
	
	/**
	 * Logo and splash loads may fail and leave null, so the scene simply skips them. The remaining
	 * sprites come from whichever SpriteBank set is loaded, so an intro set must be loaded first.
	 */
	public IntroCanvas (boolean includeSplash) {
		backgroundImage = FollowTheMonkey.backgroundImage;
		try {
			publisherLogo = Image.createImage( "/res/publisher.png");
		} catch (Exception e) {
		}
		if (includeSplash) {
			try {
				splashSprites [0] = SpriteBank.getSprite ("itesplash.kspr");
				splashSprites [1] = SpriteBank.getSprite ("kiloosplash.kspr");
			} catch (Exception e) {
			}
		}
		
		arrowSprite = SpriteBank.getSprite ("introArrow.kspr");
		

		blinkSprite = SpriteBank.getSprite ("introBlink.kspr");
		blinkSprite.setPosition (ARROW_X+10, ARROW_Y-49);
		blinkSprite.setVisible (false);
		bankSprite = SpriteBank.getSprite ("introBank.kspr");
		bankSprite.setVisible (false);
		
		bubbleSprite = SpriteBank.getSprite ("introBubble.kspr");
		bubbleSprite.setPosition (2, 33);
		bubbleSprite.setVisible (false);
		
		hugoSprite = SpriteBank.getSprite ("introHugo.kspr");
		
		frameCounter = 0;
		blinkStartFrame = -100;
	}
	
	/*****************************************************************************
	 *         Paint Graphics
	 */
	public synchronized void paint (Graphics g) {
		DirectGraphics dg = DirectUtils.getDirectGraphics (g); 	
		
		if (!paintReady)
			return;
		
		// The logo screen takes priority until showText clears publisherLogo.
		if (publisherLogo != null) {
			g.setColor(0xffffff);
			g.fillRect (0, 0, getWidth (), getHeight ());
			g.drawImage (publisherLogo, (getWidth ()-publisherLogo.getWidth ())/2, (getHeight ()-publisherLogo.getHeight ())/2, Graphics.TOP|Graphics.LEFT);
		} else {
			// showText sets splashIndex to Integer.MAX_VALUE after the splashes, so this falls
			// through to the scene.
			if (splashSprites != null && splashIndex < splashSprites.length) {
				g.setColor(0xffffff);
				g.fillRect (0, 0, getWidth (), getHeight ());
				splashSprites [splashIndex].setPosition ((getWidth () - splashSprites [splashIndex].width)/2, (getHeight () - splashSprites [splashIndex].height)/2);
				splashSprites [splashIndex].paint (g, dg);
			} else {
				g.setClip (0, 0, FollowTheMonkey.backgroundImage.getWidth (), FollowTheMonkey.backgroundImage.getHeight ());
				// Centres the background vertically; the translate also shifts every sprite and
				// the text drawn after it.
				g.translate (0, (getHeight () - FollowTheMonkey.backgroundImage.getHeight ())/2);
				g.drawImage (FollowTheMonkey.backgroundImage, 0, 0, Graphics.TOP|Graphics.LEFT);
				
				hugoSprite.paint (g, dg);
				blinkSprite.paint (g, dg);
				bankSprite.paint (g, dg);
				bubbleSprite.paint (g, dg);
				
				if (bubbleSprite.isShown ()) {
					g.setFont (FollowTheMonkey.smallFont ());
					// Extends the clip 10 pixels above and below the text area so lines fading in
					// or out stay partly visible.
					g.setClip (0, textTop-10, 176, textAreaHeight+20);
					
					for (int i = 0; i < words.length; i++) {
						int y = wordY [i] + scrollOffset;
						// Skips lines more than 30 pixels outside the text area.
						if (y < -30 || y >= textAreaHeight+30)
							continue; // The line is not visible, continue to next
						
						g.setColor (0x00,0x00, 0x00);
						if (y < 0) {
							// Lines above the area fade toward white, e.g. y = -4 gives td = 4 and
							// grey 4*255/10 = 102; at y <= -10 the line is fully white.
							int td = 10-(y+10 <= 0 ? 0 : y+10);
							g.setColor (td*0xff/10, td*0xff/10, td*0xff/10);
						}
						if (y > textAreaHeight-10) {
							// Lines within 10 pixels of the bottom edge also fade, e.g. d = 3
							// gives grey 76.
							int d = y - (textAreaHeight-10);
							int td = d <= 0 ? 0 : d;
							td = td > 10 ? 10 : td;
							g.setColor (td*0xff/10, td*0xff/10, td*0xff/10);
						}
						g.drawString (words [i], textX + wordX [i], textTop + wordY [i] + scrollOffset, Graphics.TOP | Graphics.LEFT);
					}

					g.setClip (0, 0, FollowTheMonkey.SCREEN_WIDTH, FollowTheMonkey.SCREEN_HEIGHT);
	
					// Draw arrows if necessary
					if (lineCount * FollowTheMonkey.smallFont ().getHeight () > textAreaHeight) {
						arrowSprite.setFrame (0);
						arrowSprite.setPosition (textX + (textWidth-arrowSprite.width)/2, textTop+textAreaHeight+7+2);
						// The lower arrow shows while lines remain hidden below, the upper one
						// while scrollOffset is below 0.
						if (scrollOffset > -scrollMin) 
							arrowSprite.paint (g, dg);
						arrowSprite.setFrame (1);
						arrowSprite.setPosition (textX + (textWidth-arrowSprite.width)/2, textTop-arrowSprite.height-7-2);
						if (scrollOffset < scrollMax) 
							arrowSprite.paint (g, dg);
					}
				}
					
				// Advances only when the scene itself is painted. During the exit jump frameStep
				// is -1, so this runs the curve backwards.
				frameCounter += frameStep;
			}
		}
	}
	
	/**
	 * Only the logo and splash images are dropped; the scene sprites stay usable.
	 */
	public void releaseResources () {

		for (int i = 0; i < splashSprites.length; i++) {
			splashSprites [i] = null;
		}
		splashSprites = null;
		publisherLogo = null;
		System.gc ();

		
	}

	/**
	 * Text box geometry in the translated scene coordinates.
	 */
	public int textX = 7, textTop = 62, textWidth = 53, textAreaHeight = 35;
	
	public String fullText;
	public String[] words;
	public int[] wordX, wordWidth, wordY;
	public int lineCount;
	public boolean scrollingDown = false;
	public boolean scrollingUp = false;
	
	/**
	 * Blocks the caller until a fire or soft key ends the text and the exit jump has finished.
	 */
	public void showText (String text, boolean showSplash, boolean doResetResources)
	{
		
		// The logo is shown for 1.5 s at most once, since publisherLogo is cleared afterwards.
		if (splashSprites != null && publisherLogo != null) {
			paintReady = true;
			repaint ();
			try {
				Thread.sleep (1500);
			} catch (Exception e) {
			}
			publisherLogo = null;
		}
		// release publisher logo memory
		publisherLogo = null;
		
		if (splashSprites != null && showSplash) {
			for (int i = 0; i < splashSprites.length; i++) {
				paintReady = true;
				splashIndex = i;
				repaint ();
				try {
					Thread.sleep (1500);
				} catch (Exception e) {
				}
			}
						
		}
		// splashIndex past the array end selects the scene branch in paint.
		paintReady = false;
		splashIndex = Integer.MAX_VALUE;
		
		
		lineCount = 0;
		int spaceCount = 0;
		// The word count is the number of spaces plus one; empty text yields a single empty word.
		for (int i = 0; i < text.length (); i++) {
			if (text.charAt (i) == ' ')
				spaceCount++;
		}
		spaceCount++;
		words = new String [spaceCount];
		wordX = new int [spaceCount];
		wordWidth = new int [spaceCount];
		wordY = new int [spaceCount];
		int wordCount = 0;
		String currentWord = "";
		// Each word keeps its trailing space, e.g. "go to" becomes "go " and "to", so measured
		// widths include the gap.
		for (int i = 0; i < text.length (); i++) {
			currentWord += text.charAt (i);
			if (text.charAt (i) == ' ') {
				words [wordCount++] = currentWord;
				currentWord = "";
			}
		}
		words [wordCount++] = currentWord;
		
		// Layout text
		int x = 0, y = 0;
		Font f = FollowTheMonkey.smallFont ();
		for (int i = 0; i < words.length; i++) {
			// If does not fit on line
			if (x+f.stringWidth (words [i]) > textWidth) {
				x = 0;
				y = y + f.getHeight ();
			}
			wordX [i] = x;
			wordY [i] = y;
			wordWidth [i] = f.stringWidth (words [i]);
			x = x + f.stringWidth (words [i]);
		}
		int i = 0;
		// Groups consecutive words with the same wordY into a line and centres it, e.g. a 41-pixel
		// line shifts by (53-41)/2 = 6.
		while (i < words.length) {
			int ln = i;
			while (wordY [i] == wordY [ln]) {
				i++;
				if (i >= words.length)
					break;
			}
			int l = 0;
			for (int j = ln; j < i; j++) {
				l = l + wordWidth [j];
			}
			for (int j = ln; j < i; j++) {
				wordX [j] = wordX [j] + (textWidth - l)/2;
			}
			lineCount++;
		}
		scrollMax = 0;
		// The scroll range runs from -scrollMin to 0. E.g. with a 12-pixel font, 5 lines need 60
		// pixels, so scrollMin = 25.
		scrollMin = lineCount * FollowTheMonkey.smallFont ().getHeight () - textAreaHeight;
		scrollOffset = scrollMax; 
			
		
		
		
		frameCounter = 0;
		frameStep = 1;

		// Set here, after the splashes, so a key pressed during the logo or splash does not end
		// the text.
		running = true;
		
		// frameCounter is advanced by paint ()
		while (running) {
			hugoSprite.setVisible (true);
			// During frames 0–12 the position follows the curve. Afterwards the sprite rests and,
			// without splash, the bubble appears at once.
			if (frameCounter < heightCurve.length && frameCounter >= 0)
				hugoSprite.setPosition (ARROW_X + -11 * heightCurve [frameCounter] / 100, ARROW_Y + -78 * heightCurve [frameCounter] / 100);
			else {
				hugoSprite.setPosition (HUGO_X, HUGO_Y);
				if (!showSplash)
					bubbleSprite.setVisible (true);
			}
			if (showSplash) {
				// Blinks at frames 26 and 40, three frames each.
				if (frameCounter == heightCurve.length + 13 ||
					frameCounter == heightCurve.length + 19 + 8) {
					blinkStartFrame = frameCounter;
				}
				blinkSprite.setVisible (false);
				if (frameCounter >= blinkStartFrame && frameCounter < blinkStartFrame + BLINK_FRAMES) {
					blinkSprite.setVisible (true);
				}
				
				// Lettering starts at frame 60 and lasts 23 frames; the bubble appears from letter
				// 43, i.e. frame 103.
				int letter = frameCounter - heightCurve.length - 47;
				if (letter >= 20 + letterOffsets.length)
					bubbleSprite.setVisible (true);
				
				bankSprite.setVisible (false);
				if (letter >= 0 && letter < letterOffsets.length) {
					bankSprite.setVisible (true);
					if (letterOffsets [letter] == -2) {
						bankSprite.setFrame (0);
						bankSprite.setPosition (ARROW_X - 8, 117);
					}
					else if (letterOffsets [letter] == -1) {
						bankSprite.setFrame (0);
						bankSprite.setPosition (ARROW_X - 8, 103);
					}
					else if (letterOffsets [letter] == 0) {
						bankSprite.setFrame (0);
						bankSprite.setPosition (ARROW_X - 8, 96);
					}
					else if (letterOffsets [letter] == 1) {
						// Six entries are 1, so the lettering vibrates six times.
						bankSprite.setFrame (1);
						bankSprite.setPosition (ARROW_X - 16, 90);
						// vibrate 50ms
						SpriteBank.vibrate (50);
					}
				}
			}
			paintReady = true;
			repaint ();
			try { Thread.sleep (20); } catch (Exception e) {}
			
			// Up sets scrollingDown, which raises scrollOffset toward 0 to show earlier lines,
			// clamped at scrollMax.
			if (scrollingDown) {
				scrollOffset += 5;				
				if (scrollOffset > scrollMax)
					scrollOffset = scrollMax;
			}
			if (scrollingUp) {
				scrollOffset -= 5;				
				if (scrollOffset < -scrollMin)
					scrollOffset = -scrollMin;
			}
				
		}
		
		bankSprite.setVisible (false);
		bubbleSprite.setVisible (false);
		blinkSprite.setVisible (false);
		
		// frameStep -1 makes paint count down. The loop starts at 12 and waits until repaints
		// bring frameCounter to 0, which replays the jump in reverse.
		frameCounter = frameStep = -1;
		frameCounter = heightCurve.length - 1;
		while (frameCounter > 0) {
			hugoSprite.setPosition (ARROW_X + -11 * heightCurve [frameCounter] / 100, ARROW_Y + -78 * heightCurve [frameCounter] / 100);
			repaint ();
			try { Thread.sleep (20); } catch (Exception e) {}
		}
		
	}

	/*****************************************************************************
	 *         Handle Keypress
	 */
	
	public synchronized void keyReleased (int keyCode) {
		// Releasing either scroll key stops scrolling in both directions.
		if (FollowTheMonkey.containsKey (keyCode, FollowTheMonkey.upKeys)) {
			scrollingDown = false;
			scrollingUp = false;
		}
		if (FollowTheMonkey.containsKey (keyCode, FollowTheMonkey.downKeys)) {
			scrollingDown = false;
			scrollingUp = false;
		}
	}
	
	public synchronized void keyPressed (int keyCode) {
		if (FollowTheMonkey.containsKey (keyCode, FollowTheMonkey.softKeys) ||
		    FollowTheMonkey.containsKey (keyCode, FollowTheMonkey.fireKeys))
		{
			running = false;
		}
		
		// Scroll keys act only while the bubble is shown and the text overflows.
		if (bubbleSprite.isShown ()) {
			if (lineCount * FollowTheMonkey.smallFont ().getHeight () > textAreaHeight) {
				if (FollowTheMonkey.containsKey (keyCode, FollowTheMonkey.upKeys)) {
					scrollingDown = true;
					scrollingUp = false;
				}
				if (FollowTheMonkey.containsKey (keyCode, FollowTheMonkey.downKeys)) {
					scrollingDown = false;
					scrollingUp = true;
				}
			}
		}
	}
	
}
