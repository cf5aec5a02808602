import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

public class ViewBounds {

    public ViewBounds(TextWidget text) {
	setBounds(text,true);
    }
    /**
     * Recompute rows, width and estimated columns from the text widget;
     * reload the font metrics if the font changed.
     */
    public void setBounds(TextWidget text, boolean bFontChange) {
	if (bFontChange) {
	    Font myfont = text.getFont();
	    fm = Toolkit.getDefaultToolkit().getFontMetrics(myfont);
	    charWidths = fm.getWidths();
	}
	rows = text.getRows();
	// Leaves 15 pixels of width unused, for the border and the margin.
	hsize = text.getBounds().width - 15;
	String sample = "The truth will set you free";
	// The division is done in float, so the average character width keeps its fraction.
	float xdim = (float)fm.stringWidth(sample)/sample.length();
	// The estimate takes off 10 more columns as slack, since it works from an average width.
	estimatedColumns = (int)(hsize/xdim) - 10;
    }
    /**
     * Get the number of estimated Columns.
     */
    public final int getEstimatedColumns() {
	return estimatedColumns;
    }
    /**
     * Get the number of rows.
     */
    public final int getRows() {
	return rows;
    }
    /**
     * Get the width in pixels
     */
    public final int getWidth() {
	return hsize;
    }
    // Compute the width of the StringBuffer
    // Return true if it is less than current hsize
    public final boolean lineFits(StringBuffer line) {
        int width = 0;
	char c;
	for (int i = 0; i < line.length(); i++) {
	    c = line.charAt(i);
	    // Chars beyond the width table are measured as the width of 'm'.
	    if (c >= charWidths.length) {
		width += charWidths['m'];
	    } else {
		width += charWidths[c];
	    }
	}
	// Strict less-than: a line exactly as wide as hsize does not fit.
	return (width < hsize);
    }
    int estimatedColumns;
    int charWidths[];
    int rows;
    int hsize;
    FontMetrics fm;
}
