package com.brilatra.common.plaf;

import com.brilatra.common.laf.senz.SENZBorders;

/**
 * A 1 pixel raised or lowered border; the SENZ thin border under the name
 * the look and feel classes use.
 */
public class ThinBorder extends SENZBorders.ThinBorder {

	/**
	 * Creates a lowered border.
	 */
	public ThinBorder() {
		super();
	}

	/**
	 * Creates a border of the given type (RAISED/LOWERED).
	 */
	public ThinBorder(int type) {
		super(type);
	}
}
