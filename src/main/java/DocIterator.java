import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.RandomAccessFile;
import java.text.CharacterIterator;

/*
 * An iterator for a PRC-format document.
 */
public class DocIterator implements CharacterIterator {
    private BookmarkModel bookmarks;
    private int     index;
    private int     currentOffset;
    private String  title; // The doc's title
    private String  text; // The text we are pointing to
    private boolean compressed;
    private long    textLength;
    private int     numRecs;
    private int     numPRCRecs;
    private int     recSize;
    private int     firstRecLoc;
    private File  file; // The file
    private RandomAccessFile raf;
    private DocRecord docRecord; // The current record
    private DocRecord otherRecord; // Another record
    private int[] recordLengths;

    /*
     * Open a RandomAccessFile on the data file, read the headers, and
     * initialize the positions.
     */
    public DocIterator(File file) throws IOException {
        this.file = file;
	    this.raf = new RandomAccessFile(file, "r");

        PRCHeader prcHeader = new PRCHeader(this.raf);
        if (!prcHeader.isDocFile()) {
            this.raf.close();
            throw new IOException("Not a Doc file");
        }

        this.numPRCRecs = prcHeader.getNumRecs();

        // After the PRC header the stream is at the first record entry, whose first int is the
        // offset of the DOC header.
        int docHeaderLoc = raf.readInt();

        raf.seek(docHeaderLoc);

        DocHeader docHeader = new DocHeader(this.raf);
        this.title = prcHeader.getTitle();
        this.compressed = docHeader.isCompressed();
        this.numRecs = docHeader.getNumRecs();
        this.recSize = docHeader.getRecSize();
        this.index = 0;
        this.textLength = 0;
 
        this.docRecord = new DocRecord(this.raf,
            this.recSize, this.numRecs, this.numPRCRecs, this.compressed);

        // Load the bookmarks object if we've been here before:
        if( loadBookmarks() ) {
          // Stored lengths save decompressing every record, but the array must have at least
          // numRecs entries or this loop throws.
          this.recordLengths = bookmarks.getRecordLengths();
				  for (int i=0; i<numRecs; i++) {
            this.textLength += recordLengths[i];		  	
				  }
        } else {
          this.recordLengths = new int[numRecs];
				  for (int i=0; i<numRecs; i++) {
            // Without stored lengths, each text record is read once only to measure its length.
            this.docRecord.read(i);
            recordLengths[i] = this.docRecord.textLength();
            this.textLength += recordLengths[i];		  	
				  }
          this.bookmarks.setRecordLengths(recordLengths);
        }

        this.currentOffset = 0;
        this.docRecord.read(0); // Should be at beginning of doc
        this.text = this.docRecord.getText();
        // Preload a second record:
        this.otherRecord = new DocRecord(this.raf,
            this.recSize, this.numRecs, this.numPRCRecs, this.compressed);
        // For a single-record document both buffers hold record 0.
        this.otherRecord.read((this.numRecs>1?1:0));
    }

    public String getTitle() {
      return title;
    }

	public int getNumRecords() {
		return this.numRecs;
	}

    /******************************************************************
     *
     * Implement the CharacterIterator methods:
     *
     ******************************************************************/

    public final char first() {
		setIndex(getBeginIndex());
		return current();
    }

    public final char last() {
		// An empty text has no last char, so it goes to the end index.
		setIndex(Math.max(getBeginIndex(), getEndIndex() - 1));
		return current();
    }

    public final char current() {
		// An index outside 0 to the end gives DONE, which covers an empty text.
		if (index < getBeginIndex() || getEndIndex()-1 < index) {
		    return DONE;
		}
	    return text.charAt(currentOffset);
    }

    public final char next() {
        if (index+1 >= getEndIndex()) {
            index = getEndIndex();
            return DONE;
        }
        this.setIndex(index+1);
		return current();
    }

    public final char previous() {
        if (index-1 < getBeginIndex()) {
            index = getBeginIndex();
            return DONE;
        }
        this.setIndex(index-1);
		return current();
    }

    public final char setIndex(int position) {

        if (position < getBeginIndex() || getEndIndex() < position) {
            throw new IllegalArgumentException();
        }
        // The end index holds no char: it gives DONE.
        if (position == getEndIndex()) {
            this.index = position;
            return DONE;
        }
        int i;
        try {
            // Set docRecord to contain current record
            int subtotal = 0;
            // The loop stops at the first record whose running total passes position. With lengths
            // 4096 and 4096, position 5000 gives i = 2, so it goes to record 1 at offset 5000 -
            // 4096 = 904.
            for (i=0; position>subtotal - 1; i++) {
                subtotal += recordLengths[i];
            }
            // Record numbers start at 0, one below the count of lengths summed.
            goRecord(i - 1);

            // calculate offset
            this.index = position;
            this.currentOffset = position - (subtotal - recordLengths[i-1]);
        } catch (IOException e) {
            System.out.println("Caught Exception: " + e);
            e.printStackTrace();
            // The index stays where it was; a failed move reads as no char.
            return DONE;
        }
		return current();
    }

