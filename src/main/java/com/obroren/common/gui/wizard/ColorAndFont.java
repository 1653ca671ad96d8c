/*
 * Holds the wizard's shared colours in mutable static fields; LayoutHelper.createTitlePane reads
 * ROADMAP_FG each time it builds a title.
 */
package com.obroren.common.gui.wizard;

import java.awt.Color;

/**
 * The colours of the wizard.
 */
public class ColorAndFont {

    public static Color WIZ_DLG_CAPTION_FG = new Color(0, 0, 128);

    public static Color WIZ_DLG_EXCEPTION_FG = Color.red;

    public static Color ROADMAP_FG = Color.black;

    public static Color ROADMAP_BG = Color.white;
}
