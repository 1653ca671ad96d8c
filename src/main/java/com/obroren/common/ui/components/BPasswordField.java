package com.obroren.common.ui.components;

import javax.swing.JPasswordField;

/**
 * <code>BPasswordField</code> is a wrapper for Java's
 * given <code>JPasswordField</code> class.
  */

public class BPasswordField extends JPasswordField {
	
	//Should be with all classes that extend a swing component
	private static final long serialVersionUID = 1L;
	
}
