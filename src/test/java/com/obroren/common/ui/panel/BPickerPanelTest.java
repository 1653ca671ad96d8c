/*
 * Exercises BPickerPanel, which wraps two components in titled panels with arrow buttons between
 * them and can add find buttons and a split pane. Tests attach actions that log their names to
 * ran, click the buttons and check the logged order. They also check that disabling the picker
 * reaches the lists and the buttons. The last test shows that a subclass can supply both
 * components through createLeftPanel and createRightPanel instead of passing them to the
 * constructor.
 */
package com.obroren.common.ui.panel;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.Test;

public class BPickerPanelTest {

    /**
     * Log of fired actions; JUnit makes a new instance for each test, so each test starts with an
     * empty list.
     */
    private final List<String> ran = new ArrayList<String>();

    private AbstractAction action(String name) {
        return new AbstractAction(name) {
            public void actionPerformed(ActionEvent e) {
                ran.add(name);
            }
        };
    }

    private static String title(BPanel panel) {
        // Assumes the panel's border is a TitledBorder; any other border fails the cast.
        return ((TitledBorder) panel.getBorder()).getTitle();
    }

    @Test
    public void listsInTitledPanelsWithArrowsRunningTheCallersActions() {
        JList<String> left = new JList<String>(new String[] {"a"});
        JList<String> right = new JList<String>();
        BPickerPanel picker = new BPickerPanel(left, "Available", right, "Chosen");
        // The picker wraps each list in its own child panel instead of adding the list directly.
        assertSame(picker, picker.getLeftPanel().getParent());
        assertSame(left, picker.getLeftPanel().getComponent(0));
        assertSame(right, picker.getRightPanel().getComponent(0));
        assertEquals("Available", title(picker.getLeftPanel()));
        // The four-argument constructor creates no find buttons.
        assertNull(picker.getFindLeftButton());

        picker.setRightAction(action("add"));
        picker.setLeftAction(action("remove"));
        picker.getRightArrowButton().doClick();
        picker.getLeftArrowButton().doClick();
        // The right arrow ran add and the left arrow ran remove, in click order.
        assertEquals("[add, remove]", ran.toString());

        picker.setLeftTitle("From");
        picker.setRightTitle("To");
        assertEquals("From", title(picker.getLeftPanel()));
        assertEquals("To", title(picker.getRightPanel()));

        picker.setComponentEnabled(false);
        assertFalse(left.isEnabled() || right.isEnabled());
        assertFalse(picker.getLeftArrowButton().isEnabled() || picker.getRightArrowButton().isEnabled());
    }

    @Test
    public void findRowInASplitPane() {
        JList<String> left = new JList<String>();
        // With the two extra flags set, the panels and the find buttons sit inside a split pane.
        BPickerPanel picker = new BPickerPanel(left, "L", new JList<String>(), "R", true, true);
        assertTrue(SwingUtilities.isDescendingFrom(picker.getLeftPanel(), picker.getSplitPane()));
        assertTrue(SwingUtilities.isDescendingFrom(picker.getFindLeftButton(), picker.getSplitPane()));
        assertEquals("Find", BPickerPanel.FIND_TEXT);
        picker.setFindLeftAction(action("findLeft"));
        picker.setFindRightAction(action("findRight"));
        picker.getFindLeftButton().doClick();
        picker.getFindRightButton().doClick();
        assertEquals("[findLeft, findRight]", ran.toString());
        picker.setComponentEnabled(false);
        assertFalse(picker.getFindLeftButton().isEnabled() || picker.getFindRightButton().isEnabled());
    }

    @Test
    public void subclassSuppliesTheComponents() {
        final JList<String> list = new JList<String>();
        BPickerPanel picker = new BPickerPanel("L", "R") {
            protected JComponent createLeftPanel() {
                return list;
            }

            protected JComponent createRightPanel() {
                return new JList<String>();
            }
        };
        // By the time the constructor returns, the subclass's component sits inside the titled
        // left panel.
        assertSame(list, picker.getLeftPanel().getComponent(0));
        assertEquals("R", title(picker.getRightPanel()));
    }
}
