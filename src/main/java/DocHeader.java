/*
 * Reads the 16-byte Doc header in field order (two unsigned shorts, a 4-byte length, two unsigned
 * shorts, a 4-byte spare), so the input must already sit at the header.
 */
import java.io.DataInput;
import java.io.IOException;

/*
 * The DOC header.
 */
class DocHeader {
    private int    version;     // 2: compressed
    private int    spare;
    private long   storyLen;
    private int    numRecs;
    private int    recSize;
    private long   spare2;

    public DocHeader(DataInput data) throws IOException {
        version = data.readUnsignedShort();
        spare = data.readUnsignedShort();
        // readInt is signed, so a length of 2^31 or more would come back negative.
        storyLen = data.readInt(); // Technically unsigned; assume < 2 GB
        numRecs = data.readUnsignedShort();
        recSize = data.readUnsignedShort();
        spare2 = data.readInt();
    }

    public boolean isCompressed() {
    	return version==2;
    }

    public int getVersion() {
    	return version;
    }

    public long getStoryLen() {
    	return storyLen;
    }

    public int getNumRecs() {
    	return numRecs;
    }

    public int getRecSize() {
    	return recSize;
    }
}
