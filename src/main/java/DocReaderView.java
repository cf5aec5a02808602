import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.util.Observable;
import java.util.Observer;

/** The view portion of the document reader. */
public class DocReaderView extends Frame implements Observer {
    Button searchButton, openButton, bmkButton;
    Button topButton, bottomButton, quitButton;
    Scrollbar scrollbar;
    TextWidget textArea;
    StringBuffer buffer;
    Label statusLine;
    ViewBounds viewBounds;

    /**
     * Loads a text displayer controlled by a given controller.
     * @param controller DocReaderCtrl the controller that controls this
     *                                         text displayer
     */
    public DocReaderView(final DocReaderCtrl controller)
    {
        // init border layout for whole window
        setLayout(new BorderLayout());

        Panel buttonPanel;
        // init grid layout for buttons
        buttonPanel = new Panel(new GridLayout(2, 3));
        // make a smaller font for the buttons
        buttonPanel.setFont(new Font("SansSerif", Font.PLAIN, 10));

        /* --------------- Toolbar -------------- */
        openButton = createAddButton("Open", controller, buttonPanel);
        searchButton = createAddButton("Search", controller, buttonPanel);
        bmkButton = createAddButton("Bookmarks", controller, buttonPanel);
        topButton = createAddButton("Top", controller, buttonPanel);
        bottomButton = createAddButton("Bottom", controller, buttonPanel);
        quitButton = createAddButton("Quit", controller, buttonPanel);

        add(buttonPanel, BorderLayout.NORTH);

        /* --------------- Text Area -------------- */
        textArea = new TextWidget();
        // The controller gets keys from the text area and from every button, so keys work
        // whichever one has focus.
        textArea.addKeyListener(controller);
        add(textArea, BorderLayout.CENTER);

        /* --------------- Status line -------------- */
        // status label
        statusLine = new Label(" Written by Alex Sample, "+
                               "ported by Jordan Example");
        statusLine.setFont(new Font("SansSerif", Font.PLAIN, 10));
        add(statusLine, BorderLayout.SOUTH);

        /* --------------- Scrollbar -------------- */
        scrollbar = new Scrollbar(Scrollbar.VERTICAL);
        scrollbar.addAdjustmentListener(controller);
        add(scrollbar, BorderLayout.EAST);

        setTitle("Doc Reader for iPAQ");
        setSize(240, 320);        // make it PDA-sized
        setLocation(0, 0);
        addComponentListener(controller);
        viewBounds = new ViewBounds(textArea);
    }

    /* Paints the frame, then updates only the visible TextWidget children
       that intersect the clip area, to reduce flickering. */
    @Override
    public final void update(Graphics g) {
        // The frame is painted without the default background clear. Only visible TextWidget
        // children meeting the clip are then updated.
        if (isShowing()) {
            paint(g);
            int ncomponents = this.getComponentCount();
            Component[] component = this.getComponents();
            Rectangle clip = g.getClipBounds();
            for (int i = ncomponents - 1 ; i >= 0 ; i--) {
                Component comp = component[i];
                if ( comp != null && comp instanceof TextWidget &&
                     comp.isVisible()) {
                    Rectangle cr = comp.getBounds();
                    if (clip == null || cr.intersects(clip)) {
                        // The child's graphics is translated to its bounds and disposed in
                        // finally, even if its update throws.
                        Graphics cg = g.create( cr.x, cr.y, cr.width,
                                                cr.height );
                        try {
                            comp.update(cg);
                        } finally {
                            cg.dispose();
                        }
                    }
                }
            }
        }
    }

    /** Returns the view bounds. */
    public ViewBounds getViewBounds()
    {
        return viewBounds;
    }

    @Override
    public void setVisible(final boolean state)
    {
        super.setVisible(state);
        // recompute the view bounds once the visibility has changed
        adjustBounds();
    }

    /** Called when the model signals an update. */
    public void update(final Observable o, final Object arg) {
        final DocReaderModel model = (DocReaderModel)o;
        statusLine.setText(model.getMessage());
        // A failed open shows only its message; there may be no document to read.
        if (!model.isValid()) return;

        // focus on open button (anything really)
        openButton.requestFocus();
        final String text = model.getText();
        textArea.setText(text);
        // The value is the offset of the top line, the visible amount is the shown text length,
        // and the range runs from 0 to the document end.
        scrollbar.setValues(model.getCurrentLoc(), text.length(),
                            0, model.getEndLoc());

    }

    /** Adjust bounds of document display. */
    public void adjustBounds()
    {
        viewBounds.setBounds(textArea, false);
    }

    /**
     * Creates a Button with the given label and attaches the given
     * controller to it and sticks the button into the given panel.
     * @param label String which is the text that appears on the button
     * @param controller DocReaderCtrl that is the controller that controls the button
     * @param buttonPanel Panel which the button will be added to
     */
    private Button createAddButton(final String label,
                                   final DocReaderCtrl controller,
                                   final Panel buttonPanel)
    {
        final Button button = new Button(label);
        // Buttons send both actions and keys to the same controller.
        button.addActionListener(controller);
        button.addKeyListener(controller);
        buttonPanel.add(button);
        return button;
    }

}
