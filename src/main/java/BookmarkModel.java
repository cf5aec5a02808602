import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Observable;
import java.util.Vector;

/**
 * A Bookmark maintainer.  The Bookmarks class keeps track of
 * all bookmarks for a document reader.  It allows the user to add
 * and remove bookmarks.
 *
 */
class BookmarkModel extends Observable implements Serializable {

  // Reference to the main model:
  private transient DocReaderModel docReaderModel;

  // File to store bookmarks:
  private File file;

  // Bookmark list:
  private Vector bookmarks;

  // Index of last known reading location:
  private int checkpoint;

  // Have we scanned PRC created Bookmarks:
  private boolean scanned;

  // The record lengths:
  private int[] recordLengths;

  /**
   * Construct a new, empty Bookmarks object.
   *
   * @param file The file to store bookmarks in.
   */
  public BookmarkModel(File file) {
    this.file = file;
    this.bookmarks = new Vector();
    this.checkpoint = 0;
    this.scanned = false;
  }

public void setDocReaderModel(DocReaderModel docReaderModel) {
  this.docReaderModel = docReaderModel;
}

  /**
   * Add a bookmark (title,offset), where offset is where the doc is
   *  displaying right now.
   * @param name The label for this bookmark.
   */
  public void addBookmark(String name) {
    // The bookmark takes the current reading location, so it marks what is on screen now.
    bookmarks.addElement(new Bookmark(name, docReaderModel.getCurrentLoc()));
    setChanged();
    notifyObservers();  // View: update your list of bookmarks
  }

public void setRecordLengths(int[] recordLengths) {
  this.recordLengths = recordLengths;
}

public int[] getRecordLengths() {
  return recordLengths;
}

  /**
   * Delete a bookmark.
   * @param idx index of the bookmark to delete. The bookmark at this
   *   index is removed from the list.
   */
  public void deleteBookmark(int idx) {
    try {
      // An index of -1 (no selection) or past the end throws here and is ignored, and in that case
      // observers are not notified.
      bookmarks.removeElementAt(idx);
      setChanged();
      notifyObservers();  // View: update your list of bookmarks
    }
    catch(ArrayIndexOutOfBoundsException e) {}
  }

  /**
   * Retrieve the bookmark label and offset at the specified index.
   * @param idx Index of the bookmark to retrieve
   */
  public Bookmark getBookmark(int idx) {
    try {
      // Returns null for any index outside the list; BookmarkView relies on that null to stop its
      // listing loop.
      return(Bookmark)bookmarks.elementAt(idx);
    }
    catch(ArrayIndexOutOfBoundsException e) {}
    return null; // No bookmark at this index.
  }

  /**
   * Return to the last reading location in the document.
   */
  public void goCheckpoint() {
    docReaderModel.setCurrentLoc(checkpoint);        
  }

  /**
   * Move the document to a bookmark's offset. Does nothing if there
   * is no bookmark at the index.
   * @param idx Index of the bookmark to go to.
   */
  public void goBookmark(int idx) {
    Bookmark bookmark;
    try {
      bookmark = (Bookmark)bookmarks.elementAt(idx);
    }
    catch (ArrayIndexOutOfBoundsException e) {
      return;
    }

    docReaderModel.setCurrentLoc(bookmark.offset);
  }

  /**
   * The Control notifies this method when it needs to update its view.
   */
  public void update() {
    setChanged();
    notifyObservers(); // View: update your list of bookmarks
  }

/**
 * Save the file.
 */
public boolean save() {
  // The file is closed whether or not the write succeeds.
  try (FileOutputStream fos = new FileOutputStream(file)) {
    // The reading location is captured just before writing, so the saved file also records where
    // reading stopped.
    checkpoint = docReaderModel.getCurrentLoc();
    ObjectOutputStream oos = new ObjectOutputStream(fos);
    // This writes the whole model, including the record lengths; the DocReaderModel link is
    // transient and is not stored.
    oos.writeObject(this);
    oos.flush();
    oos.close();
    return true;
  }
    catch(IOException e) {
      System.out.println("Oops: "+ e.toString());
      return false;
    }
  }

  /**
   * Has this doc been scanned for PRC Bookmarks yet?
   */
  public boolean scanned( ) {
    return(this.scanned);
  }

