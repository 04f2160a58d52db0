/*
 * Full-screen canvas that draws the high-score list over a darkened background and goes back to a
 * given screen when a back key is pressed. Each paint reads the static name and score arrays of
 * HighscoreTable, so the list always shows the table's current contents. The MIDlet comes from the
 * singleton, and the return screen is passed in by the caller.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class HighscoreScreen
    extends FullCanvas
{
   public String[] names = null;
   public String[] scores = null;
   /**
    * The constructor copies the static image again, so the image used is the one set when the
    * screen is created.
    */
   public Image backgroundImage = FollowTheMonkey.backgroundImage;
   public MIDlet midlet = null;
   public Displayable returnScreen;
   public static final int FIRST_ROW_Y = 25;
   /**
    * Scores end at x = 60 and names start at x = 68, leaving an 8-pixel gap between the columns.
    */
   public static final int SCORE_RIGHT_X = 60;
   public static final int NAME_X = 68;

   public static final int RESULT_NONE = 0;
   /**
    * Corners of a rectangle covering the whole 128×128 screen, used as the overlay polygon.
    */
   public int[] polygonX = {0, FollowTheMonkey.SCREEN_WIDTH, FollowTheMonkey.SCREEN_WIDTH, 0};
   public int[] polygonY = {0, 0, FollowTheMonkey.SCREEN_HEIGHT, FollowTheMonkey.SCREEN_HEIGHT};
   
   
   public HighscoreScreen (Displayable returnScreen) {
      backgroundImage = FollowTheMonkey.backgroundImage;
      this.returnScreen = returnScreen; 

      midlet = FollowTheMonkey.instance;
   }

   public synchronized void paint (Graphics g) {
      names = HighscoreTable.names;
      scores = HighscoreTable.scores;
      DirectGraphics dg = DirectUtils.getDirectGraphics (g); 	
      g.drawImage (backgroundImage, 0, 0, 0);
      // ARGB 0x88000000 is black at alpha 0x88 (about 53%), which dims the background under the
      // text.
      dg.fillPolygon (polygonX, 0, polygonY, 0, 4, 0x88000000);
      
      g.setColor (0xfe, 0xfe, 0xfe);
      g.setFont (Font.getFont (Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
      int titleWidth = g.getFont ().stringWidth (Strings.get ("Highscore"));
      // Centres the title, e.g. a 60-pixel title on a 128-pixel canvas starts at x = 34.
      g.drawString  (Strings.get ("Highscore"), (getWidth ()-titleWidth)/2, 10, 0);

      int rowY = FIRST_ROW_Y;
      // Indexes scores by the same i, so both arrays must have the same length.
      for (int i = 0; i < names.length; i++) {
         int scoreWidth = g.getFont ().stringWidth (scores [i]);
         // Right-aligns each score, e.g. an 18-pixel score is drawn at x = 42.
         g.drawString (scores [i], SCORE_RIGHT_X - scoreWidth, rowY, 0);
         g.drawString (names [i], NAME_X, rowY, 0);
         rowY += g.getFont ().getHeight ();
      }

      g.setFont (FollowTheMonkey.largeFont ());
      int footerHeight = g.getFont ().getHeight ()-3;
      // Uses the near-white colour still set for the text, giving a light bar 5 pixels taller than
      // the trimmed font height at the bottom edge.
      g.fillRect (0, FollowTheMonkey.SCREEN_HEIGHT-footerHeight-5, FollowTheMonkey.SCREEN_WIDTH, footerHeight+5);
      g.setFont (FollowTheMonkey.largeFont ());
      // Black on the light bar so the Back label stands out.
      g.setColor (0x00, 0x00, 0x00);
      g.drawString (
         Strings.get ("Back"), 
         FollowTheMonkey.SCREEN_WIDTH-2-g.getFont ().stringWidth (Strings.get ("Back")), 
         FollowTheMonkey.SCREEN_HEIGHT-(footerHeight+2),
         Graphics.LEFT | Graphics.TOP);
   }


   public synchronized void keyPressed (int keyCode) {
      // Other keys are ignored.
      if (FollowTheMonkey.containsKey (keyCode, FollowTheMonkey.backKeys)) {
         Display.getDisplay (midlet).setCurrent (returnScreen);
         return;
      }
   }
}
