package com.obroren.common.ui.components;

import javax.swing.JComboBox;

/**
 * <code>BComboBox</code> is a wrapper for Java's
 * given <code>JComboBox</code> class.
 */
public class BComboBox extends JComboBox {
	
	//Should be with all classes that extend a swing component
	private static final long serialVersionUID = 1L;
	
}
