import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.util.Observable;
import java.util.Observer;

/**
 * A view class for display and management of bookmarks.
 */
class BookmarkView extends Dialog implements Observer {

  List listBox;
  TextField bmkTitle;
  Button addButton;
  Button delButton;
  Button goButton;
  Button cancelButton;

  public BookmarkView(Frame parent, BookmarkCtrl controller) {
    // The true argument makes the dialog modal, so show() blocks its caller.
    super(parent, "Doc Bookmarks", true);

    // Set up the dialog window layout manager
    setLayout(new BorderLayout());

    // Create a panel for the text title and list box:
    Panel inputPanel = new Panel(new BorderLayout());

    // Panel for entering bookmark titles:
    bmkTitle = new TextField(50);
    inputPanel.add(bmkTitle, BorderLayout.NORTH);

    // List box for selecting bookmarks:
    listBox = new List();
    // A List fires an action event on double-click, which the controller treats like Go.
    listBox.addActionListener(controller);
    inputPanel.add(listBox, BorderLayout.CENTER);

    add(inputPanel, BorderLayout.CENTER);

    // Each bookmark operation gets its own button:
    Panel buttonPanel = new Panel(new GridLayout(4, 1));
    addButton = new Button("Add");
    addButton.addActionListener(controller);
    buttonPanel.add(addButton);

    delButton = new Button("Delete");
    delButton.addActionListener(controller);
    buttonPanel.add(delButton);

    goButton = new Button("Go");
    goButton.addActionListener(controller);
    buttonPanel.add(goButton);

    cancelButton = new Button("Cancel");
    cancelButton.addActionListener(controller);
    buttonPanel.add(cancelButton);

    Panel rightPanel = new Panel(new BorderLayout());
    rightPanel.add(buttonPanel, BorderLayout.NORTH);
    add(rightPanel, BorderLayout.EAST);

    // Force a resize:
    pack();
        // Add 100 pixels to height:
    Dimension mysize = getSize();
    // The extra 100 pixels of height give the list room for more entries than pack() allows.
    mysize.height += 100;
    this.setSize(mysize);
    // Center the frame:
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // On a screen smaller than the dialog these coordinates go negative.
    setLocation(((screenSize.width - mysize.width) / 2),
                ((screenSize.height - mysize.height) / 2)
               );
  }

  public void update(Observable o, Object arg) {
    // Retrieve the bookmark list from the passed BookmarkModel object:
    Bookmark bookmark;
    BookmarkModel model = (BookmarkModel)o;
    // The list is rebuilt from scratch, so its positions match the model's bookmark indexes.
    listBox.removeAll();
    int i = 0;
    // The loop stops at the first null, which getBookmark returns past the last bookmark.
    while( (bookmark = model.getBookmark(i++)) != null ) {
      listBox.addItem(bookmark.name);
    }
  }  

}
