/**
 * Main class for docReader.
 */
public class DocReader
{
  /**
   * Config is set up before the controller is built, then the fixed path opens.
   */
  public static void main (String[] args) {
    String path = "ucity10.doc";
    String font = "SansSerif";
    int fontSize = 10;

    Config.init(font, fontSize);
    new DocReaderCtrl().run(path);
  }
}
