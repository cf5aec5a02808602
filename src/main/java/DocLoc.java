/**
 * A class to associate a record number and offset into a DOC. Used for keeping
 * track of search state.
 */
class DocLoc {
	public int record;
	public int offset;

	public DocLoc( int record, int offset ) {
		this.record = record;
        this.offset = offset;
	}
}
