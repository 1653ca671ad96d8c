/*
 * Checks that both the Help button and the F1 key run the help handler, that help leaves the modal
 * dialog open and records the help button as the clicked one, and that the button panel holds four
 * components.
 */
package com.obroren.common.ui.dialog;

import static com.obroren.common.ui.dialog.BOkCancelDialogTest.click;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.key;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.showModal;
import static com.obroren.common.ui.dialog.BOkCancelDialogTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class BOkCancelApplyHelpDialogTest
{
    @Test(timeout = 20000)
    public void helpButtonAndF1RunTheHelpHandler() throws Exception
    {
        AtomicInteger calls = new AtomicInteger();
        BOkCancelApplyHelpDialog dialog = new BOkCancelApplyHelpDialog(null, true, "Help", 400, 200, true)
        {
            protected void helpButtonHandler()
            {
                calls.incrementAndGet();
            }
        };
        // The anonymous subclass counts help handler runs so that both the button and the key can
        // be checked against one counter.
        AtomicInteger result = showModal(dialog);
        assertEquals(4, dialog.buttonPanel.getComponentCount());
        click(dialog.helpButton::doClick);
        key(dialog, KeyEvent.VK_F1, 0);
        assertEquals(2, calls.get());
        assertEquals(BDialog.BUTTON_ID_HELP, dialog.getClickedButtonId());
        assertTrue(dialog.isShowing());
        // Cancel ends the modal call, so the holder leaves -1 and the test can finish.
        click(dialog.cancelButton::doClick);
        waitFor(() -> result.get() != -1);
    }
}
