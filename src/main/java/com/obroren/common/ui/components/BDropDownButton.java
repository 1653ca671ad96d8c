package com.obroren.common.ui.components;

import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.panel.BPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Set up a drop down button in a tool bar
 *
 */
public class BDropDownButton
  extends JButton
  implements ChangeListener, PopupMenuListener, ActionListener, PropertyChangeListener {

  /**
   * The wrapped button
   */
  private final JButton mainButton = this;

  /**
   * The arrow button that opens the popup menu
   */
  private final JButton arrowButton = new JButton(new BArrowIcon(true, 7, 16));
  
  /**
   * Shared by all instances and loaded once, relative to ResourceManager's package.
   */
  private final static ImageIcon EMPTY_ICON = 
	  new ImageIcon(ResourceManager.class.getResource("images/empty.gif"));

  /**
   * Some of our state can be managed by the button model. For other stuff we have
   * to keep track ourselves
   * true when the drop down menu is visible
   */
  private boolean popupVisible = false;
  
  /**
   * The menu shown by the arrow button
   */
  private JPopupMenu popupMenu;
  
  /** This flag indicates if the button should automatically resize to best fit the popup contents **/
  private boolean autoResize = true;
  
  public BDropDownButton( String text, JPopupMenu popUpMenu ) {
	this(text, popUpMenu, true);  
  }
  
  public BDropDownButton( String text, JPopupMenu popUpMenu, boolean doAutoResize ) {
    super(text);
    init(popUpMenu, doAutoResize);
  }

  public BDropDownButton( Action action, JPopupMenu popupMenu ) {
    this(action, popupMenu, true);
  }
  
  public BDropDownButton( Action action, JPopupMenu popupMenu, boolean doAutoResize ) {
    super(action);
    init(popupMenu, doAutoResize);
  }
  
  private void init( JPopupMenu menu, boolean doAutoResize ) {
	// Replaces any icon taken from the Action in the Action constructors.
	setIcon(EMPTY_ICON);
	popupMenu = menu;
	autoResize = doAutoResize; 
	// listen for a state change on the main button.
	mainButton.getModel().addChangeListener(this);
	// listen for a state change on the arrow button.
	arrowButton.getModel().addChangeListener(this);
	// listen for an action on the arrow button
	arrowButton.addActionListener(this);
	// Keeps the arrow's enabled state in step with the main button.
	mainButton.addPropertyChangeListener("enabled", this);
	
	// Replaces any tooltip set by setText during the super constructor.
	mainButton.setToolTipText("");
  }
  
  public void setAutoResize( boolean autoResize ) {
	  this.autoResize = autoResize;
  }

  public void propertyChange( PropertyChangeEvent event ) {
    arrowButton.setEnabled(mainButton.isEnabled());
  }

  public void stateChanged( ChangeEvent event ) {
    // Both button models report here, and the source decides which branch runs. While the popup is
    // open, the main button's rollover is forced back on so it stays highlighted when the mouse
    // moves into the menu.
    if (event.getSource() == mainButton.getModel()) {
      if (popupVisible && (!mainButton.getModel().isRollover()))
        mainButton.getModel().setRollover(true);
      else {
        // mirror the main button's rollover and pressed state on the arrow button
        arrowButton.getModel().setRollover((mainButton.getModel().isRollover()));
        // The arrow looks pressed only while the main button is both armed and pressed.
        arrowButton.setSelected(
          mainButton.getModel().isArmed() && mainButton.getModel().isPressed());
      }
    }
    else {
      // If the popup is visible then ensure that the selected state is set
      if (popupVisible && (!arrowButton.getModel().isSelected()))
        arrowButton.getModel().setSelected(true);
      else
        mainButton.getModel().setRollover(arrowButton.getModel().isRollover());
    }
  }

  public void actionPerformed( ActionEvent event ) {
    JPopupMenu menu = getPopupMenu();
    // Added on every show and removed in popupMenuWillBecomeInvisible, so listeners do not pile
    // up.
    menu.addPopupMenuListener(this);
    // Opens directly under the main button, aligned to its left edge.
    menu.show(mainButton, 0, mainButton.getHeight());
  }

  public void popupMenuWillBecomeVisible( PopupMenuEvent event ) {
	  
	// Widen the popup to at least the width of the button's parent.
	if (autoResize) {
		Dimension popupSize = popupMenu.getPreferredSize();
		Container parent = mainButton.getParent();
		// For example, a parent 200 wide and a popup preferring 120 by 80 gives a 200 by 80 popup.
		// A popup preferring 250 wide keeps its size.
		if (parent.getWidth() > popupSize.width)
			popupMenu.setPopupSize(parent.getWidth(), popupSize.height);
	}
	popupVisible = true;
	mainButton.getModel().setRollover(true);
    arrowButton.getModel().setSelected(true);
  }

  public void popupMenuWillBecomeInvisible( PopupMenuEvent event ) {
    popupVisible = false;
    mainButton.getModel().setRollover(false);
    arrowButton.getModel().setSelected(false);
    ((JPopupMenu) event.getSource()).removePopupMenuListener(this);    
  }
  
  /*
   * Adds the drop down button to the given tool bar and returns the main button.
   */
  public JButton addToToolBar( JToolBar toolBar ) {
    // Returns the main button, not the wrapper that was added.
    toolBar.add(getDropDownButton());
    return mainButton;
  }
  
  /**
   * Each call builds a new tool bar and moves both buttons into it, since a component has only one
   * parent. Calling this or getComponent again takes them out of the previous container.
   */
  public JComponent getDropDownButton() {
	// Wrap both buttons in a borderless tool bar
	JToolBar toolBar = new JToolBar();
	toolBar.setBorder(BorderFactory.createEmptyBorder());
	toolBar.setAlignmentX(CENTER_ALIGNMENT);
	toolBar.setRollover(true);
	toolBar.add(Box.createHorizontalStrut(1));
    toolBar.add(mainButton);
    toolBar.add(arrowButton);
    toolBar.add(Box.createHorizontalStrut(1));
    toolBar.setFloatable(false); // Remove ability to make this component floating
	return toolBar;
  }
  
  /**
   * Use this getComponent to add the drop down button to a panel.  
   * @return JComponent of the button and drop down arrow
   */
  public JComponent getComponent() {
    BPanel p = new BPanel();
    GridBagConstraints c = new GridBagConstraints();

    c.insets = new Insets(0, 0, 0, 0);
    // The main button takes all spare width. The arrow keeps its preferred size and ends the row.
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    arrowButton.setMargin(new Insets(2, 1, 2, 1));
    p.add(mainButton, c);
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    p.add(arrowButton, c);
    
    return p;
  }

  public void popupMenuCanceled( PopupMenuEvent event ) {
    // Only the flag is reset here; the model states are reset in popupMenuWillBecomeInvisible.
    popupVisible = false;
  }

  protected JPopupMenu getPopupMenu() {
    return popupMenu;
  }
  
  public void setText(String s){
	  super.setText(s);
	  // The full text goes in the tooltip only when the minimum width exceeds the preferred width;
	  // otherwise the tooltip is cleared.
	  if(getMinimumSize().width > getPreferredSize().width)
		  setToolTipText(s);
	  else
		  setToolTipText(null);
  }
}
