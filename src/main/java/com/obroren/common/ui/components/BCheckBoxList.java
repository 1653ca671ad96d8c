package com.obroren.common.ui.components;

import com.obroren.common.ui.listener.BCheckBoxListListener;
import com.obroren.common.ui.table.BSortedTable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * A list paired with a second JList of CheckBoxItem objects, shown beside it as a row header.
 * Check box i belongs to row i, so both models must stay the same size.
 */
public class BCheckBoxList extends BList{
	
	private JList listCheckBox;
		
	/**
	 * Creates a new CheckBoxList.
	 */
	public BCheckBoxList(){
		listCheckBox = new JList();
		
		doInitialSetup();
	}
	
	/**
	 * Creates a CheckBoxList of the specified list.
	 * @param listData
	 */
	public BCheckBoxList(Object[] listData){
		super(listData);
		
		createListCheckBox(listData.length);
		
		doInitialSetup();
	}
	
	/**
	 * Creates a CheckBoxList of the specified list.
	 * @param listData
	 */
	public BCheckBoxList(Vector listData){
		super(listData);
		
		createListCheckBox(listData.size());
		
		doInitialSetup();
	}
	
	/**
	 * Gets the <code>JList</code> object created by this object to display 
	 * each list item's checkedness. 
	 * @return the <code>JList</code> used by this object to display 
	 * each list item's checkedness
	 */
	public JList getListCheckBox(){
		return listCheckBox;
	}
	
	/**
	 * Sets the supplied list in the list box to display
	 * @param listData the list items
	 */
	public void setListData(Object[] listData){
		super.setListData(listData);
		
		// Rebuilding discards every checked and enabled flag. The new items start unchecked and
		// take the list's current enabled state.
		createListCheckBox(listData.length);
	}
	
	/**
	 * Sets the supplied list in the list box to display
	 * @param listData the list items
	 */
	public void setListData(Vector listData){
		setListData(listData, true);
	}
	
	/**
	 * Sets the supplied list in the list box to display
	 * @param listData the list items
	 * @param createNewCheckBoxList If <code>true</code>, the check boxes next to the list items get removed and reset.  
	 * Else, they do nothing.
	 */
	public void setListData(Vector listData, boolean createNewCheckBoxList){
		super.setListData(listData);
		
		// With false the old check boxes are kept, which only lines up if the new data has the
		// same number of rows as before.
		if(createNewCheckBoxList)
			createListCheckBox(listData.size());
	}
	
	/**
	 * Unchecks every enabled check box.
	 */
	public void clearCheckBoxIndices(){
		// Disabled items keep their state, so a checked disabled item is still checked afterwards
		// and areAllCheckBoxesDeselected can still return false.
		int listSize = listCheckBox.getModel().getSize();
		for(int i = 0; i < listSize; i++) {
			CheckBoxItem renderItem = (CheckBoxItem)listCheckBox.getModel().getElementAt(i);
			
			// Can't clear a disabled index.
			if(renderItem.isEnabled())
				renderItem.setChecked(false);
		}
		listCheckBox.repaint();
		
		// Old and new values differ, so the event fires on every call, even when nothing changed.
		firePropertyChange("deselectAll", false, true);
	}
	
	/**
	 * Checks every enabled check box.
	 */
    public void selectAllIndices(){
    	// Disabled unchecked items stay unchecked, so areAllCheckBoxesSelected can still return
    	// false afterwards.
    	int listSize = listCheckBox.getModel().getSize();
		for(int i = 0; i < listSize; i++) {
			CheckBoxItem renderItem = (CheckBoxItem)listCheckBox.getModel().getElementAt(i);
			
			// Can't set a disabled item.
			if(renderItem.isEnabled())
				renderItem.setChecked(true);
		}
		listCheckBox.repaint();
		
		firePropertyChange("selectAll", false, true);
	}
	
	/**
	 * Sets a set of indices to be checked.
	 * @param indeces the indices to set as checked.
	 */
    public void setSelectedCheckBoxIndices(int[] indeces) {
		
		// For each item in the index, marked as selected.
		for (int j = 0; j < indeces.length; j++) {
			((CheckBoxItem)listCheckBox.getModel().getElementAt(indeces[j])).setChecked(true);
		}		
		
	}
	
	/**
	 * Only the enabled flag changes. A checked item stays checked and is still reported by
	 * getSelectedCheckBoxIndices. Nothing is repainted here.
	 */
	public void disableCheckBoxIndices(int[] indeces){
		for (int i = 0; i < indeces.length; i++) {
			CheckBoxItem item = (CheckBoxItem)listCheckBox.getModel().getElementAt(indeces[i]);
			if(item != null)
				item.setEnabled(false);
		}
	}
	