  /**
   * See if the current doc was converted from PDB via PRC, and if so,
   * set up a bookmark for each Marker entry:
   * @return <i>true</i> if PRC Markers were found, <i>false</i> otherwise
   */
  private boolean scanCreatedBookmarks(DocIterator docIter) {
    StringBuffer label = new StringBuffer();
    byte[] buf = new byte[18];
    int i, j, bmkPos;

    int numRecs = docIter.getNumTextRecs();
    int numPRCRecs = docIter.getNumPRCRecs();
    RandomAccessFile raf = docIter.getDocFile();

    // Is there any Marker information?
    if( (numPRCRecs - numRecs) < 2 ) {
      return(false);
    }

    // Build a bookmark for each PRC marker:
    try {
      // Markers start at the offset of the numRecs'th entry in the Table
      //  of Contents:
      for( i = numRecs; i < numPRCRecs-1; i++ ) {
        // Walk through the TOC. Read the name and offset of each marker:
        label.setLength(0);
        // Each TOC entry is 8 bytes and the table starts at byte 86, so entry 3 is at 86 + 24 =
        // 110.
        raf.seek(86 + (8*i));            // Move to Table of Contents entry
        int recPos = raf.readInt();    // Retrieve offset
        raf.seek(recPos);              // Move to resource entry
        raf.readFully(buf, 0, 16);     // Get resource name
        // Put the name into a StringBuffer and stop at the null terminator:
        for( j = 0; j < 16 && buf[j] != (byte)0; j++ ) {
          // Masking with 0xff reads each byte as 0-255 rather than a negative char.
          label.append((char)(buf[j] & 0x00ff));
        }
        // Reading the 16 name bytes leaves the file at the marker's text offset.
        bmkPos = raf.readInt(); // Offset is the 2nd entry in the resource
        bookmarks.addElement(new Bookmark(label.toString(), bmkPos));
      }
    }
    catch(IOException e) {
      // An I/O error leaves any markers already added in the list, but scanned stays false.
      return(false);
    }

    // If we get here, all is well:
    scanned = true;
    return(true);
  }

  /**
   * Create bookmarks for the document. PRC created markers are used
   * if present. Otherwise the end of the doc is checked for a marker
   * of the form '<str>', and each occurrence of 'str' before it
   * becomes a bookmark:
   *  Start the search at the very top of the doc
   *  Search for all 'str's, and for each of them:
   *   get the following characters
   *   truncate them (either to 80 chars, or at a newline, whichever comes first)
   *   create the bookmark entry 
   *  Return to the top of the doc
   *  Set the flag saying we've scanned for these things
   */
  public void scan(DocIterator docIter) {
    // See if this doc was created via PRC. If so, a bookmark
    //  for each Marker was already established - there's no work to do now:
    if( scanCreatedBookmarks(docIter) ) {
      return;
    }

    // This doc wasn't converted via PRC, and so may have some
    //  embedded "<...>" bookmarkers.
    int charsSearched = 0;
    char ch;

    // Find the end of something of the form 'xyz>'  :
    ch = docIter.last();
    // Only trailing whitespace is skipped, up to 80 characters, to reach a final '>'.
    while( ch != '>' 
       && Character.isWhitespace(ch)
       && charsSearched < 80
       && docIter.getIndex() > docIter.getBeginIndex()
    ) {
      ch = docIter.previous();
      charsSearched++;
    }

    // If we didn't find a '>', there's no marker:
    if( ch != '>' ) {
      return;
    }

    // Collect the marker text, up to the preceding '<':
    charsSearched = 0;
    StringBuffer marker = new StringBuffer();

    ch = docIter.previous();
    while( ch != '<' && charsSearched < 80 && ch != DocIterator.DONE ) {
      marker.insert(0, ch); // Save current char
      ch = docIter.previous();   // Move left one char
      charsSearched++;
    }

    // Make sure we found the '<':
    if( ch != '<' ) {
      return;
    }

    int found = 0;
    // previous() left the index on '<', so the marker string starts one character later.
    int markerLoc = docIter.getIndex() + 1;
    String markerStr = marker.toString();
    docReaderModel.goTop(); // Return to top of document

    // Search until markerStr can't be found before the marker
    //  at the end, or until we find 50 entries:
    while( docReaderModel.seek(markerStr, false) 
        && docReaderModel.getCurrentLoc() < markerLoc 
        && found < 50
         ) {
      docReaderModel.setCurrentLoc(docIter.getIndex());
      String curText = docReaderModel.getText();
      int i;
      for( i = 0; 
            i < 80 && i < curText.length() && curText.charAt(i) != '\n'; 
               i++ 
             ){}
      // The label is the rest of the line after markerStr, at most 80 characters from the match;
      // it is empty where the shown line ends within markerStr.
      addBookmark(curText.substring(Math.min(markerStr.length(), i), i));
      // Moving down a line keeps the next seek from finding the same occurrence again.
      docReaderModel.lineDown();
      found++;
    } // ... While we find a marker string: keep looking
    
    // This'll put us back to the top:
    docReaderModel.goTop(); 
    // We're finally finished!
    scanned = true;
  } // ... Method scan

  /**
   * Stored bookmark files are read back with readObject, so changing this value makes existing
   * files fail to load.
   */
  static final long serialVersionUID = 1;

}
