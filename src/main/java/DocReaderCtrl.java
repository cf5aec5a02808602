/*
 * Routes input from the main window to the document model: button clicks, resizes, key presses and
 * scrollbar changes each become a model call such as a page or line move. The constructor wires
 * the view, model, searcher and bookmark controller, and registers the view as an observer of the
 * model so model changes reach it. run shows the window before opening the start file, and Quit
 * saves the bookmarks before exiting.
 */
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class DocReaderCtrl implements ActionListener,
    ComponentListener,
    KeyListener,
    AdjustmentListener {

  DocReaderView view;
  DocReaderModel model;
  FileDialog fileDialog;
  Searcher searcher;
  BookmarkCtrl bookmarker;

  public DocReaderCtrl() {
    view = new DocReaderView(this);
    // The view is built first because the model is sized from its bounds.
    model = new DocReaderModel(view.getViewBounds());
    model.addObserver(view);
    searcher = new Searcher(view, model);
    // The main window is passed as the parent frame of the modal bookmark dialog.
    bookmarker = new BookmarkCtrl(view, model);
    
    // File Dialog for opening documents:
    fileDialog = new FileDialog(view);
    fileDialog.setMode(FileDialog.LOAD);
    fileDialog.setTitle("Open Doc file");
  }

  public void run(String path) {
    view.setVisible(true);
    // With a null path the window is shown with no document opened.
    if(path != null)
      model.open(path);
  }
  
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if(source == view.openButton) {
      openFile();
    }
    else if(source == view.searchButton) {
      searcher.go();
    }
    else if(source == view.bmkButton) {
      bookmarker.go();
    }
    else if(source == view.topButton) {
      model.goTop();
    }
    else if(source == view.bottomButton) {
      model.goBottom();
    }
    else if(source == view.quitButton) {
      // Save our bookmarks file
      BookmarkModel bookmarks = model.getBookmarks();
      // Save is skipped when the model returns no bookmark model, and its result is ignored.
      if( bookmarks != null ) bookmarks.save();
      System.exit(0);
    }
  }

  private void openFile() {
    // Ask user for the filename to use
    fileDialog.setFile("*.p??");
    // show blocks until the user picks a file or cancels, and getFile returns null on cancel.
    fileDialog.show();

    if(fileDialog.getFile()!=null)
      // A file was chosen, open it
      model.open(fileDialog.getDirectory() + fileDialog.getFile());
  }
  
  /* ************************************************************ */

  public void componentResized(ComponentEvent e) {
    // Bounds are recomputed before the page reload so the page fits the new window size.
    view.adjustBounds();
    model.loadPage();
  }
  
  public void componentMoved(ComponentEvent e) {
    // Ignore this.
  }
  
  public void componentShown(ComponentEvent e) {
    // Ignore this.
  }
  
  public void componentHidden(ComponentEvent e) {
    // Ignore this.
  }
  
  /* ************************************************************ */

  /**
   * Listener method when a key is pressed.  Checks for PAGE_UP, PAGE_DOWN,
   * UP_ARROW, DOWN_ARROW, HOME and END.
   */
  public void keyPressed(KeyEvent e) {
    // Keys not handled here fall through the switch and are left unconsumed.
    switch(e.getKeyCode()) {
    case KeyEvent.VK_PAGE_UP:
      model.pageUp();
      // Consuming the key keeps other handlers from acting on it as well.
      e.consume();
      break;
    case KeyEvent.VK_PAGE_DOWN:
      model.pageDown();
      e.consume();
      break;
    case KeyEvent.VK_UP:
      model.lineUp();
      e.consume();
      break;
    case KeyEvent.VK_DOWN:
      model.lineDown();
      e.consume();
      break;
    case KeyEvent.VK_END:
      model.goBottom();
      e.consume();
      break;
    case KeyEvent.VK_HOME:
      model.goTop();
      e.consume();
      break;
    }
  }
  
  public void keyReleased(KeyEvent e) {
    // Ignore this.
  }
  
  public void keyTyped(KeyEvent e) {
    // Ignore this.
  }

  /* ************************************************************ */
  
  public void adjustmentValueChanged(AdjustmentEvent e) {
    // The model can't handle anything now.
    if(!model.isValid()) return;
    
    // The changed adjustment events for the scrollbar.
    switch(e.getAdjustmentType()) {
    // Scrollbar arrow and track clicks map to the same line and page moves as the keys.
    case AdjustmentEvent.UNIT_INCREMENT:
      model.lineDown();
      break;
    case AdjustmentEvent.UNIT_DECREMENT:
      model.lineUp();
      break;
    case AdjustmentEvent.BLOCK_DECREMENT:
      model.pageUp();
      break;
    case AdjustmentEvent.BLOCK_INCREMENT:
      model.pageDown();
      break;
    case AdjustmentEvent.TRACK:
      // Adjust the scrollbar in absolute terms.
      int newLoc = e.getValue();
      // The drag value is taken directly as a document location; anything below 0 or past
      // getEndLoc is dropped rather than clamped.
      if(newLoc < 0 || newLoc > model.getEndLoc())
        return;
      model.setCurrentLoc(newLoc);
      break;
    }
  }
  
}
