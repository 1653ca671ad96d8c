/*
 * Drives a BOkCancelHelpDialog on screen through its help button and the F1 key, using the helpers
 * shared from BOkCancelDialogTest to show it modally, find the option pane, send keys, read the
 * status text and poll. Each test ends by pressing Cancel and waiting until the result holder
 * leaves -1, so the modal dialog is closed before the test returns.
 */
package com.obroren.common.ui.dialog;

import static com.obroren.common.ui.dialog.BOkCancelDialogTest.click;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.key;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.optionPane;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.showModal;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.statusText;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class BOkCancelHelpDialogTest
{
    @Test(timeout = 20000)
    public void helpShowsTheHelpTextWithHelpId() throws Exception
    {
        BOkCancelHelpDialog dialog = new BOkCancelHelpDialog(null, true, "Help", 300, 200, true);
        AtomicInteger result = showModal(dialog);
        // Queued with invokeLater instead of run and waited on, so the test thread stays free to
        // fetch the option pane that the click opens.
        SwingUtilities.invokeLater(dialog.helpButton::doClick);
        JOptionPane pane = optionPane();
        assertEquals("Place Your Help Message Here", pane.getMessage());
        click(() -> SwingUtilities.getWindowAncestor(pane).dispose());
        waitFor(() -> dialog.getClickedButtonId() == BDialog.BUTTON_ID_HELP);
        // Closing the help message leaves the dialog itself open: help is recorded as the clicked
        // button without ending the dialog.
        assertTrue(dialog.isShowing());
        click(dialog.cancelButton::doClick);
        waitFor(() -> result.get() != -1);
    }

    @Test(timeout = 20000)
    public void f1RunsTheHandlerAndAFailingHandlerIsReported() throws Exception
    {
        AtomicInteger calls = new AtomicInteger();
        // The overridden handler counts its calls and then fails, to show that F1 reaches
        // helpButtonHandler and that its exception text is reported.
        BOkCancelHelpDialog dialog = new BOkCancelHelpDialog(null, true, "Help", 300, 200, true)
        {
            protected void helpButtonHandler() throws Exception
            {
                calls.incrementAndGet();
                throw new Exception("No help file");
            }
        };
        // With this turned off, the test expects the handler's failure text in the dialog's status
        // area, read through statusText.
        dialog.displayErrorMessagesInDialog(false);
        AtomicInteger result = showModal(dialog);
        key(dialog, KeyEvent.VK_F1, 0);
        // The count is checked right after key() returns, so key() must return only after the
        // handler has run.
        assertEquals(1, calls.get());
        assertEquals("No help file", statusText(dialog));
        assertEquals(BDialog.BUTTON_ID_HELP, dialog.getClickedButtonId());
        click(dialog.cancelButton::doClick);
        waitFor(() -> result.get() != -1);
    }
}
