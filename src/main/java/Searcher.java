import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Controls search dialogs. */
class Searcher implements ActionListener {

    /** Text to search for. */
    private String searchText;
    /** Search view. */
    private SearchView view;

    /** Corresponding reader model. */
    private DocReaderModel model;
    /** Parent window. */
    private DocReaderView parentWin;

    /**
     * Creates search event handler.
     * @param parentWin DocReaderView, the View from which the
     *                          search will originate
     * @param model DocReaderModel, the text to search
     */
    public Searcher(DocReaderView parentWin, DocReaderModel model)
    {
        this.parentWin = parentWin;
        this.model = model;
    }

    /** Initiates search. */
    public void go()
    {
        // A fresh dialog for each search. The field, checkbox and Next are reset every time.
        view = new SearchView(parentWin, this);
        view.searchFld.setText("");
        view.caseSensitive.setState(false);
        // Next stays off until a Find succeeds, since doSearchAgain continues from the last match
        // location.
        view.againButton.setEnabled(false);
        view.show();
        view.searchFld.requestFocus();
    }

    /** Respond to a search event. */
    public void actionPerformed(ActionEvent e)
    {
        // Read on every event, so Next uses the field's current text, even if it differs from the
        // last Find.
        searchText = view.searchFld.getText();
        Object source = e.getSource();
        // if the event was from a button with a pattern in the field,
        // search for the pattern
        if ((source == view.searchButton ||
             source == view.searchFld) && searchText.length() > 0) {
            boolean ret = model.doSearch(searchText,
                                         !view.caseSensitive.getState());
            if (!ret) {
                // beep if string not found
                Toolkit.getDefaultToolkit().beep();
            } else {
                // allow searching for the next occurrence
                view.againButton.setEnabled(true);
            }
        } else if (source == view.againButton && searchText.length() > 0) {
            boolean ret = model.doSearchAgain(searchText,
                                              !view.caseSensitive.getState());
            if (!ret) {
                // beep if string not found
                Toolkit.getDefaultToolkit().beep();
            }
        } else if (source == view.doneButton) {
            // close the dialog box
            view.dispose();
        }
    }
}
