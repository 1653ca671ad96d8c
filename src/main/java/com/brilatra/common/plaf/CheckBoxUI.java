package com.brilatra.common.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalCheckBoxUI;

/**
 * The check box UI of the look and feel, shared by all check boxes.
 */
public class CheckBoxUI extends MetalCheckBoxUI {

	private static final CheckBoxUI checkBoxUI = new CheckBoxUI();

	public static ComponentUI createUI(JComponent c) {
		return checkBoxUI;
	}
}
