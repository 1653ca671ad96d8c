/*
 * Checks that a close-only dialog, shown modally through the shared helpers of
 * BOkCancelDialogTest, shows exactly one visible button labelled Close, and that clicking it ends
 * the modal call and disposes the window.
 */
package com.obroren.common.ui.dialog;

import static com.obroren.common.ui.dialog.BOkCancelDialogTest.click;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.showModal;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;

import org.junit.Test;

public class BCloseDialogTest
{
    @Test(timeout = 20000)
    public void itsOneCloseButtonClosesIt() throws Exception
    {
        BCloseDialog dialog = new BCloseDialog(null, true, "About", 300, 150, false);
        AtomicInteger result = showModal(dialog);
        // Only visible children are counted, so any button the panel holds but hides does not
        // count toward the single expected button.
        int shown = 0;
        for (Component c : dialog.buttonPanel.getComponents())
        {
            shown += c.isVisible() ? 1 : 0;
        }
        assertEquals(1, shown);
        JButton close = dialog.okButton;
        assertEquals("Close", close.getText());
        click(close::doClick);
        // The result holder stays -1 until showModal returns on the event thread, so this loop
        // waits for the dialog to close.
        waitFor(() -> result.get() != -1);
        assertFalse(dialog.isDisplayable());
    }
}
