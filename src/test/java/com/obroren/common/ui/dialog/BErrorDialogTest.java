/*
 * Checks the error dialog as the user sees it: the severity icon and caption, the message, reason
 * and action lines, and a Details button that shows and hides the internal message. It also checks
 * the fallback title when none is given and the severity range check, and that main() opens a
 * fatal example. shownTexts walks the component tree and collects the texts of visible components,
 * so assertions see only what is on screen.
 */
package com.obroren.common.ui.dialog;

import static com.obroren.common.ui.dialog.BOkCancelDialogTest.click;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.find;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class BErrorDialogTest
{
    /** The texts of the showing labels and text panes, and of the visible buttons. */
    private static List<String> shownTexts(Container c)
    {
        List<String> texts = new ArrayList<String>();
        for (Component child : c.getComponents())
        {
            // A hidden component's children are skipped as well, because the recursion below is
            // never reached for it.
            if (!child.isVisible())
            {
                continue;
            }
            if (child instanceof JLabel)
            {
                texts.add(((JLabel) child).getText());
            }
            else if (child instanceof JTextPane)
            {
                texts.add(((JTextPane) child).getText());
            }
            else if (child instanceof JButton)
            {
                texts.add(((JButton) child).getText());
            }
            // Labels and buttons are themselves Swing containers, so every visible component is
            // searched, nested panels at any depth included.
            if (child instanceof Container)
            {
                texts.addAll(shownTexts((Container) child));
            }
        }
        return texts;
    }

    @Test(timeout = 20000)
    public void showsSeverityAndMessagesAndDetailsTogglesTheInternalMessage() throws Exception
    {
        // Arguments run title, message, internal message, reason, action, severity, then two
        // flags; the internal message errno 5 must stay out of view until Details is pressed.
        BErrorDialog dialog = new BErrorDialog(null, "Disk", "Write failed", "errno 5", "Disk full",
            "Free some space", BErrorDialog.CRITICAL_LEVEL, false, false);
        click(() -> dialog.setVisible(true));
        List<String> texts = shownTexts(dialog.getContentPane());
        assertEquals("Disk", dialog.getTitle());
        assertNotNull(BErrorDialog.ERROR_IMAGES[BErrorDialog.CRITICAL_LEVEL]);
        assertSame(BErrorDialog.ERROR_IMAGES[BErrorDialog.CRITICAL_LEVEL], find(dialog, JLabel.class).getIcon());
        // Passing the collected list as the failure message shows every visible text if the
        // severity caption is missing.
        assertTrue(texts.toString(), texts.contains("Error"));
        assertTrue(texts.contains("Write failed"));
        assertTrue(texts.contains("Reason: Disk full"));
        assertTrue(texts.contains("Action: Free some space"));
        // With the first flag false no Cancel button is visible; the second test passes true and
        // does get one.
        assertFalse(texts.contains("Cancel"));
        assertFalse(texts.toString().contains("errno 5"));

        // The Details button is taken as the third child (index 2) of the inherited button panel.
        JButton details = (JButton) ((BOkCancelDialog) dialog).buttonPanel.getComponent(2);
        assertEquals("Details >>", details.getText());
        click(details::doClick);
        texts = shownTexts(dialog.getContentPane());
        // The internal message is shown with a caption and a line break in front of it.
        assertTrue(texts.contains("Internal Message:\nerrno 5"));
        assertTrue(texts.contains("<< Details"));
        click(details::doClick);
        assertFalse(shownTexts(dialog.getContentPane()).toString().contains("errno 5"));
        click(dialog.okButton::doClick);
        waitFor(() -> !dialog.isDisplayable());
    }

    @Test(timeout = 20000)
    public void missingPartsAreHiddenAndTheSeverityIsChecked() throws Exception
    {
        // A null title falls back to Error, and null internal message, reason and action leave
        // those lines out of the visible texts.
        BErrorDialog dialog = new BErrorDialog(null, null, "Lost link", null, null, null,
            BErrorDialog.FATAL_LEVEL, true, false);
        List<String> texts = shownTexts(dialog.getContentPane());
        assertEquals("Error", dialog.getTitle());
        assertTrue(((ImageIcon) dialog.getErrorImage()).getDescription().endsWith("/fatal_16.gif"));
        // The empty string is the icon label's text, first in the tree; comparing the whole list
        // proves that nothing else is visible.
        assertEquals(Arrays.asList("", "Fatal Error", "Lost link", "OK", "Cancel"), texts);
        // A caption set later is appended to the severity name after a colon.
        dialog.setErrorCaption("Port 3");
        assertTrue(shownTexts(dialog.getContentPane()).contains("Fatal Error: Port 3"));
        try
        {
            // A severity above FATAL_LEVEL must be rejected, and the stored severity must stay as
            // it was.
            dialog.setSeverity(BErrorDialog.FATAL_LEVEL + 1);
            fail("severity above fatal accepted");
        }
        catch (IllegalArgumentException expected)
        {
            assertEquals(BErrorDialog.FATAL_LEVEL, dialog.getSeverity());
        }
        dialog.dispose();
    }

    @Test(timeout = 20000)
    public void mainOpensTheFatalExample() throws Exception
    {
        // main runs on the event thread while this loop polls every 20 ms for a showing
        // BErrorDialog, with only the test timeout as a limit.
        SwingUtilities.invokeLater(() -> BErrorDialog.main(new String[0]));
        BErrorDialog shown = null;
        while (shown == null)
        {
            for (Window w : Window.getWindows())
            {
                shown = w instanceof BErrorDialog && w.isShowing() ? (BErrorDialog) w : shown;
            }
            Thread.sleep(20);
        }
        assertEquals(BErrorDialog.FATAL_LEVEL, shown.getSeverity());
        assertTrue(shownTexts(shown.getContentPane()).contains("Fatal Error"));
        Window example = shown;
        click(() -> {
            // The example's owner is disposed as well, so neither window stays open after the
            // test.
            example.getOwner().dispose();
            example.dispose();
        });
    }
}
