import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;

/** The view portion of the search display. */
class SearchView extends Dialog {

    Checkbox caseSensitive;
    /** Find button to start a search. */
    Button searchButton,
        /** Again button to search for another item. */
        againButton,
        /** Done button to quit this search. */
        doneButton;
    /** Search field.

        @see Searcher#searchText */
    TextField searchFld;

    /**
     * Loads the dialog for the search.
     * @param parent Frame which is the Frame that the dialog will be on
     *                     top of
     * @param controller Searcher that handles the dialog's actions
     */
    public SearchView(final Frame parent, final Searcher controller)
    {
        // true makes the dialog modal, so show() blocks its caller until it closes.
        super(parent, "Search Doc", true);

        // set up the grid
        setLayout(new GridLayout(2, 1));
        Panel panel = new Panel();
        panel.add(new Label("Find: ", Label.RIGHT));
        searchFld = new TextField(16);
        // Enter in the field fires an action, which Searcher treats like Find.
        searchFld.addActionListener(controller);
        panel.add(searchFld);
        // Labeled case sensitive; Searcher passes its negation as caseInsensitive.
        caseSensitive = new Checkbox("Case sensitive");
        panel.add(caseSensitive);
        add(panel);
        panel = new Panel();
        searchButton = new Button("Find");
        searchButton.addActionListener(controller);
        panel.add(searchButton);
        againButton = new Button("Next");
        againButton.addActionListener(controller);
        panel.add(againButton);
        doneButton = new Button("Done");
        doneButton.addActionListener(controller);
        panel.add(doneButton);
        add(panel);
        pack();

        // center on screen
        final Dimension mysize = getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: a 200x80 dialog on a 240x320 screen lands at (20,120).
        setLocation((screenSize.width-mysize.width)/2,
                    (screenSize.height-mysize.height)/2);
    }
}
