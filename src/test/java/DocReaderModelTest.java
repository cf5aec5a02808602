/*
 * Runs a single DocReaderModel over 222-by-258-pixel view bounds against DOC files that TestDocs
 * writes into a temporary folder. The tests cover reading plain and compressed records, telling
 * observers about failed opens, paging and line moves, line widths and word order across every
 * page, and searching. Several tests open more than one file in the same model, so each open must
 * replace all state left by the one before, including validity.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocReaderModelTest {

  @Rule public TemporaryFolder dir = new TemporaryFolder();

  private final ViewBounds bounds = TestDocs.bounds(222, 258);
  private final DocReaderModel model = new DocReaderModel(bounds);

  private void open(String text) throws IOException {
    model.open(TestDocs.doc(dir.newFile(), "Test", text, true).getPath());
  }

  @Test
  public void openReadsUncompressedAndCompressedText() throws IOException {
    String text = TestDocs.paragraphs(60); // more than one record
    for (boolean compressed : new boolean[] {false, true}) {
      File file = TestDocs.doc(dir.newFile(), "A Title", text, compressed);
      assertEquals(text, TestDocs.read(file));
      DocIterator iter = new DocIterator(file);
      assertEquals(text.charAt(0), iter.current());
      // An index one past the last character gives DONE, which shows the iterator sees exactly the
      // story length across both records.
      assertEquals(DocIterator.DONE, iter.setIndex(text.length()));

      model.open(file.getPath());
      assertTrue(model.getMessage(), model.getMessage().startsWith("A Title ("));
    }
    // A zero-length story in one empty record; going to the bottom of it must leave the model
    // valid with empty text.
    model.open(TestDocs.write(dir.newFile(), "Empty", false, 0, new byte[][] {{}}).getPath());
    model.goBottom();
    assertTrue(model.isValid());
    assertEquals("", model.getText());
  }

  @Test
  public void failedOpenIsToldAndLeavesTheModelInvalid() throws IOException {
    List<String> told = new ArrayList<String>();
    // The observer copies the message on each notification, so told holds them in the order the
    // opens reported them.
    model.addObserver((o, arg) -> told.add(model.getMessage()));
    model.open(new File(dir.getRoot(), "missing.pdb").getPath());
    open("Some text.");
    assertTrue(model.isValid());

    File plain = dir.newFile("plain.pdb");
    try (FileWriter out = new FileWriter(plain)) {
      out.write(TestDocs.paragraphs(1));
    }
    // A plain text file without a PDB header must fail even though the previous open succeeded,
    // and the model must then be invalid.
    model.open(plain.getPath());
    assertFalse(model.isValid());
    assertTrue(told.get(0).startsWith("File open error"));
    assertTrue(told.get(told.size() - 1).startsWith("File open error"));
  }

  @Test
  public void movingComesBackAndReachesBothEnds() throws IOException {
    open(TestDocs.paragraphs(30));
    // Paging down and back up, or a line down and back up, must return to the same offset; this is
    // checked one page in from the top.
    model.pageDown();
    int page = model.getCurrentLoc();
    model.pageDown();
    model.pageUp();
    assertEquals(page, model.getCurrentLoc());
    model.lineDown();
    int line = model.getCurrentLoc();
    model.lineDown();
    model.lineUp();
    assertEquals(line, model.getCurrentLoc());

    model.goBottom();
    // The last line "The end." has no LF, so the bottom page must end with it.
    assertTrue(model.getText().endsWith("\nThe end."));
    model.goTop();
    assertEquals(0, model.getCurrentLoc());
  }

  @Test
  public void everyLineFitsAndThePagesHoldEveryWordInOrder() throws IOException {
    // The text ends in a word too long for a line, which breaks within it.
    String text = TestDocs.paragraphs(30) + " antidisestablishmentarianismantidisestablishment";
    open(text);
    StringBuilder shown = new StringBuilder();
    int skip = 0; // a page starts with the last line of the one before
    while (true) {
      String[] rows = model.getText().split("\n");
      for (int i = 0; i < rows.length; i++) {
        // Every row on the page must fit the width that the view bounds measure.
        assertTrue(rows[i], bounds.lineFits(new StringBuffer(rows[i])));
        if (i >= skip) shown.append(rows[i]);
      }
      int loc = model.getCurrentLoc();
      model.pageDown();
      // Paging down on the last page leaves the location unchanged, which ends the loop.
      if (model.getCurrentLoc() == loc) break;
      skip = 1;
    }
    // With all whitespace removed, wrapping and the break inside the long word do not matter; any
    // lost, repeated or reordered text makes the strings differ.
    assertEquals(text.replaceAll("\\s", ""), shown.toString().replaceAll("\\s", ""));
  }

  @Test
  public void seekFindsTheFirstMatchFromTheCurrentLocation() throws IOException {
    String text = "We call the committee to assess the tall street. CBABAB";
    open(text);
    for (String pattern : new String[] {"all", "assess", "ABAB"}) {
      model.goTop();
      assertTrue(pattern, model.seek(pattern, false));
      assertEquals(pattern, text.indexOf(pattern), model.getCurrentLoc());
    }
    model.goTop();
    // The second argument turns on case-insensitive matching: "ASSESS" is not found with false but
    // is found with true, at 25, where "assess" starts.
    assertFalse(model.seek("ASSESS", false));
    assertTrue(model.seek("ASSESS", true));
    assertEquals(25, model.getCurrentLoc());
  }

  @Test
  public void searchAgainGoesToTheNextMatchAndKeepsThePageWhenNoneIsLeft() throws IOException {
    // The first line is 22 characters plus an LF, so the second line starts at 23.
    open("We call the committee.\nThey assess the tall street.\n");
    assertTrue(model.doSearch("all", true));
    // The match in "call" is at 4, but the location becomes 0, the start of the line that holds
    // it.
    assertEquals(0, model.getCurrentLoc());
    assertTrue(model.doSearchAgain("all", true));
    assertEquals(23, model.getCurrentLoc());
    String page = model.getText();
    // No third "all" exists, so the search fails and leaves both the location and the shown page
    // as they were.
    assertFalse(model.doSearchAgain("all", true));
    assertEquals(23, model.getCurrentLoc());
    assertEquals(page, model.getText());
  }
}