	/**
	 * Gets all the check box list items that are checked.
	 * @return the list of all selected list items.
	 */
	public int[] getSelectedCheckBoxIndices(){
		
		int listSize = listCheckBox.getModel().getSize();
		// Sized for the worst case and trimmed below. For example, 5 rows with rows 1 and 3
		// checked gives {1, 3}, and an empty list gives an empty array. Disabled items count if
		// they are checked.
		int[] selected = new int[listSize];
		int numberSelected = 0;
				
		for(int index = 0; index < listSize; index++) {
			if(((CheckBoxItem)listCheckBox.getModel().getElementAt(index)).isChecked())
				selected[numberSelected++] = index;
		}
		
		// Trim to the number of checked items
		int[] ret = new int[numberSelected];
		System.arraycopy(selected, 0, ret, 0, numberSelected);
		
		return ret;
	}
	
	/**
	 * Returns whether or not a given object in the list box has been checked.
	 * @param index the index of the item in the list 
	 * @return <code>true</code> if the <code>index</code>'s object is checked, <code>false</code> otherwise.
	 */
	public boolean isCheckBoxSelected(int index){
		return ((CheckBoxItem)listCheckBox.getModel().getElementAt(index)).isChecked();
	}
	
	/** 
	 * Returns whether all of the check boxes are selected or not.
	 * @return <code>true</code> if all of the check boxes are selected, <code>false</code> otherwise.
	 */
	public boolean areAllCheckBoxesSelected(){
		// An empty list returns true here, and also from areAllCheckBoxesDeselected.
		int listSize = listCheckBox.getModel().getSize();
		for(int index = 0; index < listSize; index++) {
			if(!isCheckBoxSelected(index))
				return false;
		}
		return true;
	}
	
	/** 
	 * Returns whether there are any check boxes that are selected or not.
	 * @return <code>true</code> if none of the check boxes are selected, <code>false</code> otherwise.
	 */
	public boolean areAllCheckBoxesDeselected(){
		int listSize = listCheckBox.getModel().getSize();
		for(int index = 0; index < listSize; index++) {
			if(isCheckBoxSelected(index))
				return false;
		}
		return true;
	}
	
	/**
	 * Sets an index as being checked or unchecked.
	 * @param index the index to set as checked or unchecked.
	 * @param selected the boolean value to set the state.
	 */
	public void setCheckBoxSelection(int index, boolean selected){
		((CheckBoxItem)listCheckBox.getModel().getElementAt(index)).setChecked(selected);
	}
	
	/**
	 * Returns the elegible state of the item at the <code>index</code>
	 * @param index the index to check its elegibility state
	 * @return <code>true</code> if the item at <code>index</code> is eligible, <code>false</code> otherwise
	 */
	public boolean isCheckBoxEnabled(int index){
		return ((CheckBoxItem)listCheckBox.getModel().getElementAt(index)).isEnabled();
	}
	
	/**
	 * Sets the elegibility state of an item at the <code>index</code>.
	 * @param index the index of the item's state to set.
	 * @param enabled the desired eligibility state of the item at the <code>index</code>
	 */
	public void setCheckBoxEnabled(int index, boolean enabled){
		((CheckBoxItem)listCheckBox.getModel().getElementAt(index)).setEnabled(enabled);
	}
	
	/**
	 * Used to retrieve the list checkbox JScrollPane
	 * @return an instance of JScrollPane containing a JList containing the
	 * checkboxlist
	 */
	public JScrollPane getCheckBoxList() {		
	    // Builds a new scroll pane on each call. The check-box list is the row header, so it
	    // scrolls vertically with this list. Both lists use a fixed 20-pixel row height so that
	    // box i lines up with row i.
	    JScrollPane listBox = new JScrollPane();
		listBox.setRowHeaderView(listCheckBox);
    	listBox.setViewportView(this);	    	    	    	    
		setBorder(BorderFactory.createEmptyBorder());
		
		// Set up row height, and check box width
        setFixedCellHeight(20);
        
        // Set check box size to match row height
        listCheckBox.setFixedCellHeight(getFixedCellHeight());
    	listCheckBox.setFixedCellWidth(20);

		return listBox;
	}
	
	/**
	 * Installs the context menu listener for this check box list.
	 */
	@Override
	protected void initialize(){
		// Adds the BCheckBoxListListener as a mouse listener on this list.
		listContextMenuListener = new BCheckBoxListListener(this);
		addMouseListener(listContextMenuListener);
	}
	
	/**
	 * Initializes the array of CheckBoxItem objects to accompany the list.
	 * @param size the size of the array.
	 */
	private void createListCheckBox(int size){
		// Null only before the first build. Afterwards the same JList is refilled, so the renderer
		// and mouse listener added in doInitialSetup stay attached.
		if(listCheckBox == null)
			listCheckBox = new JList(buildCheckBoxItems(size));
		else
			listCheckBox.setListData(buildCheckBoxItems(size));
	}
	
