package com.obroren.common.ui.components;

import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JList;

/**
 * <code>BList</code> is a wrapper for Java's given <code>JList</code> class;
 * each constructor calls {@link #initialize()}, where subclasses install
 * their context menu listener.
 */
public class BList extends JList {
	
	//Should be with all classes that extend a swing component
	private static final long serialVersionUID = 1L;
	
	/** The mouse listener showing this list's context menu, if any. */
	protected MouseListener listContextMenuListener;
	
	public BList(){
		super();
		initialize();
	}
	
	public BList(Object[] listData){
		super(listData);
		initialize();
	}
	
	public BList(Vector listData){
		super(listData);
		initialize();
	}
	
	/**
	 * Installs the context menu listener of this list; a plain list has none.
	 */
	protected void initialize(){
	}
}
