import java.io.File;
import java.io.IOException;
import java.util.Observable;

/** The model for the document reader. */
public class DocReaderModel extends Observable {

    /** Current location. */
    private int loc;
    /** Last line location. */
    private int lastLineLoc;
    /** Last search location. */
    private int lastSeekLoc;

    /** Stack of word boundaries within the current line. */
    private IntStack prevBoundaries;
    /** Stack of line-breaking locations. */
    private IntStack prevBreaks;

    /** Is a valid document loaded? */
    private boolean isValid;
    /** Are the bookmarks currently being scanned? */
    private boolean scanning;

    /** Document iterator. */
    private DocIterator docIter;
    /** View bounds. */
    private ViewBounds viewBounds;

    /** Status message. */
    private String message;
    /** Text currently loaded. */
    private String text;

    /** Scratch space for the current line. */
    private StringBuffer line;
    /** Scratch space for lines. */
    private StringBuffer lines;

    /** Map of bookmarks. */
    private BookmarkModel bookmarks;

    /**
     * Loads a model utilizing the given bounds.
     * @param viewBounds ViewBounds do bound the reader
     */
    public DocReaderModel(final ViewBounds viewBounds)
    {
        this.viewBounds = viewBounds;
        isValid = false;
        message = "No file loaded";
        text = "";
        line = new StringBuffer(128);
        lines = new StringBuffer(8192);
        prevBoundaries = new IntStack(100);// there's no bound on the number
        prevBreaks = new IntStack(100);    // of mid-word line-breaks required
    }

    /** Returns map of bookmarks. */
    public BookmarkModel getBookmarks() { return bookmarks; }

    /**
     * Opens a file.
     * @param filepath String path of document to open
     */
    public void open(final String filepath)
    {
        try {
            // update uses this member, so set it to false first
            scanning = false;
            // save previous bookmarks
            if (bookmarks != null) bookmarks.save();

            // The previous bookmarks are saved before the new iterator is built. If the
            // constructor throws, bookmarks still refers to the old document while isValid turns
            // false.
            docIter = new DocIterator(new File(filepath));
            isValid = true;
            lastSeekLoc = 0;
            bookmarks = docIter.getBookmarks();
            bookmarks.setDocReaderModel(this);
            bookmarks.goCheckpoint();
            loadPage();
        } catch (IOException e) {
            isValid = false;
            message = "File open error: " + e.toString();
            update();
            return;
        }
        // Scanning runs after the first page is loaded, so any update during the scan shows the
        // "Scanning:" prefix over that page.
        if(!bookmarks.scanned()) {
            scanning = true;
            bookmarks.scan(docIter);
            scanning = false;
        }
        message = docIter.getTitle();
        update();
    }

    /**
     * Causes the document reader to go to a specified area in the document.
     * @param offset the offset from the beginning (in bytes)
     */
    public void setCurrentLoc(final int offset)
    {
        if (isValid) {
            loc = offset;
            loadPage();
        }
    }

    /** Moves the reader to the top of the document. */
    public void goTop()
    {
        if (isValid) {
            loc = 0;
            loadPage();
        }
    }

    /** Moves the reader to the bottom of the document. */
    public void goBottom()
    {
        if (isValid) {
            // Start at the last character and page back one screen so the final screen ends at the
            // document end. pageUp acts only when loc is above 0, and an empty text stays at 0.
            loc = Math.max(0, docIter.getEndIndex() - 1);
            pageUp();
            loadPage();
        }
    }

    /** Scrolls the display down by one line. */
    public void lineDown()
    {
        if (!isValid) return;

        // if there's only one line left, one can't go down any more.
        if (text.lastIndexOf('\n', text.length()-2) == -1) return;

        // Starting the search at length-2 ignores a trailing LF. Here the first displayed line is
        // dropped and the rest kept, so only one new line has to be formatted.
        int lfIdx = text.indexOf('\n');
        lines.setLength(0);
        lines.append(text.substring(lfIdx + 1));
        lines.append('\n');
        // skip to start of next line
        docIter.setIndex(lastLineLoc);
        goNextLine(line);
        int newLastLineLoc = docIter.getIndex();
        // if there's another line after this line, then append it
        if (newLastLineLoc < docIter.getEndIndex()) {
            lastLineLoc = newLastLineLoc;
            goNextLine(line);
            lines.append(line);
        }

        // cut out extra LF, or the end-of-text marker, at the end
        lfIdx = lines.length() - 1;
        if (lines.charAt(lfIdx) == '\n' || lines.charAt(lfIdx) == DocIterator.DONE)
            lines.setLength(lfIdx);
        text = lines.toString();

        // Advance loc past one formatted line. At the end of the document, loc stays where it is.
        docIter.setIndex(loc);
        goNextLine(line);
        if (docIter.getIndex() < docIter.getEndIndex()) {
            loc = docIter.getIndex();
        }
        update();
    }

