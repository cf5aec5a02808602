import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes and reads small DOC files for the tests, and sizes a view as DocReaderCtrl does. */
class TestDocs {

  /** The bounds of a TextWidget of the given size, which DocReaderCtrl hands to its model. */
  static ViewBounds bounds(int width, int height) {
    Config.init("SansSerif", 10);
    TextWidget textArea = new TextWidget();
    textArea.setSize(width, height);
    return new ViewBounds(textArea);
  }

  /** Numbered paragraphs, then a last line "The end." with no LF. */
  static String paragraphs(int count) {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < count; i++) {
      text.append("Paragraph ").append(i).append(" has some words that fill up the line of the"
          + " reader nicely then antidisestablishmentarianism.\n");
    }
    return text.append("The end.").toString();
  }

  /** A DOC of the given text in 4096-character records, compressed with space-plus-letter bytes. */
  static File doc(File file, String title, String text, boolean compressed, byte[]... markers)
      throws IOException {
    // This rounds up, so 4097 characters make two records and empty text makes none.
    int numRecs = (text.length() + 4095) / 4096;
    byte[][] recs = new byte[numRecs][];
    for (int r = 0; r < numRecs; r++) {
      String part = text.substring(r * 4096, Math.min(text.length(), (r + 1) * 4096));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int i = 0; i < part.length(); i++) {
        char c = part.charAt(i);
        // A space followed by a byte from 0x40 to 0x7F becomes that byte with its high bit set;
        // for example, " E" becomes 0xC5. A pair split across two records is not joined.
        if (compressed && c == ' ' && i + 1 < part.length()
            && part.charAt(i + 1) >= 0x40 && part.charAt(i + 1) < 0x80) {
          // The pre-increment consumes the letter so it is not written a second time.
          out.write(part.charAt(++i) | 0x80);
        } else {
          // write keeps only the low eight bits of c.
          out.write(c);
        }
      }
      recs[r] = out.toByteArray();
    }
    return write(file, title, compressed, text.length(), recs, markers);
  }

  /** The text of a DOC file, read through a DocIterator. */
  static String read(File file) throws IOException {
    StringBuilder read = new StringBuilder();
    DocIterator iter = new DocIterator(file);
    for (char c = iter.first(); c != DocIterator.DONE; c = iter.next()) read.append(c);
    return read.toString();
  }

  /** A PRC marker record: a 16-byte name and the offset it marks. */
  static byte[] marker(String name, int offset) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // The name is padded with NULs and cut to exactly 16 bytes, so longer names are truncated.
    out.write((name + "\0".repeat(16)).getBytes("ISO-8859-1"), 0, 16);
    // The offset follows as a 4-byte big-endian int, which makes each marker record 20 bytes.
    out.writeInt(offset);
    return bytes.toByteArray();
  }

  /** Writes the PDB header, the DOC header record, the text records, then the marker records. */
  static File write(File file, String title, boolean compressed, int storyLen,
                    byte[][] textRecs, byte[]... markers) throws IOException {
    int numDBRecs = 1 + textRecs.length + markers.length;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // The title is padded with NULs and cut to 32 bytes.
    out.write((title + "\0".repeat(32)).getBytes("ISO-8859-1"), 0, 32);
    // These zero bytes bring the type and creator to offset 60.
    out.write(new byte[28]);
    out.writeBytes("TEXtREAd");
    out.write(new byte[8]);
    out.writeShort(numDBRecs);
    // The header takes 78 bytes, plus 8 per record entry, 2 gap bytes, and the 16-byte DOC header
    // record. With one text record and no markers, the DOC header sits at 96 and the text starts
    // at 112.
    int pos = 78 + 8 * numDBRecs + 2 + 16;
    out.writeInt(pos - 16);
    out.writeInt(0);
    for (byte[] rec : textRecs) {
      out.writeInt(pos);
      out.writeInt(0);
      pos += rec.length;
    }
    for (byte[] rec : markers) {
      out.writeInt(pos);
      out.writeInt(0);
      pos += rec.length;
    }
    // These are the two gap bytes after the record list, counted by the 2 in pos.
    out.writeShort(0);
    // The 16-byte DOC header record starts here: 2 marks compressed text, 1 marks plain.
    out.writeShort(compressed ? 2 : 1);
    out.writeShort(0);
    out.writeInt(storyLen);
    // Only the text records are counted; the marker records come after them.
    out.writeShort(textRecs.length);
    // The record size of 4096 matches how doc splits the text.
    out.writeShort(4096);
    out.writeInt(0);
    for (byte[] rec : textRecs) out.write(rec);
    for (byte[] rec : markers) out.write(rec);
    try (FileOutputStream fos = new FileOutputStream(file)) {
      fos.write(bytes.toByteArray());
    }
    return file;
  }
}
