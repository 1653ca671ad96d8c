package com.brilatra.common.laf.senz;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * A Metal based look and feel that uses its own theme, {@link SENZTheme},
 * instead of Metal's default Ocean theme.
 */
public class SENZLookAndFeel extends MetalLookAndFeel {

	private static final SENZTheme theme = new SENZTheme();

	/**
	 * Returns the theme this look and feel installs.
	 */
	public static SENZTheme getCurrentSENZTheme() {
		return theme;
	}

	/**
	 * Installs the SENZ theme before the defaults are built.
	 */
	protected void createDefaultTheme() {
		setCurrentTheme(theme);
	}
}
