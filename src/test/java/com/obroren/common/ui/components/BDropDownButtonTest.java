/*
 * Tests a split button, made of a main button and an arrow button placed just after it in the same
 * container, inside a real frame. Each part is pressed with doClick on the event thread. The tests
 * then check that only the main part runs the listener or Action, where the popup appears and how
 * wide it is, the arrow's selected state while the popup is open, and that the Action's enabled
 * state reaches both parts. A down-pointing arrow icon is also checked by painting it into an
 * image. tearDown disposes only a frame a test created, because the icon test shows none.
 */
package com.obroren.common.ui.components;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class BDropDownButtonTest {

    private JFrame frame;
    private final List<String> ran = new ArrayList<String>();

    @After
    public void tearDown() throws Exception {
        if (frame != null) SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    private JPopupMenu popup() {
        JPopupMenu menu = new JPopupMenu();
        menu.add("one");
        return menu;
    }

    private void show(JComponent c) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.add(c);
            frame.pack();
            frame.setVisible(true);
        });
    }

    /** The arrow is the button that follows the main one in its container. */
    private static JButton arrowOf(JButton main) {
        // Returns the component that follows main among its parent's children. It throws
        // AssertionError when main is last or absent, and ClassCastException when the next
        // component is not a JButton.
        Component[] cs = main.getParent().getComponents();
        for (int i = 0; i < cs.length - 1; i++)
            if (cs[i] == main) return (JButton) cs[i + 1];
        throw new AssertionError("no arrow button");
    }

    @Test(timeout = 20000)
    public void arrowOpensThePopupUnderTheButtonAndMainPartRunsItsAction() throws Exception {
        JPopupMenu menu = popup();
        BDropDownButton button = new BDropDownButton("Run", menu);
        button.addActionListener(e -> ran.add(e.getActionCommand()));
        JToolBar bar = new JToolBar();
        // addToToolBar returns the button it was called on, which allows chained calls.
        assertSame(button, button.addToToolBar(bar));
        show(bar);
        JButton arrow = arrowOf(button);
        // The main part fires once with the action command "Run" and leaves the menu hidden. The
        // arrow then shows the menu without firing the listener again.
        SwingUtilities.invokeAndWait(() -> button.doClick());
        assertEquals("[Run]", ran.toString());
        assertFalse(menu.isVisible());
        SwingUtilities.invokeAndWait(() -> arrow.doClick());
        assertTrue(menu.isVisible());
        assertEquals("[Run]", ran.toString());
        // The popup's top-left corner sits at the button's left edge and just below its bottom
        // edge, and its width equals the width of the bar that holds the buttons.
        assertEquals(button.getLocationOnScreen().x, menu.getLocationOnScreen().x);
        assertEquals(button.getLocationOnScreen().y + button.getHeight(), menu.getLocationOnScreen().y);
        // auto resize: the popup is as wide as the bar holding the buttons
        assertEquals(button.getParent().getWidth(), menu.getWidth());
        // The arrow stays selected while the popup is shown and is deselected once the popup is
        // hidden.
        assertTrue(arrow.getModel().isSelected());
        SwingUtilities.invokeAndWait(() -> menu.setVisible(false));
        assertFalse(arrow.getModel().isSelected());
    }

    @Test(timeout = 20000)
    public void actionButtonInAPanelRunsActionAndSharesEnabledState() throws Exception {
        Action action = new AbstractAction("Go") {
            public void actionPerformed(ActionEvent e) {
                ran.add("action");
            }
        };
        BDropDownButton button = new BDropDownButton(action, popup());
        // The panel from getComponent becomes the button's parent, so arrowOf searches inside it.
        JComponent panel = button.getComponent();
        show(panel);
        assertSame(panel, button.getParent());
        JButton arrow = arrowOf(button);
        SwingUtilities.invokeAndWait(() -> button.doClick());
        assertEquals("[action]", ran.toString());
        // Disabling the Action must disable the main button and the arrow button alike.
        action.setEnabled(false);
        assertFalse(button.isEnabled());
        assertFalse(arrow.isEnabled());
    }

    @Test
    public void arrowIconPointsDown() {
        BArrowIcon icon = new BArrowIcon(true, 7, 16);
        BufferedImage img = new BufferedImage(7, 16, BufferedImage.TYPE_INT_ARGB);
        icon.paintIcon(new JButton(), img.getGraphics(), 0, 0);
        // For each pixel row, width counts the painted pixels. top keeps the width of the first
        // non-empty row and bottom the width of the last. A down arrow in a 7-pixel-wide icon
        // therefore gives 7 at the top and 1 at the bottom.
        int top = -1, bottom = -1;
        for (int y = 0; y < 16; y++) {
            int width = 0;
            // A new TYPE_INT_ARGB image is fully transparent, so any pixel that is not 0 was
            // painted by the icon.
            for (int x = 0; x < 7; x++) if (img.getRGB(x, y) != 0) width++;
            if (width > 0 && top < 0) top = width;
            if (width > 0) bottom = width;
        }
        assertEquals(7, top);
        assertEquals(1, bottom);
    }
}
