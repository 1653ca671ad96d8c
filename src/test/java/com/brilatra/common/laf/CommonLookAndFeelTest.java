/*
 * Installs CommonLookAndFeel once for the class and checks two things: that stock Swing components
 * then get its UI delegates, borders, tooltip colour and icons, and that ThinBorder paints light
 * and dark edges according to its type. The look and feel that was installed before is saved first
 * and put back afterwards, with the Metal theme reset before that.
 */
package com.brilatra.common.laf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilatra.common.laf.senz.SENZLookAndFeel;
import com.brilatra.common.plaf.CheckBoxUI;
import com.brilatra.common.plaf.LineSeparatorUI;
import com.brilatra.common.plaf.RadioButtonUI;
import com.brilatra.common.plaf.ThinBorder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CommonLookAndFeelTest
{
    /**
     * Set by install and read by restore, so the look and feel that was active before these tests
     * is the one left afterwards.
     */
    private static LookAndFeel previous;

    @BeforeClass
    public static void install() throws Exception
    {
        previous = UIManager.getLookAndFeel();
        UIManager.setLookAndFeel(new CommonLookAndFeel());
    }

    @AfterClass
    public static void restore() throws Exception
    {
        // Metal's current theme is static and outlives the look and feel, so it is set back to
        // Ocean; otherwise a later Metal look and feel would still paint with the theme left here.
        MetalLookAndFeel.setCurrentTheme(new OceanTheme());
        UIManager.setLookAndFeel(previous);
    }

    @Test(timeout = 10000)
    public void componentsGetTheLookAndFeelsUIsBordersTooltipsAndIcons()
    {
        assertTrue(new JCheckBox("c").getUI() instanceof CheckBoxUI);
        assertTrue(new JRadioButton("r").getUI() instanceof RadioButtonUI);
        // A plain JSeparator asks for the SeparatorUI key; this override makes UIManager look up
        // the "LineSeparatorUI" key, which the look and feel has to map to its own delegate.
        JSeparator line = new JSeparator()
        {
            public String getUIClassID()
            {
                return "LineSeparatorUI";
            }
        };
        assertTrue(line.getUI() instanceof LineSeparatorUI);
        assertTrue(new JButton("b").getBorder() instanceof CompoundBorder);
        // Text fields get a compound border whose outer part is the thin border.
        assertTrue(((CompoundBorder) new JTextField().getBorder()).getOutsideBorder() instanceof ThinBorder);
        // The tooltip background is expected to be the pale yellow 0xFFFFCC.
        assertEquals(new Color(0xFF, 0xFF, 0xCC), new JToolTip().getBackground());
        // The SENZ theme replaces Ocean, so the look and feel's own icons stay.
        assertTrue(((ImageIcon) UIManager.getIcon("OptionPane.errorIcon")).getDescription().endsWith("/Error32x32.gif"));
        assertTrue(((ImageIcon) UIManager.getIcon("Tree.expandedIcon")).getDescription().endsWith("/treeex.gif"));
    }

    @Test(timeout = 10000)
    public void thinBorderIsLightTopLeftWhenRaisedAndDarkWhenLowered()
    {
        Color light = SENZLookAndFeel.getCurrentSENZTheme().getCompHighlightGradient();
        Color dark = SENZLookAndFeel.getCurrentSENZTheme().getCompShadowGradient();
        // Rows are indexed by border type, which assumes RAISED is 0 and LOWERED is 1: raised
        // expects light on the left and dark on the right, lowered the reverse.
        int[][] expected = { { light.getRGB(), dark.getRGB() }, { dark.getRGB(), light.getRGB() } };
        for (int type = ThinBorder.RAISED; type <= ThinBorder.LOWERED; type++)
        {
            BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.getGraphics();
            // Painting at 0,0 with a size of 10 by 10 puts the border on the image's own edges, so
            // pixel (0,5) is the middle of the left edge and (9,5) the middle of the right edge.
            new ThinBorder(type).paintBorder(new JButton(), g, 0, 0, 10, 10);
            g.dispose();
            assertEquals(expected[type][0], image.getRGB(0, 5));
            assertEquals(expected[type][1], image.getRGB(9, 5));
        }
    }
}
