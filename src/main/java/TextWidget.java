import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

// AWT util class for selecting character sequences

class TextWidget extends Component
    implements MouseListener, MouseMotionListener, ComponentListener
{
    public TextWidget() {

	// Note: for editable fields you'll need a KeyListener as well

	setForeground(Config.getTextAreaFG());
	setBackground(Config.getTextAreaBG());
	setFont(Config.getTextAreaFont());

	// Holds one String per line of the text; the newline characters themselves are never stored.
	lines = new Vector();

	addMouseListener(this);
	addMouseMotionListener(this);
	addComponentListener(this);
	dragging = false;
    }

    public final void setText(String text) {

	// Since components are accessed by the event thread
	// it should be OK to load text without synchronization as
	// long as setText is called at init time?

        int s = 0, e = 0;

	// Clears any earlier text so a second call replaces rather than appends.
	lines.setSize(0);
	e = text.indexOf('\n', s);

	while (e != -1) {
	    lines.addElement(text.substring(s, e));
	    s = e+1;
	    // A newline as the last character adds no empty trailing line.
	    if (s >= text.length()) {
		break;
	    }
	    e = text.indexOf('\n', s);
	}

	// If there is text without a newline, collect it

	if (s < text.length()) {
	    lines.addElement(text.substring(s));
	}

	repaint();
    }

    public final int getRows() {
	int hgt = getSize().height;
	int rows = hgt / fontHeight;
	// One row is held back from the count that fits, so a 100 pixel widget with 20 pixel lines
	// reports 4 rows, not 5.
	return ((rows > 0) ? rows - 1: rows);
    }

    public void setFont(Font f) {
	super.setFont(f);

	// Grab the height so that we can compute visible lines

	fontHeight = getFontMetrics(f).getHeight();

	// Get the font metrics so that we can compute visible columns of
	// lines

	fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
    }

    // Paint implements double-buffered drawing

    public void paint(Graphics g) {
	// The buffer is made lazily on first paint and remade in componentResized, so its size follows
	// the component.
	if (offScreenImage == null) {
	    Dimension d = getSize();
	    offScreenImage = createImage(d.width, d.height);
	    offScreenGraphics = offScreenImage.getGraphics();
	}

	// Clear the background
	Dimension d = getSize();
	offScreenGraphics.setColor(getBackground());
	offScreenGraphics.fillRect(0, 0, d.width, d.height);

	// Draw a border around the text widget

	offScreenGraphics.setColor(Color.black);
	offScreenGraphics.drawRect(0, 0, d.width-1, d.height-1);

	// Load the desired font and colors

	offScreenGraphics.setFont(getFont());
	offScreenGraphics.setColor(getForeground());

	// Write the text lines into the off screen image

	for (int i = 0; i < lines.size(); i++) {
	    // drawString takes a baseline, so line i sits at (i+1)*fontHeight; line 0 has its baseline
	    // at one font height.
	    int y = i*fontHeight + fontHeight;
	    String s = (String) lines.elementAt(i);
	    offScreenGraphics.drawString(s, LEFT_MARGIN, y);
	}

	// Copy the off screen image to the screen

	g.drawImage(offScreenImage, 0, 0, this);
    }

    // MouseListener interface

    public void mousePressed(MouseEvent e) {
	// With no lines, mouseRow would return -1, so presses on empty text do nothing.
	if (lines.size() == 0) {
	    return;
	}
	anchorRow = mouseRow(e.getY());
	anchorCol = mouseColumn(e.getX(), anchorRow);
	lastRow = anchorRow;
	lastCol = anchorCol;

	// Flip the anchor character
	flipH(anchorRow, anchorCol, anchorCol);
	dragging = true;
    }

    public void mouseReleased(MouseEvent e) {

	// Ignore button releases when no drag is in progress
	if (!dragging) {
	    return;
	}

	int curRow = mouseRow(e.getY());
	int curCol = mouseColumn(e.getX(), curRow);

	// Sort endpoints to determine box corners

	int startRow, startCol;
	int endRow, endCol;

	// Orders the two endpoints so that start always comes before end in reading order, whichever
	// way the drag went.
	if ((curRow > anchorRow) ||
	    (curRow == anchorRow && curCol > anchorCol)) {
	    // forward selection
	    startRow = anchorRow;
	    startCol = anchorCol;
	    endRow = curRow;
	    endCol = curCol;
	} else {
	    // reverse selection
	    startRow = curRow;
	    startCol = curCol;
	    endRow = anchorRow;
	    endCol = anchorCol;
	}

	// If the user clicked the mouse on a character without dragging
	// then clear and return

	if (curRow == anchorRow && curCol == anchorCol) {
	    dragging = false;
	    repaint();
	    requestFocus();
	    return;
	}

	// Collect the string spanned by the selection

	StringBuffer buff = new StringBuffer();
	String str = (String) lines.elementAt(startRow);

	if (startRow == endRow) {
	    // Endpoint is inclusive
	    endCol = (endCol >= str.length()) ? str.length() : endCol + 1;
	    buff.append(str.substring(startCol, endCol));
	} else {
	    buff.append(str.substring(startCol));
	    buff.append('\n');
	    for (int i = startRow + 1; i < endRow; i++) {
		buff.append((String) lines.elementAt(i));
		buff.append('\n');
	    }
	    str = (String) lines.elementAt(endRow);

	    // Endpoint is inclusive

	    endCol = endCol >= str.length() ? str.length() : endCol + 1;
	    buff.append(str.substring(0, endCol));
	}
	String selString = buff.toString();

	// Load into system clipboard
	StringSelection clipString = new StringSelection(selString);
	// A null owner means no notice is sent when another program takes over the clipboard.
	getToolkit().getSystemClipboard().setContents(clipString, null);

	// Clear and repaint

	dragging = false;
	// Painting from the buffer erases all XOR highlights, since flipH draws straight to the
	// screen.
	repaint();
	requestFocus();
    }

    // MouseMotionListener interface

    public void mouseDragged(MouseEvent e) {

	if (lines.size() == 0) {
	    return;
	}
	// Set here as well, so drags whose press was skipped still get a release handled.
	dragging = true;

	int curRow = mouseRow(e.getY());
	int curCol = mouseColumn(e.getX(), curRow);

	// Sort endpoints to determine box corners

	int startRow, startCol, endRow, endCol;
	boolean forward;

	if ((curRow > anchorRow) ||
	    (curRow == anchorRow && curCol > anchorCol)) {
	    // forward selection
	    forward = true;
	    startRow = anchorRow;
	    startCol = anchorCol;
	    endRow = curRow;
	    endCol = curCol;
	} else {
	    // reverse selection
	    forward = false;
	    startRow = curRow;
	    startCol = curCol;
	    endRow = anchorRow;
	    endCol = anchorCol;
	}

	// If the caret didn't move from the last position return
	if (curRow == lastRow && curCol == lastCol) {
	    return;
	}

	// If the caret moved up or down several rows flip the whole range

	if (lastRow > endRow) {
	    // up several rows
	    flipH(lastRow, 0, lastCol);

	    // Rows passed over while moving upward are flipped whole, except the anchor row, which is
	    // flipped only from the anchor to its end.
	    for (int y = lastRow-1; y >= endRow; y--) {
		String str = (String) lines.elementAt(y);

		if (y == anchorRow) {
		    flipH(y, anchorCol, str.length()-1);
		} else {
		    flipH(y, 0, str.length()-1);
		}
	    }
	} else if (lastRow < startRow) {
	    // down several rows
	    String str = (String) lines.elementAt(lastRow);
	    flipH(lastRow, lastCol, str.length()-1);

	    // Rows passed over while moving downward are flipped whole, except the anchor row, which
	    // is flipped only up to the anchor column.
	    for (int y = lastRow+1; y <= startRow; y++) {
		str = (String) lines.elementAt(y);

		if (y == anchorRow) {
		    flipH(y, 0, anchorCol);
		} else {
		    flipH(y, 0, str.length()-1);
		}
	    }
	} else if (lastRow == startRow && lastCol < startCol) {
	    // left
	    flipH(lastRow, lastCol, startCol-1);
	} else if (lastRow == endRow && lastCol > endCol) {
	    // right
	    flipH(lastRow, endCol+1, lastCol);
	}

	// Fill / unfill the area between the last position and the
	// cursor on the last row

	if (forward && endRow > lastRow && endRow > anchorRow) {
	    // forward selection, box extends below last row

	    int fillRow;
	    int startOfLine;

	    if (lastRow < anchorRow) {
		fillRow = anchorRow;
		startOfLine = anchorCol;
	    } else {
		fillRow = lastRow;

		// if another selection on row try to be smart

		if (lastRow == anchorRow && lastCol < anchorCol) {
		    startOfLine = anchorCol;
		} else {
		    startOfLine = lastCol + 1;
		}
	    }
	    String str = (String) lines.elementAt(fillRow);
	    flipH(fillRow, startOfLine, str.length()-1);

	    for (int y = fillRow + 1; y < endRow; y++) {
		str = (String) lines.elementAt(y);
		flipH(y, 0, str.length() - 1);
	    }
	} else if (!forward && startRow  < lastRow && startRow != anchorRow) {
	    // reverse selection, box extends abover last row

	    int fillRow;
	    if (lastRow > anchorRow) {
		fillRow = anchorRow;
	    } else {
		fillRow = lastRow;
	    }
	    int startOfLine;

	    if (fillRow == anchorRow && anchorCol < lastCol) {
		startOfLine = anchorCol;
	    } else {
		startOfLine = lastCol - 1;
	    }

	    if (fillRow == anchorRow && lastRow > anchorRow) {
		startOfLine = anchorCol;
	    }

	    String str;

	    flipH(fillRow, 0, startOfLine);
	    for (int y = fillRow - 1; y > startRow; y--) {
		str = (String) lines.elementAt(y);
		startOfLine = (y == anchorRow) ? anchorCol : (str.length()-1);
		flipH(y, 0, startOfLine);
	    }
	}

	// Fill / unfill the area between the last position and the
	// cursor on the current row

	if (forward) {

	    // forward selection

	    // Fill from end of previous

	    int startOfLine;

	    // When the row is unchanged, the fill starts after the last column, which is already
	    // highlighted.
	    if (curRow == lastRow) {
		startOfLine = lastCol+1;
	    } else {
		startOfLine = (curRow == anchorRow) ? anchorCol : 0;
	    }

	    flipH(curRow, startOfLine, curCol);
	} else {
	    // reverse selection
	    if (curRow == lastRow && curCol < lastCol) {
		flipH(curRow, curCol, lastCol-1);
	    } else if (curRow != lastRow && curRow == startRow) {
		// just started selection here

		String str = (String) lines.elementAt(startRow);
		int endOfLine;

		if (curRow == anchorRow) {
		    endOfLine = anchorCol;
		} else {
		    endOfLine = str.length()-1;
		}

		// use sticky modifications

		flipH(curRow, curCol, endOfLine);
	    }
	}

	// Update the last position
	lastRow = curRow;
	lastCol = curCol;
    }

    // XOR horiz line according as follows -
    //
    // 0: Background
    // 1: Foreground

    private void flipH(int y, int startX, int endX) {
	// Draws on the live screen and not the off-screen image, so any repaint removes these
	// highlights.
	Graphics g = getGraphics();
	g.setXORMode(getForeground());
	g.setColor(getBackground());

	int hgt = fontHeight;
	// Moves the band 5 pixels down from the row's top edge, a rough guess at where the glyphs sit
	// relative to their baseline.
	int up = 5;
	int top = y * hgt + up;

	startX = screenColumn(y, startX);
	// endX is inclusive, so the rectangle reaches the left edge of the next character.
	endX   = screenColumn(y, endX+1);
	int w = endX - startX;

	g.fillRect(startX, top, w, hgt);
	g.dispose();
    }

    // MouseListener interface

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
	setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

    public void mouseExited(MouseEvent e) {
	setCursor(Cursor.getDefaultCursor());
    }

    // MouseMotionListener interface

    public void mouseMoved(MouseEvent e) {
    }

    // ComponentListener interface

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
	// Rebuilt at the new size; paint then reuses it without checking its size.
	offScreenImage = createImage(getSize().width, getSize().height);
	offScreenGraphics = offScreenImage.getGraphics();
    }

    // Utility methods

    private int mouseRow(int y) {
	int row = y / fontHeight;
	// Y positions are clamped to the existing lines, so drags above or below the text still map to
	// the first or last line.
	return (row >= lines.size() ? lines.size() - 1:     // On last line
		(row >= 0 ? row : 0));                      // On first line
    }

    private int mouseColumn(int x, int row) {

	if (x < LEFT_MARGIN) {
	    return 0;
	}

	String line = (String) lines.elementAt(row);
	int tot = 0;
	int col = 0;
	int width = line.length();

	// Widths are added up until they pass x; the column that crosses x is the one under the mouse.
	while (tot < (x-LEFT_MARGIN) && col < width) {
	    tot += fm.charWidth(line.charAt(col++));
	}

	// A position past the line's end maps to the last character; on an empty line the result is 0.
	if (col >= width && col > 0) {
	    col = width-1;
	} else if (tot >= (x-LEFT_MARGIN)) {
	    col = ((col > 0) ? col - 1 : 0);
	} else {
	    col = 0;
	}
	return col;
    }

    private int screenColumn(int row, int col) {         // inverse
	String line = (String) lines.elementAt(row);
	// Columns past the end are clamped, so flipH with endX+1 on the last character gives the right
	// edge of the line.
	if (line.length() < col) {
	    col = line.length();
	}

	int tot = 0;
	for (int i = 0; i < col; i++) {
	    tot += fm.charWidth(line.charAt(i));
	}

	return tot + LEFT_MARGIN;
    }

    public boolean isFocusTraversable() {
	return true;
    }

    private final int LEFT_MARGIN = 5;
 
    private Vector lines;                                // Lines of text
    private int fontHeight;                              // Cached pixel height
    private FontMetrics fm;
    private int anchorRow, anchorCol;                    // mouse press loc
    private int lastRow, lastCol;                        // mouse drag loc
    private boolean dragging;                            // Drag in progress

    private Image offScreenImage;                        // Double-buffered gfx
    private Graphics offScreenGraphics;
}
