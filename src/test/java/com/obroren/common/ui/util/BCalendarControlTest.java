/*
 * Drives BCalendarControl in a real frame. Clicking its combo box arrow opens a dialog titled
 * "Calendar" below the box, and picking a day closes it and shows the date as the combo's only
 * item. setDate updates that item, and a disabled control opens nothing. The last test runs the
 * control's main in a child JVM through MainProbe and checks what it prints. Events are queued on
 * the EDT while the test thread polls, so each test's timeout bounds the waiting loops.
 */
package com.obroren.common.ui.util;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

import com.toedter.calendar.JCalendar;

public class BCalendarControlTest {

    /**
     * The combo's item format, for example "July 04, 2031" in an English locale.
     */
    private static final SimpleDateFormat SHOWN = new SimpleDateFormat("MMMM dd, yyyy");

    private JFrame frame;

    @After
    public void tearDown() throws Exception {
        // Disposes every window, so a dialog left open is not found by calendarDialog in the next
        // test.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    /**
     * Builds the frame on the EDT and returns the control's combo box, which tests read and click.
     */
    private JComboBox show(BCalendarControl control) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.add(control.getUI());
            frame.pack();
            frame.setVisible(true);
        });
        return control.getUI();
    }

    /** Presses, releases and clicks the combo box's arrow button, as a user does. */
    private static void clickArrow(JComboBox combo) {
        // Queued with invokeLater so the test thread returns at once and can poll for the dialog;
        // the arrow is the first visible button inside the combo.
        SwingUtilities.invokeLater(() -> {
            Component arrow = find(combo, AbstractButton.class, null);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
                arrow.dispatchEvent(new MouseEvent(arrow, id, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false));
        });
    }

    /**
     * Skips invisible components. When text is given, the match is cast to AbstractButton, so text
     * suits button types only.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && child.isVisible()
                    && (text == null || text.equals(((AbstractButton) child).getText())))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static JDialog calendarDialog() {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && "Calendar".equals(((JDialog) w).getTitle()))
                return (JDialog) w;
        return null;
    }

    @Test(timeout = 20000)
    public void clickingOpensTheCalendarAndPickingADayShowsIt() throws Exception {
        BCalendarControl control = new BCalendarControl(null);
        JComboBox combo = show(control);
        assertEquals(SHOWN.format(new Date()), combo.getItemAt(0));
        clickArrow(combo);
        JDialog dlg;
        while ((dlg = calendarDialog()) == null) Thread.sleep(20);
        Point below = combo.getLocationOnScreen();
        // The dialog's top edge lies 5 px below the combo's bottom on screen.
        assertEquals(below.y + combo.getHeight() + 5, dlg.getY());
        // The control shows its own dialog instead of the combo's popup.
        assertFalse(combo.isPopupVisible());

        Calendar picked = Calendar.getInstance();
        // Picks day 1, or day 2 when today is the 1st, so the picked date differs from today and
        // the change shows.
        picked.set(Calendar.DAY_OF_MONTH, picked.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        JCalendar cal = find(dlg, JCalendar.class, null);
        // Finds the day button by its number text inside the day panel, taking the first visible
        // match.
        AbstractButton day = find(cal.getDayChooser().getDayPanel(), AbstractButton.class,
                String.valueOf(picked.get(Calendar.DAY_OF_MONTH)));
        SwingUtilities.invokeAndWait(() -> day.doClick());
        while (dlg.isShowing()) Thread.sleep(20);
        assertEquals(SHOWN.format(picked.getTime()), combo.getItemAt(0));
        // The picked date replaces the item instead of being added.
        assertEquals(1, combo.getItemCount());
        assertEquals(SHOWN.format(picked.getTime()), SHOWN.format(control.getDate()));
    }

    @Test(timeout = 20000)
    public void setDateShowsItAndADisabledControlOpensNothing() throws Exception {
        BCalendarControl control = new BCalendarControl(null);
        JComboBox combo = show(control);
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse("2031-07-04");
        SwingUtilities.invokeAndWait(() -> control.setDate(date));
        assertEquals(date, control.getDate());
        assertEquals(SHOWN.format(date), combo.getItemAt(0));
        assertEquals(1, combo.getItemCount());

        control.setEnabled(false);
        clickArrow(combo);
        // An empty invokeAndWait returns only after the queued clicks have run, so a dialog would
        // already be showing.
        SwingUtilities.invokeAndWait(() -> { });
        assertNull(calendarDialog());
    }

    @Test(timeout = 60000)
    public void mainShowsTheControlInTheCommonLookAndFeel() throws Exception {
        // Runs MainProbe in a separate JVM with the same java and classpath, keeping main's
        // look-and-feel and windows out of this JVM.
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
                + "java", "-cp", System.getProperty("java.class.path"), MainProbe.class.getName())
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        StringBuilder text = new StringBuilder();
        // Reads until the child closes its output, then waits up to 30 s for it to exit; on a
        // nonzero exit code the output becomes the failure message.
        for (String line; (line = out.readLine()) != null; ) text.append(line).append('\n');
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        assertEquals(text.toString(), 0, p.exitValue());
        // Expects exactly two lines: the look-and-feel class name and today's date text.
        assertEquals("com.brilatra.common.laf.CommonLookAndFeel\n" + SHOWN.format(new Date()) + "\n",
                text.toString());
    }

    /** Runs BCalendarControl.main, reports what it shows and closes its dialog, so main exits. */
    public static class MainProbe {
        public static void main(String[] args) throws Exception {
            // main runs on its own thread because it does not return while its dialog is open.
            new Thread(() -> BCalendarControl.main(args)).start();
            JDialog dlg = null;
            // Polls every 50 ms for any showing dialog.
            while (dlg == null) {
                Thread.sleep(50);
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) dlg = (JDialog) w;
            }
            final JDialog shown = dlg;
            // Prints on the EDT, then answers the option pane, which closes the dialog so main
            // returns and the JVM can exit.
            SwingUtilities.invokeAndWait(() -> {
                System.out.println(UIManager.getLookAndFeel().getClass().getName());
                System.out.println(find(shown, JComboBox.class, null).getItemAt(0));
                ((JOptionPane) find(shown, JOptionPane.class, null)).setValue(JOptionPane.CANCEL_OPTION);
            });
        }
    }
}
