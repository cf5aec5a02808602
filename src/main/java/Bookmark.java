import java.io.Serializable;

/**
 * A bookmark: a name and the offset in the document that it marks.
 * BookmarkModel stores these in its bookmark file.
 */
class Bookmark implements Serializable {

  // The label shown in the bookmark list:
  String name;

  // Offset from the beginning of the document:
  int offset;

  /**
   * The offset is kept exactly as given; nothing here checks it against the document's length or
   * its sign.
   */
  public Bookmark(String name, int offset) {
    this.name = name;
    this.offset = offset;
  }

  /**
   * Stored bookmark files are read back with readObject, so changing this value makes existing
   * files fail to load.
   */
  static final long serialVersionUID = 1;

}
