import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Show and manage all bookmark information for a particular document.
 * This object gets instantiated when the 'Bookmarks' button is clicked,
 * and maintains its state while the window is visible
 */
public class BookmarkCtrl implements ActionListener {
  /** Parent frame for this dialog */
  private Frame parent;

  /** Display and edit bookmarks */
  private BookmarkModel model;

  /** Bookmark view */
  private BookmarkView view;

  /** Document reader model */
  private DocReaderModel docReaderModel;

  /**
   * Constructor
   */
  public BookmarkCtrl(Frame parent, DocReaderModel docReaderModel) {
    this.parent = parent;
    this.docReaderModel = docReaderModel;
  }

  /**
   * Retrieve our bookmarks model from the document reader model
   * and show our view.
   */
  public void go() {
    // Without an open document there are no bookmarks to fetch, so the user only hears a beep and
    // no dialog is built.
    if( ! docReaderModel.isValid() ) { // Check to make sure there's an open doc
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    // A fresh view is built on every call, so each opening of the dialog starts with a new list
    // box and empty title field.
    view = new BookmarkView(parent, this);

    model = docReaderModel.getBookmarks();
    // The view must be registered before update() so that the first notification fills its list
    // box.
    model.addObserver(view);
    model.update();

    // The dialog is modal, so this call blocks until the view is hidden by Cancel, Go or a list
    // double-click.
    view.show();
    // The dialog is gone once show returns, so it stops listening to the model.
    model.deleteObserver(view);
  }

  /**
   * Handle the buttons and list box of the view.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if( source == view.cancelButton ) {
      // cancel pressed
      view.setVisible(false);
      view.dispose();
    }
    else if( source == view.addButton ) {
      // add pressed - doesn't close window or anything...
      doAddBookmark();
    }
    else if( source == view.delButton ) {
      // delete pressed - doesn't close window...
      model.deleteBookmark(view.listBox.getSelectedIndex());
    }
    else if( source == view.listBox || 
             source == view.goButton ) {
      // go pressed, or listbox selection - go to bookmark, close window
      goSelectedBookmark();
    }
}

/**
 * Goto an existing bookmark. This closes the view
 */
private void goSelectedBookmark() {
    // If nothing is selected the index is -1, goBookmark ignores it, and the dialog still closes.
    model.goBookmark(view.listBox.getSelectedIndex());
    view.setVisible(false);
    view.dispose();
  }

  /**
   * Add a new bookmark. Do input validation and pass the actual work
   * off to the bookmarker. This doesn't close the view.
   */
  private void doAddBookmark() {
    String bmkTitle = view.bmkTitle.getText().trim();
    // A title of only whitespace trims to empty and is refused with a beep.
    if( bmkTitle.length() > 0 ){
      model.addBookmark(bmkTitle);
      view.bmkTitle.setText("");
      // Clearing and refocusing the field lets several bookmarks be added without closing the
      // dialog.
      view.bmkTitle.requestFocus();
    }
    else {
      Toolkit.getDefaultToolkit().beep();
    }
  }
}
