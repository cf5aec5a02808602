/*
 * Checks that opening a DOC in a DocReaderModel fills its BookmarkModel from three sources: the
 * bookmark file saved beside the document, PRC marker records stored after the text records, and
 * lines that begin with an end marker declared on the text's last line. Each test writes a
 * compressed DOC with TestDocs into a temporary folder and opens it in a model whose view is 222
 * by 258 pixels. The first test depends on its order of calls: add, delete, go, page down and
 * save, then reopen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BookmarkModelTest {

  @Rule public TemporaryFolder dir = new TemporaryFolder();

  private DocReaderModel open(File file) {
    DocReaderModel model = new DocReaderModel(TestDocs.bounds(222, 258));
    model.open(file.getPath());
    return model;
  }

  /**
   * Each call gets a new temporary file, and any marker records are placed after the text records.
   */
  private DocReaderModel open(String text, byte[]... markers) throws IOException {
    return open(TestDocs.doc(dir.newFile(), "Marks", text, true, markers));
  }

  /**
   * Takes name and offset pairs and checks each index in turn, then expects null at the index
   * after the last pair, so extra bookmarks fail; for example "Start", 0, "Paragraph 5", 555
   * checks indexes 0 and 1 and then expects null at 2.
   */
  private static void assertBookmarks(BookmarkModel marks, Object... nameAndOffset) {
    for (int i = 0; i < nameAndOffset.length / 2; i++) {
      assertEquals(nameAndOffset[2 * i], marks.getBookmark(i).name);
      assertEquals(nameAndOffset[2 * i + 1], marks.getBookmark(i).offset);
    }
    assertNull(marks.getBookmark(nameAndOffset.length / 2));
  }

  @Test
  public void bookmarksAndTheReadingLocationAreKeptInTheBookmarkFile() throws IOException {
    File file = TestDocs.doc(dir.newFile("book.pdb"), "Marks", TestDocs.paragraphs(30), true);
    DocReaderModel model = open(file);
    BookmarkModel marks = model.getBookmarks();
    model.pageDown();
    int here = model.getCurrentLoc();
    marks.addBookmark("here");
    model.goTop();
    marks.addBookmark("top");
    // Index 1 is "top", since only "here" remains after reopening, and going to bookmark 0 must
    // restore the paged-down location.
    marks.deleteBookmark(1);
    marks.goBookmark(0);
    assertEquals(here, model.getCurrentLoc());
    model.pageDown();
    // The reading location is now a page past the bookmark, so reopening must restore it on its
    // own and not from a bookmark.
    int reading = model.getCurrentLoc();
    assertTrue(marks.save());
    // The bookmark file keeps the document's base name with the extension bmk, in the same folder.
    assertTrue(new File(dir.getRoot(), "book.bmk").exists());

    DocReaderModel again = open(file);
    assertBookmarks(again.getBookmarks(), "here", here);
    assertEquals(reading, again.getCurrentLoc());
  }

  @Test
  public void prcMarkerRecordsBecomeBookmarks() throws IOException {
    DocReaderModel model = open(TestDocs.paragraphs(30),
        TestDocs.marker("Start", 0), TestDocs.marker("Paragraph 5", 555));
    assertBookmarks(model.getBookmarks(), "Start", 0, "Paragraph 5", 555);
  }

  @Test
  public void anEndMarkerMarksEachLineThatBeginsWithIt() throws IOException {
    // The text's last line "<mark>" declares the marker; each line starting with it becomes a
    // bookmark named by the rest of that line, at the offset of the mark itself, and opening still
    // starts at 0.
    for (String mark : new String[] {"*", "##"}) {
      String text = mark + "Chapter One\nSome text.\n" + mark + "Chapter Two\nMore text.\n"
          + mark + "Chapter Three\nThe end.\n<" + mark + ">\n";
      DocReaderModel model = open(text);
      assertBookmarks(model.getBookmarks(), "Chapter One", 0,
          "Chapter Two", text.indexOf(mark + "Chapter Two"),
          "Chapter Three", text.indexOf(mark + "Chapter Three"));
      assertEquals(0, model.getCurrentLoc());
    }
  }

  @Test
  public void anEndMarkerOfMoreThanEightyCharactersMarksNothing() throws IOException {
    // Ninety characters, so the document must still open as valid but yield no bookmarks.
    String longMark = "0123456789".repeat(9);
    DocReaderModel model = open(longMark + " begins here.\nThe end.\n<" + longMark + ">");
    assertTrue(model.isValid());
    assertNull(model.getBookmarks().getBookmark(0));
  }
}
