package com.obroren.common.ui.components;

import java.awt.Component;
import java.awt.event.MouseListener;

/**
 * <code>BPopupComboBox</code> is a combo box whose owner shows its own popup:
 * clicks on the field and on its arrow button go to the given mouse listener.
 */
public class BPopupComboBox extends BComboBox {
	
	//Should be with all classes that extend a swing component
	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates the combo box.
	 * @param popupListener the listener told of clicks on the field and its arrow button
	 */
	public BPopupComboBox(MouseListener popupListener){
		addMouseListener(popupListener);
		
		// The arrow button (under Metal it covers the whole field) is a child component.
		Component[] children = getComponents();
		for (int i = 0; i < children.length; i++) {
			children[i].addMouseListener(popupListener);
		}
	}
}
