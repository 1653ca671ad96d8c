/*
 * Holds the shared Swing helpers used by the other dialog tests, and checks the OK/Cancel flow. It
 * covers validation, the OK handler running off the event thread, errors shown in a box or the
 * status bar, and cancel by button, Escape or close box. It also covers the please-wait window
 * with its progress bar, repaints made only on the event thread, and ignoring a second OK while
 * one runs. showModal starts the modal call with invokeLater and returns a holder that the tests
 * poll with waitFor, while click and key run their work through invokeAndWait. After each test
 * every window is disposed on the event thread.
 */
package com.obroren.common.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obroren.common.ui.components.BProgressWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class BOkCancelDialogTest
{
    /** A dialog whose input is valid or not, as the test sets it. */
    static class NameDialog extends BOkCancelDialog
    {
        /**
         * Volatile because the test thread writes these flags while the dialog reads them on the
         * event thread or on the OK worker.
         */
        volatile boolean valid = true;
        volatile boolean cancelAllowed = true;
        /**
         * Null until okButtonHandler runs, then records whether it ran on the event thread; tests
         * use null to prove the handler never ran.
         */
        volatile Boolean handlerOnEdt;
        /**
         * When set, the handler reports progress and then blocks on this latch, so a test can
         * inspect the dialog mid-work and then release it.
         */
        volatile CountDownLatch release;
        /**
         * Counted down once per handler entry; starting at 2 lets a test prove that only one of
         * two clicks got in, because await times out while one count remains.
         */
        final CountDownLatch entered = new CountDownLatch(2);

        NameDialog()
        {
            super(null, true, "Name", 300, 200, true);
        }

        protected void validateUserInputs() throws Exception
        {
            if (!valid)
            {
                throw new Exception("Name is missing");
            }
        }

        protected void okButtonHandler() throws Exception
        {
            handlerOnEdt = SwingUtilities.isEventDispatchThread();
            entered.countDown();
            if (release != null)
            {
                // After these two calls the progress test expects the bar at value 1 of maximum 2.
                setProgressLimit(2);
                setProgressActivity("Saving");
                release.await();
            }
            // The base handler runs only after the latch, if any, has been released.
            super.okButtonHandler();
        }

        protected boolean confirmCancel()
        {
            return cancelAllowed;
        }
    }

    private NameDialog dialog;

    @After
    public void dispose() throws Exception
    {
        // Each window, message boxes and progress windows included, is disposed on the event
        // thread so nothing carries over to the next test.
        for (Window w : Window.getWindows())
        {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        while (!condition.getAsBoolean())
        {
            Thread.sleep(20);
        }
    }

    /** Shows the dialog modally; the result holds showModal's return, -1 while open. */
    static AtomicInteger showModal(BDialog dialog) throws Exception
    {
        // initialize has to run before showModal, so this helper calls it first.
        dialog.initialize();
        AtomicInteger result = new AtomicInteger(-1);
        // invokeLater, because showModal does not return until the dialog closes; invokeAndWait
        // would block the test thread for that whole time.
        SwingUtilities.invokeLater(() -> result.set(dialog.showModal()));
        waitFor(dialog::isShowing);
        return result;
    }

    /**
     * Runs any action on the event thread and returns only once it has finished.
     */
    static void click(Runnable action) throws Exception
    {
        SwingUtilities.invokeAndWait(action);
    }

    static void key(JDialog dialog, int code, int modifiers) throws Exception
    {
        // The key press is dispatched straight to the root pane, so bindings there fire without
        // relying on keyboard focus.
        JComponent root = dialog.getRootPane();
        click(() -> root.dispatchEvent(new KeyEvent(root, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
            modifiers, code, KeyEvent.CHAR_UNDEFINED)));
    }

    /** Waits for a shown message box and returns its pane. */
    static JOptionPane optionPane() throws InterruptedException
    {
        while (true)
        {
            for (Window w : Window.getWindows())
            {
                // Only the content pane's first child is checked, which is where
                // JOptionPane.createDialog puts the pane; the loop has no limit but the test
                // timeout.
                if (w.isShowing() && w instanceof JDialog
                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
                {
                    return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                }
            }
            Thread.sleep(20);
        }
    }

    static String statusText(BDialog dialog)
    {
        // Takes the status bar's first child as its message label.
        return ((JLabel) dialog.statusBar.getComponent(0)).getText();
    }

    /**
     * Depth-first search that returns the first component of the type, checking each child before
     * its descendants; returns null when there is none.
     */
    static <T> T find(Container c, Class<T> type)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
            {
                return type.cast(child);
            }
            if (child instanceof Container && find((Container) child, type) != null)
            {
                return find((Container) child, type);
            }
        }
        return null;
    }

    @Test(timeout = 20000)
    public void okWithValidInputRunsHandlerOnWorkerAndClosesWithOk() throws Exception
    {
        dialog = new NameDialog();
        AtomicInteger result = showModal(dialog);
        click(dialog.okButton::doClick);
        waitFor(() -> result.get() != -1);
        assertEquals(BDialog.BUTTON_ID_OK, result.get());
        // FALSE rather than null proves the handler both ran and ran off the event thread.
        assertEquals(Boolean.FALSE, dialog.handlerOnEdt);
        assertFalse(dialog.isDisplayable());
    }

    @Test(timeout = 20000)
    public void okWithInvalidInputShowsErrorBoxAndStaysOpen() throws Exception
    {
        dialog = new NameDialog();
        dialog.valid = false;
        AtomicInteger result = showModal(dialog);
        click(dialog.okButton::doClick);
        JOptionPane pane = optionPane();
        assertEquals("Name is missing", pane.getMessage());
        assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
        click(() -> SwingUtilities.getWindowAncestor(pane).dispose());
        assertTrue(dialog.isShowing());
        // Still null because validation failed, so okButtonHandler was never entered.
        assertNull(dialog.handlerOnEdt);
        click(dialog.cancelButton::doClick);
        waitFor(() -> result.get() != -1);
        assertEquals(BDialog.BUTTON_ID_CANCEL, result.get());
    }

    @Test(timeout = 20000)
    public void cancelEscapeAndCloseBoxCloseWithCancel() throws Exception
    {
        // Way 0 is the Cancel button, 1 the Escape key and 2 a window-closing event; each must end
        // with BUTTON_ID_CANCEL and without running the OK handler.
        for (int way = 0; way < 3; way++)
        {
            NameDialog d = new NameDialog();
            AtomicInteger result = showModal(d);
            if (way == 0)
            {
                click(d.cancelButton::doClick);
            }
            else if (way == 1)
            {
                key(d, KeyEvent.VK_ESCAPE, 0);
            }
            else
            {
                click(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
            }
            waitFor(() -> result.get() != -1);
            assertEquals(BDialog.BUTTON_ID_CANCEL, result.get());
            assertNull(d.handlerOnEdt);
        }
    }

    @Test(timeout = 20000)
    public void errorsGoToStatusBarWhenAskedAndARefusedCancelKeepsTheDialog() throws Exception
    {
        dialog = new NameDialog();
        dialog.displayErrorMessagesInDialog(false);
        dialog.valid = false;
        dialog.cancelAllowed = false;
        AtomicInteger result = showModal(dialog);
        click(dialog.okButton::doClick);
        waitFor(() -> "Name is missing".equals(statusText(dialog)));
        // confirmCancel answers false, so Cancel is refused: the dialog keeps showing and
        // showModal has not returned, leaving the holder at -1.
        click(dialog.cancelButton::doClick);
        assertTrue(dialog.isShowing());
        assertEquals(-1, result.get());
        assertNull(dialog.handlerOnEdt);
    }

    @Test(timeout = 20000)
    public void pleaseWaitWindowShowsWhileHandlerRunsEachTime() throws Exception
    {
        dialog = new NameDialog();
        dialog.showProgressWhenProcessing(true);
        dialog.displayErrorMessagesInDialog(false);
        dialog.valid = false;
        AtomicInteger result = showModal(dialog);
        click(dialog.okButton::doClick);
        // Also waits for the glass pane to hide, since the second pass shows it stays visible
        // while the OK work runs.
        waitFor(() -> "Name is missing".equals(statusText(dialog)) && !dialog.glassPane.isVisible());

        dialog.valid = true;
        // Second pass: valid input and a latch, so the handler blocks mid-work while the progress
        // window is inspected.
        dialog.release = new CountDownLatch(1);
        click(dialog.okButton::doClick);
        BProgressWindow progress = null;
        // Polls every 20 ms until a showing progress window appears.
        while (progress == null || !progress.isShowing())
        {
            for (Window w : Window.getWindows())
            {
                progress = w instanceof BProgressWindow && w.isShowing() ? (BProgressWindow) w : progress;
            }
            Thread.sleep(20);
        }
        assertEquals(dialog, progress.getOwner());
        assertEquals("Please wait...", find(progress.getContentPane(), JLabel.class).getText());
        JProgressBar bar = find(progress.getContentPane(), JProgressBar.class);
        assertNotNull(bar);
        // Value 1 of maximum 2 comes from the handler's setProgressLimit(2) and
        // setProgressActivity call, and with a limit set the bar is not indeterminate.
        waitFor(() -> bar.getValue() == 1);
        assertEquals(2, bar.getMaximum());
        assertFalse(bar.isIndeterminate());
        assertTrue(dialog.glassPane.isVisible());
        dialog.release.countDown();
        waitFor(() -> result.get() != -1);
        assertEquals(BDialog.BUTTON_ID_OK, result.get());
        BProgressWindow shown = progress;
        // The progress window must be disposed once the OK work has finished.
        waitFor(() -> !shown.isDisplayable());
    }

    /** Notes a component repainted off the event dispatching thread. */
    static class EdtCheck extends RepaintManager
    {
        volatile String offEdt;

        public void addDirtyRegion(JComponent c, int x, int y, int w, int h)
        {
            // Keeps the class name of the most recent component dirtied off the event thread, and
            // stays null when every repaint comes from the event thread.
            offEdt = SwingUtilities.isEventDispatchThread() ? offEdt : c.getClass().getName();
            super.addDirtyRegion(c, x, y, w, h);
        }
    }

    @Test(timeout = 20000)
    public void okWorkChangesSwingOnlyOnTheEventThread() throws Exception
    {
        dialog = new NameDialog();
        dialog.showProgressWhenProcessing(true);
        dialog.displayErrorMessagesInDialog(false);
        dialog.valid = false;
        showModal(dialog);
        EdtCheck check = new EdtCheck();
        // The checking manager is installed on the event thread, and the finally block passes null
        // to setCurrentManager so a default manager is used again.
        click(() -> RepaintManager.setCurrentManager(check));
        try
        {
            click(dialog.okButton::doClick);
            waitFor(() -> "Name is missing".equals(statusText(dialog)) && !dialog.glassPane.isVisible());
            assertNull(check.offEdt);
        }
        finally
        {
            click(() -> RepaintManager.setCurrentManager(null));
        }
    }

    @Test(timeout = 20000)
    public void aSecondOkWhileTheFirstRunsIsIgnored() throws Exception
    {
        dialog = new NameDialog();
        dialog.release = new CountDownLatch(1);
        AtomicInteger result = showModal(dialog);
        // Both clicks run in one event-thread task while the first handler is blocked on release,
        // so entered must not reach zero within 500 ms.
        click(() -> { dialog.okButton.doClick(); dialog.okButton.doClick(); });
        assertFalse(dialog.entered.await(500, TimeUnit.MILLISECONDS));
        dialog.release.countDown();
        waitFor(() -> result.get() != -1);
        assertEquals(BDialog.BUTTON_ID_OK, result.get());
    }

    @Test(timeout = 20000)
    public void aRefusedCancelShowsNoError() throws Exception
    {
        dialog = new NameDialog();
        dialog.cancelAllowed = false;
        showModal(dialog);
        // invokeLater, so that a modal box raised by the refused cancel could not block the test;
        // the empty click then waits until that queued task has run.
        SwingUtilities.invokeLater(dialog.cancelButton::doClick);
        click(() -> { });
        // No window other than the dialog may be showing, proving that a refused cancel raises no
        // error box.
        for (Window w : Window.getWindows())
        {
            assertFalse(w.isShowing() && w != dialog);
        }
        assertTrue(dialog.isShowing());
    }
}
