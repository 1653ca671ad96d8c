/*
 * Tests the static debug switch of Debug from three sides: the popup menu that addTrigger attaches
 * to a Swing panel, the console output of print, the timers and printBuffer, and the duration
 * formatter. The switch is state shared by every test, so the @After method turns it off after
 * each one, and tests that expect silence need no setup of their own. Each GUI step runs on the
 * event dispatch thread through invokeAndWait, so an assertion after a press sees the finished
 * effect of that event.
 */
package com.obroren.common.util.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class DebugTest
{
    @After
    public void debugOff()
    {
        // Without this reset, the trace test would leave debugging on, and the silent first half
        // of the output test would fail depending on the order the tests run in.
        Debug.setDebug(false);
    }

    private static void press(JPanel panel, int modifiers) throws Exception
    {
        // The event is a press at (10,10) with the popup-trigger flag set. Only the modifiers vary
        // between calls, so the test can show that the flag alone opens nothing and that CTRL is
        // also needed.
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED,
            System.currentTimeMillis(), modifiers, 10, 10, 1, true)));
    }

    @Test(timeout = 10000)
    public void triggerMenuEnablesAndDisablesTrace() throws Exception
    {
        JFrame frame = new JFrame();
        JPanel panel = new JPanel();
        frame.add(panel);
        frame.setSize(200, 200);
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
        try
        {
            Debug.addTrigger(panel);
            // Registering the same panel twice must still leave a single mouse listener, so
            // repeated calls do not stack menus.
            Debug.addTrigger(panel);
            assertEquals(1, panel.getMouseListeners().length);

            // A popup-trigger press without CTRL opens no menu. This is seen through the empty
            // selected path of the shared default MenuSelectionManager.
            press(panel, 0);
            assertEquals(0, MenuSelectionManager.defaultManager().getSelectedPath().length);
            press(panel, InputEvent.CTRL_DOWN_MASK);
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            // The open popup is the first element of the selected path, and its first item is the
            // toggle. Its label names the action the next click will take, so it flips after the
            // click.
            JMenuItem item = (JMenuItem) ((JPopupMenu) path[0]).getComponent(0);
            assertEquals("Enable debug trace", item.getText());
            // doClick goes through the event thread because it fires the action that changes the
            // flag and relabels the item.
            SwingUtilities.invokeAndWait(item::doClick);
            assertTrue(Debug.isDebugEnabled());
            assertEquals("Disable debug trace", item.getText());

            Debug.removeTrigger(panel);
            assertEquals(0, panel.getMouseListeners().length);
        }
        finally
        {
            // The menu selection is cleared before the frame is disposed. Otherwise a popup left
            // open would stay in the shared default manager and show up in the next test's
            // assertions.
            SwingUtilities.invokeAndWait(() -> {
                MenuSelectionManager.defaultManager().clearSelectedPath();
                frame.dispose();
            });
        }
    }

    @Test(timeout = 10000)
    public void triggerMenuOpensOnPopupTriggerAtRelease() throws Exception
    {
        JFrame frame = new JFrame();
        JPanel panel = new JPanel();
        frame.add(panel);
        frame.setSize(200, 200);
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
        Debug.addTrigger(panel);
        try
        {
            // This press carries CTRL but not the popup-trigger flag, so it must open nothing. The
            // release that follows has the flag and opens the menu, which covers platforms that
            // report the popup trigger on release.
            SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, 10, 10, 1, false)));
            assertEquals(0, MenuSelectionManager.defaultManager().getSelectedPath().length);
            SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED,
                System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, 10, 10, 1, true)));
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            assertTrue(path.length > 0 && path[0] instanceof JPopupMenu);
        }
        finally
        {
            Debug.removeTrigger(panel);
            SwingUtilities.invokeAndWait(() -> {
                MenuSelectionManager.defaultManager().clearSelectedPath();
                frame.dispose();
            });
        }
    }

    @Test(timeout = 10000)
    public void printAndTimersWriteOnlyWhenDebugIsOn()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The stream is built with autoflush, so everything Debug prints reaches the buffer before
        // it is read.
        System.setOut(new PrintStream(buffer, true));
        try
        {
            Debug.print("hidden");
            Debug.startTimer("load");
            Debug.stopTimer("load");
            Debug.printBuffer(new byte[] { 'A' });
            // With debug off, every call must write nothing: no text, no timer line and no hex
            // dump.
            assertEquals("", buffer.toString());

            Debug.setDebug(true);
            buffer.reset();
            Debug.print("owner", "shown");
            Debug.startTimer("load");
            Debug.stopTimer("load");
            // These bytes are expected as the hex "41 42 01 " followed by a text column. In that
            // column the unprintable 1 shows as a dot, and the row is padded with spaces to 16
            // characters.
            Debug.printBuffer(new byte[] { 'A', 'B', 1 });
        }
        finally
        {
            // Restoring in finally keeps a failing Debug call from leaving System.out redirected
            // for later tests.
            System.setOut(out);
        }
        String text = buffer.toString();
        // The buffer was reset just before the two-argument print, so its "[owner]" prefix must be
        // the very first text written.
        assertTrue(text, text.startsWith("[owner]shown"));
        assertTrue(text.contains("load starts(ms): "));
        assertTrue(text.contains(" used time: "));
        assertTrue(text.contains("41 42 01 "));
        assertTrue(text.contains("[AB.             ]"));
        assertFalse(text.contains("hidden"));
    }

    @Test
    public void durationsAreWrittenFromTheLargestNonZeroUnit()
    {
        // 3723004 ms is 1h (3600000) + 2m (120000) + 3s (3000) + 4ms, and each unit is followed by
        // a space. 60000 gives "1m 0s 0ms ", so zero units below the largest one are still
        // written. 0 gives an empty string because no unit is non-zero.
        assertEquals("1h 2m 3s 4ms ", Debug.convertTimeFromMillis(3723004));
        assertEquals("1m 0s 0ms ", Debug.convertTimeFromMillis(60000));
        assertEquals("5ms ", Debug.convertTimeFromMillis(5));
        assertEquals("", Debug.convertTimeFromMillis(0));
    }
}
