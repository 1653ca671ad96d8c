package com.obroren.common.ui.listener;

import com.obroren.common.define.CommonStrings;
import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.components.BCheckBoxList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * <code>BCheckBoxListListener</code> shows the context menu of a
 * <code>BCheckBoxList</code> on a right click: Select All and Deselect All
 * of its check boxes.
 */
public class BCheckBoxListListener extends MouseAdapter {
	
	private BCheckBoxList list;
	
	public BCheckBoxListListener(BCheckBoxList list){
		this.list = list;
	}
	
	public void mousePressed(MouseEvent me){
		showMenu(me);
	}
	
	public void mouseReleased(MouseEvent me){
		showMenu(me);
	}
	
	/**
	 * Shows the context menu at the mouse when the event is a popup trigger
	 * on an enabled list.
	 * @param me the mouse event
	 */
	private void showMenu(MouseEvent me){
		if(!me.isPopupTrigger() || !list.isEnabled())
			return;
		
		JMenuItem selectAll = new JMenuItem(ResourceManager.getString(CommonStrings.KEY_SELECT_ALL));
		selectAll.setEnabled(!list.areAllCheckBoxesSelected());
		selectAll.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				list.selectAllIndices();
			}
		});
		
		JMenuItem deselectAll = new JMenuItem(ResourceManager.getString(CommonStrings.KEY_DESELECT_ALL));
		deselectAll.setEnabled(!list.areAllCheckBoxesDeselected());
		deselectAll.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				list.clearCheckBoxIndices();
			}
		});
		
		JPopupMenu menu = new JPopupMenu();
		menu.add(selectAll);
		menu.add(deselectAll);
		menu.show(list, me.getX(), me.getY());
	}
}