    /** Scrolls the reader down by one screen. */
    public void pageDown()
    {
        if (isValid) {
            // if there's only one line left, don't bother
            if(text.lastIndexOf('\n', text.length()-2)==-1) return;
            loc = lastLineLoc;
            loadPage();
        }
    }

    /** Loads in lines from the file. */
    public void loadPage()
    {
        if (!isValid) return;

        // prevBOL ends as the start of the last row formatted. It becomes lastLineLoc, which
        // pageDown uses as the next top, so the last line of one page is the first line of the
        // next.
        int prevBOL = loc;
        int rows = viewBounds.getRows();
        docIter.setIndex(loc);
        lines.setLength(0);
        for (int i=0; i<rows; i++) {
            prevBOL = docIter.getIndex();
            goNextLine(line);
            lines.append(line);
            // check for the end-of-text marker at end of range
            int eol = lines.length()-1;
            // The end marker is copied in by goNextLine. It is turned into an LF so the final trim
            // below removes it like any other terminator.
            if (lines.charAt(eol) == DocIterator.DONE) {
                lines.setCharAt(eol, '\n');
                break;
            }
            // ensure that each line is LF terminated
            if (lines.charAt(eol) != '\n') lines.append('\n');
        }
        // Drops the last LF. This needs getRows() of at least 1, since with no rows, lines would
        // be empty.
        lines.setLength(lines.length()-1);
        text = lines.toString();
        lastLineLoc = prevBOL;
        // Keeps lastLineLoc inside the document so pageDown never starts at the end index.
        if (lastLineLoc == docIter.getEndIndex()) lastLineLoc--;

        update();
    }

    /** Scrolls the reader up by one line. */
    public void lineUp()
    {
        if (isValid && loc>0) {
            // step back one line, then redisplay from there
            docIter.setIndex(loc);
            // Without stored breaks, the previous line is recomputed from the LF before it.
            goPreviousLine(line, false);
            loc = docIter.getIndex();
            loadPage();
        }
    }

    /** Scrolls the reader up by one screenful. */
    public void pageUp()
    {
        if (isValid && loc>0) {
            // The current top becomes the last line of the new page.
            lastLineLoc = loc;
            // First, determine the start of the screen.
            docIter.setIndex(loc);

            // move past the line at the current location
            goNextLine(line);

            // go back the page
            lines.setLength(0);
            prevBreaks.empty(); // shouldn't be needed
            int rows = viewBounds.getRows();
            for (int i=0; i<rows; i++) {
                // The first call records every wrapped-line start in the paragraph. Later calls
                // pop those starts instead of rescanning back to the LF.
                goPreviousLine(line, true);
                lines.insert(0, line);
            }
            loc = docIter.getIndex();
            // Drop the trailing LF of the last inserted line.
            lines.setLength(lines.length()-1);
            text = lines.toString();
            if (loc == 0) loadPage();/* if we're at the very top, don't
                                 bother trying to use offsets from loc */
            update();
        }
    }

