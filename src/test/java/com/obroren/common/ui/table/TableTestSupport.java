/*
 * Static helpers shared by the table and dialog tests: a five-column, three-row sample model with
 * typed columns, date building, running code on the EDT, polling for a condition, depth-first
 * searches for windows, components and buttons, and synthetic mouse clicks. The search helpers
 * return null when nothing matches. window polls through waitFor instead, and fails with an
 * AssertionError after about five seconds.
 */
package com.obroren.common.ui.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Shared pieces of the table and dialog tests: a sample model, finding
 * windows and components, clicks and polling.
 */
public class TableTestSupport {

    /**
     * A single shared instance, so tests can check a rendered icon with assertSame.
     */
    public static final ImageIcon ICON = new ImageIcon(new java.awt.image.BufferedImage(8, 8, 2));

    /** Name, Size, Date, On, Icon; three rows. */
    public static DefaultTableModel model() {
        // The values make each column sort into a different order, and one row has a null icon.
        Object[][] rows = { { "port10", 5, date(2020), Boolean.TRUE, ICON },
                { "port2", 40, date(2019), Boolean.FALSE, ICON },
                { "Alpha", 12, date(2021), Boolean.TRUE, null } };
        final Class<?>[] types = { String.class, Integer.class, Date.class, Boolean.class, ImageIcon.class };
        // Returns the declared type for each column; DefaultTableModel on its own reports Object
        // for every column, so type-specific sorting and rendering would not be exercised.
        return new DefaultTableModel(rows, new Object[] { "Name", "Size", "Date", "On", "Icon" }) {
            public Class<?> getColumnClass(int c) {
                return types[c];
            }
        };
    }

    public static Date date(int year) {
        // Month 0 is January, so the result is midnight on January 1 in the default time zone.
        return new GregorianCalendar(year, 0, 1).getTime();
    }

    public static void onEdt(Runnable r) throws Exception {
        // Blocks until r has run on the EDT, and rethrows anything r throws wrapped in
        // InvocationTargetException, so a failed assertion fails the calling test.
        SwingUtilities.invokeAndWait(r);
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        // Checks up to 200 times, 25 ms apart (about five seconds), then once more before giving
        // up.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    /** Waits for a showing window of the type and returns it. */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        waitFor(() -> find(type) != null);
        return find(type);
    }

    public static <T extends Window> T find(Class<T> type) {
        // Windows that are not showing are skipped, so hidden or disposed windows are never
        // returned.
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    /** The first component of the type inside the container. */
    public static <T extends Component> T find(Container c, Class<T> type) {
        // Searches depth-first in child order, so a match nested in an earlier child wins over a
        // later sibling.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first button or menu item with the text inside the container. */
    public static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A left click (or a right-button popup trigger press) at x, y. */
    public static void click(JComponent c, int x, int y, boolean popup) {
        // A popup is a right-button press with the popup-trigger flag set; otherwise the event is
        // a left-button MOUSE_CLICKED with click count 1.
        int id = popup ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_CLICKED;
        int mask = popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        // dispatchEvent delivers the event synchronously, so a caller on the EDT sees its effect
        // when the call returns.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, x, y, 1, popup,
                popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
    }

    public static void disposeAll() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}
