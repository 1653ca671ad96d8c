package com.brilatra.common.laf.senz;

import java.awt.Color;

import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The colour theme of the SENZ look and feel: the Metal default colours,
 * plus the light and dark edges used by the SENZ borders.
 */
public class SENZTheme extends DefaultMetalTheme {

	public String getName() {
		return "SENZ";
	}

	/**
	 * The light edge of a component bevel.
	 */
	public Color getCompHighlightGradient() {
		return getControlHighlight();
	}

	/**
	 * The dark edge of a component bevel.
	 */
	public Color getCompShadowGradient() {
		return getControlDarkShadow();
	}
}
