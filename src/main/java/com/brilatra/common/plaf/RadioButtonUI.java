package com.brilatra.common.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRadioButtonUI;

/**
 * The radio button UI of the look and feel, shared by all radio buttons.
 */
public class RadioButtonUI extends MetalRadioButtonUI {

	private static final RadioButtonUI radioButtonUI = new RadioButtonUI();

	public static ComponentUI createUI(JComponent c) {
		return radioButtonUI;
	}
}
