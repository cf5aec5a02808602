/*
 * Keeps the text area's colors and font in static fields; the getters return null until init has
 * run.
 */
import java.awt.Color;
import java.awt.Font;

class Config {

  private static Color textAreaFG;
  private static Color textAreaBG;
  private static Font textAreaFont;

  public static void init(String font, int fontSize) {
        textAreaFG = Color.black;
        textAreaBG = Color.white;
        // A null font name falls back to Serif, and a size of zero or below falls back to 14.
        font = font!=null ? font : "Serif";
        fontSize = fontSize>0 ? fontSize : 14;
        textAreaFont = new Font(font, Font.PLAIN, fontSize);
  }


  public final static Color getTextAreaFG() {
    return textAreaFG;
  }

  public final static Color getTextAreaBG() {
    return textAreaBG;
  }

  public final static Font getTextAreaFont() {
    return textAreaFont;
  }
}
