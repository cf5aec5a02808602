import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocRecordTest {

  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void decompressesLiteralRunsBackReferencesAndSpacePlusLetter() throws IOException {
    byte[] record = {
      0x03, 'a', 'b', 'c', // a literal run of three bytes
      'd', // copied as is
      (byte) 0x80, 0x20, // back 4, copy 3
      (byte) 0xc5 // a space and 'E'
    };
    // The story length of 9 equals the decoded length: "abcd", then the copied "abc", then a space
    // and "E".
    File file = TestDocs.write(dir.newFile(), "Rules", true, 9, new byte[][] {record});
    assertEquals("abcdabc E", TestDocs.read(file));
  }
}
