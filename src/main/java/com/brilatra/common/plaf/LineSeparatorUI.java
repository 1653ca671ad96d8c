package com.brilatra.common.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalSeparatorUI;

/**
 * The UI of components with the uiClassID "LineSeparatorUI": draws a
 * separator line.
 */
public class LineSeparatorUI extends MetalSeparatorUI {

	public static ComponentUI createUI(JComponent c) {
		return new LineSeparatorUI();
	}
}