    /**
     * Searches for a pattern in this DocReaderModel.
     * @param pattern String which specifies the String to search for
     * @param caseInsensitive boolean which specifies if the case should be ignored or not
     */
    public boolean doSearch(final String pattern, final boolean caseInsensitive)
    {
        if (isValid && seek(pattern, caseInsensitive)) {
            // seek leaves docIter on the match start. loc then moves back to a line start at or
            // before the match, so the match shows near the top.
            lastSeekLoc = docIter.getIndex();
            goPreviousLine(line, false);
            loc = docIter.getIndex();
            loadPage();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Searches for another occurence of a pattern in the model
     * (on the forward direction).
     * @param pattern String which specifies the String to search for
     * @param caseInsensitive boolean which specifies if the case should be ignored or not
     */
    public boolean doSearchAgain(final String pattern, final boolean caseInsensitive)
    {
        // start one character after the last seek location
        int curLoc = loc;
        // If nothing more is found, loc is restored. doSearch does not reload on failure, so the
        // view stays unchanged.
        loc = lastSeekLoc + 1; // last ch doesn't matter
        if (!doSearch(pattern, caseInsensitive)) {
            loc = curLoc;   // restore old loc
            return false;
        } else {
            return true;
        }
    }

    /**
     * Boyer-Moore String searching algorithm, using the bad character
     * and good suffix heuristics.
     * @param pattern String which specifies the String to search for
     * @param caseInsensitive boolean which specifies if the capital and
     *                           lower case should be ignored
     * @return boolean which is true if the pattern was found, and false
     *                 if not
     */
    public boolean seek(String pattern, final boolean caseInsensitive)
    {
        // Only the pattern is upper-cased here. Each document char is upper-cased as it is read,
        // so both sides compare in upper case.
        if (caseInsensitive) pattern = pattern.toUpperCase();

        // A one-char pattern has no suffix to build a table from. Callers pass non-empty patterns.
        if (pattern.length() == 1) { // degenerate case
            docIter.setIndex(loc);
            return seekOneChar(pattern, caseInsensitive);
        }

        // Compute the good suffix heuristic: for each position, the shift
        // to an earlier occurrence of the suffix that follows it.
        final int patternLen = pattern.length();
        // Example for "ABAB": suffix "B" after i=2 recurs at 1, giving 2; "AB" after i=1 recurs at
        // 0, giving 2; "BAB" after i=0 does not recur, but it ends with the prefix "AB", giving
        // 4 - 2 = 2. Result: [2,2,2,0].
        int d2shifts[] = new int[patternLen];
        for (int i=patternLen-2; i>=0; i--) {
            // try to find an earlier occurrence of the suffix
            int idx = pattern.lastIndexOf(pattern.substring(i+1), i);
            if (idx >= 0) {
                d2shifts[i] = i + 1 - idx;
            } else {
                // else shift to the longest prefix of the pattern that ends the suffix
                int k = patternLen - i - 2;
                while (k > 0 && !pattern.endsWith(pattern.substring(0, k))) k--;
                d2shifts[i] = patternLen - k;
            }
        }
        // Never read, because the good-suffix step runs only when i < patternLen-1.
        d2shifts[patternLen-1] = 0;

        char ch='\0';
        int seekLoc = loc;
        int nshift=0;
        while (true) {
            // try match
            int i;
            // Compare right to left. A full match leaves i at -1.
            for (i=patternLen-1; i>=0; i--) {
                try {
                    // Running past the end either throws or returns the end marker. Both mean not
                    // found, and docIter is put back at loc.
                    ch = docIter.setIndex(seekLoc + i);
                } catch (IllegalArgumentException e) {
                    docIter.setIndex(loc);
                    return false;
                }
                if (ch == DocIterator.DONE) {
                    docIter.setIndex(loc);
                    return false;
                }
                if (caseInsensitive) ch = Character.toUpperCase(ch);
                if (ch != pattern.charAt(i)) break;
            }
            if (i < 0) {
                loc = seekLoc;
                docIter.setIndex(loc);
                return true;
            }

            // bad character heuristic
            // find last occurrence of the bad character in the pattern
            nshift = pattern.lastIndexOf(ch,i);
            // make sure the bad character is ahead of the current char
            if (nshift == -1) {
                // The char is absent from pattern[0..i], so move the pattern wholly past it.
                nshift = i+1;
            } else {
                nshift = i - nshift;
            }

            // shift according to good suffix heuristic
            if (i < patternLen-1) {
                // The good-suffix shift applies only once at least one char has matched. The
                // larger of the two shifts is taken.
                nshift = nshift > d2shifts[i] ? nshift : d2shifts[i];
            }
            seekLoc += nshift;

            // match attempt failed -- shift
            try {
                docIter.setIndex(seekLoc);
            } catch (IllegalArgumentException e) {
                docIter.setIndex(loc);
                return false;
            }
        }
    }

    /** Degenerate case: search for a single character. */
    private boolean seekOneChar(final String pattern, final boolean caseInsensitive)
    {
        // Scans from docIter's current position, which seek sets to loc. On success loc and
        // docIter are left on the match, and doSearch reads it from there.
        char searchCh = pattern.charAt(0);
        char ch = docIter.current();
        if (caseInsensitive) ch = Character.toUpperCase(ch);
        while (ch != searchCh && ch != DocIterator.DONE) {
            ch = docIter.next();
            if (caseInsensitive) ch = Character.toUpperCase(ch);
        }
        if (ch == DocIterator.DONE) {
            docIter.setIndex(loc);
            return false;
        }
        loc = docIter.getIndex();
        return true;
    }

    /**
     * Get the previous line of text within the current paragraph.
     * @param line StringBuffer to write the line of text into
     * @param useStoredBreaks boolean which specifies if pre-computed
     *                                  line-breaks should be used
     */
    private void goPreviousLine(final StringBuffer line,
                                final boolean useStoredBreaks)
    {
        // Stored breaks are line starts pushed by an earlier call in the same paragraph. Popping
        // one replays that line without rescanning.
        if (useStoredBreaks && !prevBreaks.isEmpty()) {
            int newLoc = prevBreaks.pop();
            docIter.setIndex(newLoc);
            goNextLine(line);
            // ensure that each line is LF terminated
            if (line.length()>0 && line.charAt(line.length()-1) != '\n') {
                line.append('\n');
            }
            docIter.setIndex(newLoc);
            return;
        }
        line.setLength(0);

        int curLoc = docIter.getIndex();
        // The first step lands on the char before the current line start, usually its LF. That LF
        // must be passed so the scan finds the LF before it.
        docIter.previous();
        char ch=docIter.previous();
        // go back to last newline or beginning of buffer
        while (ch != '\n' && ch != DocIterator.DONE) {
            ch = docIter.previous();
        }

        // if LF, we moved back one too many
        if (ch == '\n') docIter.next();

        int prevLineLoc = docIter.getIndex();

        // go forward until we can finally go backward one previous line
        while (docIter.getIndex() < curLoc) {
            prevLineLoc = docIter.getIndex();
            if (useStoredBreaks) prevBreaks.push(prevLineLoc);
            goNextLine(line);
        }
        // ensure that each line is LF terminated
        if (line.length()>0 && line.charAt(line.length()-1) != '\n') {
            line.append('\n');
        }
        docIter.setIndex(prevLineLoc);

        // The top entry is prevLineLoc itself, the line just returned, so only earlier lines
        // remain for the next call.
        if (useStoredBreaks && !prevBreaks.isEmpty()) prevBreaks.pop();
    }

    /**
     * Get the next line of text within the current paragraph.
     * @param line StringBuffer to write the line of text into
     */
    private void goNextLine(final StringBuffer line)
    {
        // Fast copy of up to estCols chars, then word-by-word growth while lineFits, then trim
        // until it fits. Leaves docIter at the next line start.
        int estCols = viewBounds.getEstimatedColumns();
        line.setLength(0);
        int bol = docIter.getIndex(); // beginning of line

        prevBoundaries.empty();
        char ch = docIter.current();
        line.append(ch);
        int i;
        for (i=0; i<estCols; i++) {
            // if beginning of new word, push to our stack of previous bounds
            if (ch == ' ' || ch == '\t') {
                prevBoundaries.push(docIter.getIndex());
            }
            // The LF or end marker stays in line, and docIter moves past it.
            if (ch == '\n' || ch == DocIterator.DONE) {
                docIter.next();
                break;
            }
            ch = docIter.next();
            line.append(ch);
        }

        // test endline separately so that we don't have to check each time
        if (i == estCols) {
            // '\0' makes the inner loop read at least one char before testing for a boundary.
            ch = '\0';
            grow: while (viewBounds.lineFits(line)) {
                while (ch != ' ' && ch != '\t') {
                    ch = docIter.next();
                    line.append(ch);
                    if (ch == ' ' || ch == '\t')
                        prevBoundaries.push(docIter.getIndex());
                    if (ch == '\n' || ch == DocIterator.DONE) {
                        // if we went to a line break, need to advance here, then trim
                        docIter.next();
                        break grow;
                    }
                }
                ch = '\0';
            }
        }

        while (!viewBounds.lineFits(line)) {
            if (prevBoundaries.isEmpty()) {
                // reached a word with no breaks -- try to break in the
                // middle of the word.  this sets up all the details
                // correctly for the next call to this method.  The end marker
                // stands at no index of its own, so dropping it leaves docIter.
                if (line.charAt(line.length()-1) != DocIterator.DONE) docIter.previous();
                // Mid-word break: the line loses its last char and docIter steps back, so the next
                // line starts with that char.
                line.setLength(line.length()-1);
                continue;
            }
            // Cut just before the space and resume after it, so the space is dropped at the wrap.
            final int prevBoundary = prevBoundaries.pop();
            docIter.setIndex(prevBoundary+1);
            line.setLength(prevBoundary - bol);
        }
    }

    /** Tell observer that something's changes. */
    private void update()
    {
        // The percentage is computed in float: loc 2500 of 10000 gives 25.
        if (isValid) {
            // show a status message based on the % position in the document
            message = docIter.getTitle() + " ("
                + ((int)((float)loc/docIter.getEndIndex()*100)) + "%)";
            if (scanning) message = "Scanning: " + message;
        }
        // Observers are told even without a document, so a failed open shows its message.
        setChanged();
        notifyObservers();
    }

    /** Returns the text in a String. */
    public String getText()
    {
        return text;
    }

    /**
     * Sets the message string. Used mainly for error messages.
     * @param message String message
     */
    public void setMessage(final String message)
    {
        this.message = message;
    }

    /** Returns the status message. */
    public String getMessage()
    {
        return message;
    }

    /** Returns the current location. */
    public int getCurrentLoc()
    {
        return loc;
    }

    /** Returns the end point. */
    public int getEndLoc()
    {
        return docIter.getEndIndex();
    }

    /** Is a valid document opened? */
    public boolean isValid()
    {
        return isValid;
    }
}