	/**
	 * Handles the initial setup of the CheckBoxList object.
	 */
	private void doInitialSetup(){
		
		// Double-clicking a list item toggles its check box.
		addMouseListener(new MouseAdapter(){
			// isEnabled here is this list's state, not the item's; MouseAdapter has none of its
			// own.
			public void mouseClicked(MouseEvent me) {
				
				// Disabled list handle no events
				if(!isEnabled())
					return;
				
				// Only listen for double clicks
				if(me.getClickCount() != 2)
					return;

				// Map coords to a list index
				int index = locationToIndex(me.getPoint());
				
				// locationToIndex maps clicks below the last row to the last row and returns -1
				// only for an empty list.
				if(index < 0)
					return;

				// Only toggle enabled check boxes
				CheckBoxItem renderItem = (CheckBoxItem)listCheckBox.getModel().getElementAt(index);
				// Toggling here fires no property change, unlike selectAllIndices and
				// clearCheckBoxIndices.
				if(renderItem.isEnabled()){
					renderItem.setChecked(! renderItem.isChecked());
					listCheckBox.repaint();
				}
			}
		} );
		
		// Mouse handler for the check box list - toggles the check box whenever it gets clicked, then
		// highlights the row
		listCheckBox.setCellRenderer(new CheckBoxRenderer());
		
		listCheckBox.addMouseListener(new MouseAdapter() {
			
			// Click count is not checked, so a double click in the check-box column toggles twice
			// and leaves the box unchanged.
			public void mouseClicked(MouseEvent me) {
				
				// Disabled list handle no events
				if(!isEnabled())
					return;
				
				// Map coords to a list index
				int index = listCheckBox.locationToIndex(me.getPoint());
				
				if(index < 0)
					return;
				
				// Only toggle enabled check boxes
				CheckBoxItem renderItem = (CheckBoxItem)listCheckBox.getModel().getElementAt(index);
				if(renderItem.isEnabled()){
					renderItem.setChecked(! renderItem.isChecked());
					// Selects the same row in the main list so that the clicked row is
					// highlighted.
					setSelectedIndex(index);
					listCheckBox.repaint();
				}
			}
			
		});

	}
	
	/**
	 * Builds a CheckBoxItem array of the specified size 
	 * @param size the size of the array to be built and returned
	 * @return the new CheckBoxItem array
	 */
	private CheckBoxItem[] buildCheckBoxItems(int size){
		CheckBoxItem items[] = new CheckBoxItem[size];
		
		for (int i = 0; i < size; i++) {
			items[i] = new CheckBoxItem();
			// Items copy the list's enabled state at build time. Enabling the list later does not
			// enable them.
			items[i].setEnabled(isEnabled());
		}
		
		return items;
	}
	
	/**
	 * CheckBoxRenderer extends JCheckBox used for rendering the CheckBoxItem objects controlling 
	 * the selected states 
	 */
	class CheckBoxRenderer extends JCheckBox implements ListCellRenderer {
		/**
		 * One renderer instance paints every row, so getListCellRendererComponent sets both states
		 * on each call.
		 */
		public CheckBoxRenderer() {
			setBackground(UIManager.getColor("List.textBackground"));
			setForeground(UIManager.getColor("List.textForeground"));
		}
	
		public Component getListCellRendererComponent(
				JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// isSelected and cellHasFocus are ignored, so the check-box column never shows a
			// selection highlight.
			setSelected(((CheckBoxItem)value).isChecked());
			setEnabled(((CheckBoxItem)value).isEnabled());
			return this;
		}
	}
	
	/**
	 * class CheckBoxItem - utility object designed to store the state of the checkboxlist items
	 * along with if an object is eligible to be marked or not.
	 */
	class CheckBoxItem{
		private boolean isChecked = false;
		/**
		 * Defaults to false; buildCheckBoxItems sets it from the list.
		 */
		private boolean isEnabled;
		
		/**
		 * Constructs a new CheckBoxItem that defaults to unchecked;
		 */
		public CheckBoxItem(){
		}
		
		/**
		 * Returns whether or not the this CheckBoxItem is checked.
		 * @return <code>true</code> if this CheckBoxItem is checked, <code>false</code> otherwise.
		 */
		public boolean isChecked() {
			return isChecked;
		}

		/**
		 * Sets the checked state of this CheckBoxItem.
		 * @param isChecked <code>true</code> if checked, <code>false</code> otherwise.
		 */
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
		
		/**
		 * Returns the elegibility of this CheckBoxItem.
		 * @return <code>true</code> if eligible, <code>false</code> otherwise.
		 */
		public boolean isEnabled() {
			return isEnabled;
		}
		
		/**
		 * Sets the elegibility of this CheckBoxItem.
		 * @param isEnabled the desired eligibility of this CheckBoxItem.
		 */
		public void setEnabled(boolean isEnabled) {
			this.isEnabled = isEnabled;
		}
	}
	
	/**
	 * Used to color in the background of each row alternate colors without affecting selected rows.
	 */
	class RowStripeRenderer extends DefaultListCellRenderer{

		/**
		 * Stripes by odd index: rows 1, 3 and 5 (the second, fourth and sixth) get the alternate
		 * color unless selected. The superclass resets the background on each call, so even rows
		 * do not keep the stripe.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		    Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		    
		    // DefaultListCellRenderer is itself a JLabel and returns itself, so this cast holds.
		    JLabel c = (JLabel) comp;
		    
		    // Set enabled/disabled
		    c.setEnabled(isCheckBoxEnabled(index));

			if(index % 2 != 0){ // Case it's the second row
				if(!isSelected)
					c.setBackground(BSortedTable.TABLE_ROW_ALTERNATE_COLOR);
			}
		    return comp;
		}
	}
}
