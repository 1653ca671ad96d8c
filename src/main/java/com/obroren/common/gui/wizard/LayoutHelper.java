package com.obroren.common.gui.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * Layout helpers of the wizard: borders, HTML text, grid bag placement and panel titles.
 */
public class LayoutHelper {

    /** The border of the wizard's panels */
    public static Border createDefaultBorder() {
        return BorderFactory.createEtchedBorder();
    }

    /** Wraps an HTML fragment into a document for labels and editor panes */
    public static String getHTMLString(String text) {
        return "<html>" + text + "</html>";
    }

    /** Sets the constraints and adds the component to the container */
    public static void addComp(Container container, Component comp, GridBagConstraints cons, int gridx, int gridy,
                               int gridwidth, int gridheight, int anchor, int fill, double weightx, double weighty) {
        cons.gridx = gridx;
        cons.gridy = gridy;
        cons.gridwidth = gridwidth;
        cons.gridheight = gridheight;
        cons.anchor = anchor;
        cons.fill = fill;
        cons.weightx = weightx;
        cons.weighty = weighty;
        container.add(comp, cons);
    }

    /** The bold title at the head of a panel */
    public static Component createTitlePane(String title) {
        JLabel label = new JLabel(title);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setForeground(ColorAndFont.ROADMAP_FG);
        label.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        return label;
    }
}
