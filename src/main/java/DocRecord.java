import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A DocRecord may be decompressed with the decompress() method.
 * <br>
 * Technical details about the Doc compression format, handled per byte:
 * <ul>
 * <li><b>0x01-0x08:</b> The next <i>x</i> bytes will be copied literally
 * <li><b>0x00, 0x09-0x7f:</b> Copied as is
 * <li><b>0x80-0xbf:</b> Together with the next byte, a back reference: the
 *     lower 14 bits shifted right by 3 give the distance back in the output,
 *     and the lowest 3 bits plus 3 give the number of characters to copy.
 * <li><b>0xc0-0xff:</b> A space followed by this byte with its MSB cleared.
 * </ul>
 * <br><b>Decompression must be performed from the beginning of the record.</b>
 */
class DocRecord {

    /**
     * Low bits of a back reference holding the copy count minus 3.
     */
    private static final int COUNT_BITS = 3;

    private byte[] buf;
    private char[] text;
    private String decompText;
    private int recLen; // length of the record.
    private int numDBRecs; // number of records including both text
                          // and non-text records in this DB
    private int numRecs; // number of text records
    private int recNum;
    private boolean compressed;
    private RandomAccessFile raf;

    /**
     * Creates a DocRecord from a given RandomAccessFile.
     * @param raf RandomAccessFile to read from
     * @param recLen int which is the length of the DocRecord
     * @param numRecs int which is the number of text records
     * @param numDBRecs int which is the number of records in the doc
     * @param compressed boolean which is true if the text is compressed
     */
    public DocRecord(final RandomAccessFile raf, int recLen, int numRecs,
                     int numDBRecs, boolean compressed)
    {
        this.raf = raf;
        this.recLen = recLen;
        this.numRecs = numRecs;
        this.numDBRecs = numDBRecs;
        this.compressed = compressed;
        decompText = "";
        text = new char[8192];// for decompression
        buf = new byte[8192];// for decompression
    }

    /** Read a specific record, but don't scan through the entire document.
        @param recNum int record to read */
    public void read(final int recNum)
        throws IOException
    {
        // skip the file header to reach the record list entries
        raf.seek(86 + 8 * recNum);
        final int recPos = raf.readInt();

        // special case the last part of the file because we don't have
        // a next record index pointing at the end boundary
        if (recNum == numDBRecs-2) {
            recLen = (int)raf.length() - recPos;
        } else {
            raf.seek(86 + 8 * (recNum+1));
            final int recPos2 = raf.readInt();
            recLen = recPos2 - recPos;
        }

        // Checked before any buffer is sized. The long sum keeps a large offset plus length from
        // wrapping.
        if (recPos < 0 || recLen < 0 || (long)recPos + recLen > raf.length())
            throw new IOException("Invalid record " + recNum);
        // Buffers only grow and are reused across records.
        if (recLen > buf.length) buf = new byte[recLen];
        if (recLen > text.length) text = new char[recLen];

        raf.seek(recPos);
        raf.readFully(buf, 0, recLen);
        if (compressed) decompress();
        else {
            // Each uncompressed byte maps to one char from 0 to 255.
            for (int i=0; i<recLen; i++)
                text[i] = (char)(buf[i] & 0xff);
            decompText = new String(text, 0, recLen);
        }
        // Set once the text is in, so a failed read leaves the record it had.
        this.recNum = recNum;
    }

    /** Determine record length
        @param recNum int record to read */
    public void scan(final int recNum)
        throws IOException
    {
        // go to the record position marker for the given record
        raf.seek(86 + 8 * recNum);

        final int recPos = raf.readInt();// read 4 bytes

        // Using recPos, you may seek within the whole file to this record,
        // because it is an absolute location in the DOC.

        if (recNum == numDBRecs-2) {
            recLen = (int)raf.length() - recPos;
        } else {
            raf.seek(86 + 8 * (recNum+1));
            final int recPos2 = raf.readInt();
            recLen = recPos2 - recPos;
        }
    }

    /** Returns the decompressed text.  Will return decompressed text if
     * applicable. */
    public String getText()
    {
        return decompText;
    }

    /** Returns the current record number. */
    public int recordNumber()
    {
        return recNum;
    }

    /** Returns the decompressed text length.  Will return decompressed
     * text length if applicable. */
    public int textLength()
    {
        return decompText.length();
    }

    /** See above for documentation on the Doc compression format */
    void decompress() {
        char c;
        int o=0; // output counter
        int n,m;
        // Every write checks o against text.length, so output beyond the buffer is dropped.
        for(int i=0; i<recLen;) {
            c=(char)(buf[i++] & 0xff);

            // Counts 1-8 copy that many literal bytes, stopping early at the record end.
            if(c>0 && c<9) {
                while ((c--)>0 && i<recLen && o<text.length) {
                    text[o++]=(char)(buf[i++] & 0xff);
                } // for next (c--)> bytes
            } else if (c<0x80) {
                if (o<text.length) text[o++]=c;
            } else if (c>=0xc0) {
                // space plus character
                if (o+1<text.length) {
                    text[o++]=' ';
                    // c^0x80 clears the top bit: 0xc1 becomes 0x41.
                    text[o++]=(char)(c^0x80);
                }
            } else {
                // A lead byte with no second byte ends decoding.
                if (i>=recLen) break;
                // 10xxxxxx plus next byte: the lower 14 bits hold the
                // distance back (above the COUNT_BITS bits) and the count
                // (the lowest COUNT_BITS bits, plus 3)
                c<<=8; // shift up by a byte
                c+=buf[i++] & 0xff; // add next byte
                // Bytes 0x80 0x4B give 0x004B = 75. 75 >> 3 = 9 back, and 75 & 7 = 3, plus 3,
                // copies 6 chars.
                m=(c & 0x3fff) >> COUNT_BITS;// go back
                n=c & 7;
                for(n+=3;n-->0 && o<text.length;) {
                    // A distance reaching before this record's output yields spaces.
                    text[o]=(o-m>=0) ? text[o-m] : ' ';
                    o++;
                } // for next copy count

            } // else copy bytes back
        } // copy loop

        decompText = new String(text, 0, o);
    } // decompress

} // DocRecord