    public final int getBeginIndex() {
		return 0;
    }

    public final int getEndIndex() {
		return (int)this.textLength;
    }

    public final int getIndex() {
		return this.index;
    }

    /**
     * A clone reopens the file and rebuilds its state; if that fails it returns null.
     */
    public final Object clone() {
        System.out.println("Cloned !");
        try {
            DocIterator di = new DocIterator(this.file);
            di.setIndex(this.getIndex());
            return di;
        } catch (IOException e) {
            System.out.println("Caught Exception: " + e);
            e.printStackTrace();
        }
        return null;
    }

    public void goRecord(int record) throws IOException {
        if (this.docRecord.recordNumber()!=record) {
            // The two buffers work as a small cache: a hit swaps them, and a miss reloads the
            // older buffer.
            if (this.otherRecord.recordNumber()==record) {
                DocRecord temp = this.docRecord;
                this.docRecord = this.otherRecord;
                this.otherRecord = temp;
            } else {
                // switch pointers, then load the record
                DocRecord temp = this.docRecord;
                this.docRecord = this.otherRecord;
                this.otherRecord = temp;
    
                this.docRecord.read(record);
            }
        }
        this.text = this.docRecord.getText();
    }

    /**
     * Get a reference to this doc's bookmark file.
     * @return A BookmarkModel object with the current doc's bookmarks.
     */
    public BookmarkModel getBookmarks() {
      return(this.bookmarks);
    }

    public RandomAccessFile getDocFile() {
      return(this.raf);
    }

    public int getNumTextRecs() {
      return(this.numRecs);
    }

    public int getNumPRCRecs() {
      return(this.numPRCRecs);
    }

    public boolean isCompressed() {
      return(this.compressed);
    }

  /**
   * Create the path to the bookmark file. 
   * For a .prc or .pdb file this is the same path with the
   * extension replaced by .bmk.
   * Failing that, just append '.bmk' to whatever was passed.
   * If the file can't be read, a new empty bookmark model is
   * created instead.
   */
  private boolean loadBookmarks() {
    String docPath = this.file.getAbsolutePath();
    int endIdx;

    // Swap the last three characters, if it looks like a .prc or .pdb file:
    StringBuffer bmkPath = new StringBuffer(docPath);
    if( docPath.endsWith(".prc") || docPath.endsWith(".pdb") ) {
      endIdx = bmkPath.length();
      bmkPath.setCharAt(--endIdx, 'k');
      bmkPath.setCharAt(--endIdx, 'm');
      bmkPath.setCharAt(--endIdx, 'b');
    } else {
      bmkPath.append(".bmk");
    }

    // If a bookmark file already exists, load it in:
    try (FileInputStream fis = new FileInputStream(bmkPath.toString())) {
      ObjectInputStream ois = new ObjectInputStream(fis) {
        protected Class resolveClass(ObjectStreamClass desc)
            throws IOException, ClassNotFoundException {
          // Only the listed classes can be rebuilt from the file, and any other class stops the
          // read.
          if( !isBookmarkClass(desc.getName()) ) {
            throw new InvalidClassException(desc.getName(),
                "Unexpected class in bookmark file");
          }
          return super.resolveClass(desc);
        }

        protected Class resolveProxyClass(String[] interfaces)
            throws IOException, ClassNotFoundException {
          throw new InvalidClassException("Unexpected proxy in bookmark file");
        }
      };
      // Any failure, including a missing file, falls through to a new empty model stored at the
      // same path.
      this.bookmarks = (BookmarkModel)ois.readObject();
      ois.close();
      return true; // succeeded
    }
    catch(Exception e) {
      // There was a problem in reading the doc's bookmark file,
      //  so create a new one:
      this.bookmarks = new BookmarkModel(new File(bmkPath.toString()));
      return false; // failed
    } 
  }

  /**
   * The classes that make up a stored BookmarkModel.
   */
  private static boolean isBookmarkClass(String name) {
    // Both array classes are listed because a stored BookmarkModel holds an int[] for the record
    // lengths and a Vector, whose contents are an Object[].
    return name.equals(BookmarkModel.class.getName())
        || name.equals(Bookmark.class.getName())
        || name.equals(File.class.getName())
        || name.equals(java.util.Vector.class.getName())
        || name.equals(String.class.getName())
        || name.equals(int[].class.getName())
        || name.equals(Object[].class.getName());
  }

}
