/*
 * Checks how TextWidget.setText splits text into lines by reading its private lines field through
 * reflection, and that dragging over a character outside the width table returns normally.
 */
import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class TextWidgetTest {

  private static List<?> shown(String text) throws Exception {
    Config.init("SansSerif", 10);
    TextWidget widget = new TextWidget();
    widget.setText(text);
    Field lines = TextWidget.class.getDeclaredField("lines");
    lines.setAccessible(true);
    return (List<?>) lines.get(widget);
  }

  @Test
  public void setTextShowsWhatFollowsTheLastNewlineWhole() throws Exception {
    assertEquals(Arrays.asList("The end."), shown("The end."));
    assertEquals(Arrays.asList("one", "two", "I"), shown("one\ntwo\nI"));
    // A trailing LF adds no empty line, and text after the last LF stays one whole line, even when
    // it is a single character.
    assertEquals(Arrays.asList("one", "two"), shown("one\ntwo\n"));
  }

  @Test
  public void theMouseFindsItsColumnOverACharacterBeyondTheWidthTable() {
    Config.init("SansSerif", 10);
    TextWidget widget = new TextWidget();
    widget.setText("\u2014 a dash");
    // Inside the dash: column 0, where the drag began, so nothing is drawn.
    widget.mouseDragged(new MouseEvent(widget, MouseEvent.MOUSE_DRAGGED, 0, 0, 6, 1, 0, false));
  }
}
