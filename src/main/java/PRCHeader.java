import java.io.DataInput;
import java.io.IOException;

/**
 * This class reads in the header of a PRC file: the title, the
 * identifying codes and the number of record index structures in the file.
 * Record indexes are simply structures that say where a record is (but
 * do not have the length).
 * <p>
 * The <b>Sort Information Block</b> is a 4-byte long <tt>int</tt> that tells
 * where the "Sort Information Block" is.  If there is no such block, this
 * value is zero.
 * <p>
 * The <b>Multiple Categories</b> is an 4-byte long <tt>int</tt> that tells
 * where the "Categories" block is.  If there are no multiple categories, this
 * value is zero.
 * <p>
 * The <b>number of Record Interface Structures (RIS)</b> is a 2-byte,
 * unsigned short <tt>int</tt>.  Since it is unsigned, it may hold values from
 * 0 to 65535.
 */
class PRCHeader {

    /** Type of doc files. */
    private static final int DOC_TYPE = 1413830772; /* "TEXt" */
    /** Creator code of doc files. */
    private static final int DOC_CREATOR = 1380270436; /* "REAd" */
    /** Another creator code of doc files. */
    private static final int DOC_CREATOR2 = 1416381539;

    // PalmOS Header
    private String title;
    /** zero for now (unknown) */
    private int unknown[] = new int[3];
    private int time[] = new int[3];
    private int lastSync;
    /** offset to the "Sort Information Block" */
    private int ofsSort;
    /** offset to the "Multiple Categories (Apps)" block */
    private int ofsCategories;

    private int type;
    private int creator;
    private int numRecs;

    /**
     * Reads in the header from a PRC stream and gets the total
     * number of records, such that indices can be made.
     * @param data DataInput source
     * @exception IOException when an I/O error occurs
     */
    PRCHeader(final DataInput data)
        throws IOException
    {
        title=null;
        // read 32 bytes into bName
        byte[] bName = new byte[32];
        // The name field is a fixed 32 bytes, padded with nulls.
        data.readFully(bName);
        // set title the first null char found in bName
        for (int i=0; i < bName.length; i++) {
            if (bName[i]==0) {
                title = new String(bName, 0, i);
                break;
            }
        }
        // if no null char is found, convert entire byte array into title
        if (title == null) title = new String(bName, 0, bName.length);
        // Fields must be read in file order, since each read advances the stream. DataInput reads
        // ints big-endian.
        unknown[0] = data.readInt();
        time[0] = data.readInt();
        time[1] = data.readInt();
        time[2] = data.readInt();
        lastSync=data.readInt();
        ofsSort=data.readInt();
        ofsCategories = data.readInt();
        type    = data.readInt();
        creator = data.readInt();
        unknown[1] = data.readInt();
        unknown[2] = data.readInt();
        // Read unsigned so counts above 32767 stay positive. The header read is 32 + 11*4 + 2 = 78
        // bytes.
        numRecs = data.readUnsignedShort();
    }

    /** Returns title. */
    public String getTitle()
    {
        return title;
    }

    /** Returns number of records. */
    public int getNumRecs()
    {
        return numRecs;
    }

    /** Is the header from a doc file? */
    public boolean isDocFile()
    {
        // The type must match, and the creator may be either accepted value.
        return (type == DOC_TYPE &&
                (creator == DOC_CREATOR || creator == DOC_CREATOR2));
    }
}
