/*
 * Checks that the Apply button and Ctrl+Enter both run the apply handler and leave the modal
 * dialog open, and that invalid input stops Apply before the handler and puts the validation
 * message in the status bar. ApplyDialog counts handler runs and fails validation when the test
 * clears its valid flag.
 */
package com.obroren.common.ui.dialog;

import static com.obroren.common.ui.dialog.BOkCancelDialogTest.click;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.key;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.showModal;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.statusText;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class BOkCancelApplyDialogTest
{
    static class ApplyDialog extends BOkCancelApplyDialog
    {
        final AtomicInteger applied = new AtomicInteger();
        /**
         * Volatile because the test thread sets it while the dialog reads it during validation on
         * another thread.
         */
        volatile boolean valid = true;

        ApplyDialog()
        {
            super(null, true, "Apply", 300, 200, true);
        }

        protected void validateUserInputs() throws Exception
        {
            if (!valid)
            {
                throw new Exception("Port out of range");
            }
        }

        protected void applyButtonHandler()
        {
            applied.incrementAndGet();
        }
    }

    @Test(timeout = 20000)
    public void applyAndCtrlEnterRunTheHandlerAndKeepTheDialogOpen() throws Exception
    {
        ApplyDialog dialog = new ApplyDialog();
        AtomicInteger result = showModal(dialog);
        click(dialog.applyButton::doClick);
        // Polls rather than asserting at once, in case the handler finishes after doClick returns.
        waitFor(() -> dialog.applied.get() == 1);
        assertEquals(BDialog.BUTTON_ID_APPLY, dialog.getClickedButtonId());
        key(dialog, KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK);
        assertEquals(2, dialog.applied.get());
        assertTrue(dialog.isShowing());
        click(dialog.cancelButton::doClick);
        waitFor(() -> result.get() != -1);
        assertEquals(BDialog.BUTTON_ID_CANCEL, result.get());
    }

    @Test(timeout = 20000)
    public void applyWithInvalidInputReportsAndSkipsTheHandler() throws Exception
    {
        ApplyDialog dialog = new ApplyDialog();
        dialog.valid = false;
        // Sends errors to the status bar instead of a message box, so the text can be read from
        // the status label.
        dialog.displayErrorMessagesInDialog(false);
        AtomicInteger result = showModal(dialog);
        click(dialog.applyButton::doClick);
        waitFor(() -> "Port out of range".equals(statusText(dialog)));
        // The count stays 0 because a failed validation skips applyButtonHandler.
        assertEquals(0, dialog.applied.get());
        click(dialog.cancelButton::doClick);
        waitFor(() -> result.get() != -1);
    }
}
