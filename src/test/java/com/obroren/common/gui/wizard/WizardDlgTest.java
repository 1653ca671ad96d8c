/*
 * Drives WizardDlg through real Swing windows. Each test builds a dialog from Step panels that
 * record their hook calls in a shared log and can be made to fail a hook, then shows it. The test
 * clicks buttons on the event thread and waits by polling for the default cursor, for window
 * visibility or for an error box. The order of entries in the log shows which hooks ran and when;
 * the assertions cover navigation, validation, closing, road map, sizing, progress, runtime step
 * changes and event-thread use. setUp switches the static road map flag off and tearDown disposes
 * every window, so no test sees another's dialogs.
 */
package com.obroren.common.gui.wizard;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.obroren.common.util.debug.Debug;

public class WizardDlgTest {

    /**
     * A Vector, because hooks may append from a worker thread while the test thread reads; every
     * Step of a test logs into this one list, and JUnit gives each test a fresh instance.
     */
    private final List<String> log = new Vector<String>();

    /** A step with a field; it logs its hooks and fails those given an error text */
    class Step extends DefaultWizardStep {
        final JTextField field = new JTextField(10);
        /**
         * Volatile because the test thread changes them while the wizard runs the hooks on the
         * event thread or on a worker thread.
         */
        volatile String nextErr, prevErr, inputErr;
        volatile boolean last;

        Step(String name) {
            super(name, "Title " + name, false);
            add(field);
        }

        public boolean isFinalStep() {
            return last;
        }

        public void activated() {
            log.add(getName() + ".activated");
        }

        public void preNextStep() throws ValidationError {
            log.add(getName() + ".next");
            fail(nextErr);
        }

        public void prePrevStep() throws ValidationError {
            log.add(getName() + ".prev");
            fail(prevErr);
        }

        public void validateInput() throws ValidationError {
            log.add(getName() + ".validate");
            fail(inputErr);
        }

        /**
         * A null text lets the hook pass; any other text is thrown as a ValidationError naming
         * this step and its field, which the wizard reports in an error box titled "Error - " plus
         * the step title.
         */
        private void fail(String err) throws ValidationError {
            if (err != null) {
                throw new ValidationError(this, err, field);
            }
        }
    }

    @Before
    public void setUp() {
        // The road map setting is static, so every test starts without it; the road map tests
        // switch it on themselves.
        WizardDlg.setUseRoadMap(false);
    }

    @After
    public void tearDown() throws Exception {
        Debug.setDebug(false);
        // Disposes every window on the event thread, including error boxes and frames that a
        // failing test left open.
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Polls every 20 ms with no limit of its own; the timeout on each test ends a wait that never
     * succeeds.
     */
    private static void until(BooleanSupplier cond) throws InterruptedException {
        while (!cond.getAsBoolean()) {
            Thread.sleep(20);
        }
    }

    private static void click(JButton b) throws Exception {
        // doClick runs on the event thread, and invokeAndWait returns once the listeners have run;
        // step work the wizard moved to another thread may still be going, which is why callers
        // follow with idle.
        edt(b::doClick);
    }

    /** Waits until the step's work is done */
    private static void idle(WizardDlg w) throws Exception {
        // The cursor returns to default when the step transition has finished.
        until(() -> w.getCursor().getType() == Cursor.DEFAULT_CURSOR);
        // An empty task on the event thread flushes the events queued before it, so the checks
        // that follow see the updated dialog.
        edt(() -> {});
    }

    private static JDialog errorBox(String title) throws InterruptedException {
        JDialog[] box = new JDialog[1];
        until(() -> {
            for (Window w : Window.getWindows()) {
                // Every showing window is checked on each poll; when several match, the last one
                // found is returned.
                if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
                    box[0] = (JDialog) w;
                }
            }
            return box[0] != null;
        });
        return box[0];
    }

    /**
     * Depth-first search that returns the first component of the given type, or null when there is
     * none.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private WizardDlg dialog(boolean modal, Step... steps) {
        WizardDlg w = new WizardDlg((Frame) null, "Wizard", modal);
        for (Step s : steps) {
            w.addStep(s);
        }
        return w;
    }

    private WizardDlg show(WizardDlg w) throws InterruptedException {
        // invokeLater rather than invokeAndWait, because showDialog on a modal wizard does not
        // return until it closes; the test thread polls until the dialog is showing.
        SwingUtilities.invokeLater(w::showDialog);
        until(w::isShowing);
        return w;
    }

    @Test(timeout = 20000)
    public void mainShowsTestOneThenNextPreviousAndFinish() throws Exception {
        WizardDlg.main(new String[0]);
        JFrame frame = (JFrame) frameTitled("Test wizard");
        WizardDlg w = null;
        for (Window win : Window.getWindows()) {
            // main opens its own frame, and the wizard is found as the window whose main panel
            // sits inside that frame.
            if (win instanceof WizardDlg && SwingUtilities.getWindowAncestor(((WizardDlg) win).getMain()) == frame) {
                w = (WizardDlg) win;
            }
        }
        AtomicInteger closed = new AtomicInteger();
        w.setContainerCloser(closed::incrementAndGet); // in place of System.exit
        assertEquals("Test One", w.stepTitle.getText());
        assertTrue(w.m_btnNext.isShowing());

        click(w.m_btnNext);
        // Right after the click the title still reads Test One, because the step change finishes
        // later; only after idle does it read Test Two.
        assertEquals("Test One", w.stepTitle.getText());
        idle(w);
        assertEquals("Test Two", w.stepTitle.getText());
        assertTrue(w.m_btnFinish.isShowing());

        click(w.m_btnPrev);
        idle(w);
        assertEquals("Test One", w.stepTitle.getText());

        click(w.m_btnNext);
        idle(w);
        click(w.m_btnFinish);
        until(() -> closed.get() == 1);
        idle(w);
    }

    private static Frame frameTitled(String title) throws InterruptedException {
        Frame[] f = new Frame[1];
        until(() -> {
            for (Frame fr : Frame.getFrames()) {
                if (fr.isShowing() && title.equals(fr.getTitle())) {
                    f[0] = fr;
                }
            }
            return f[0] != null;
        });
        return f[0];
    }

    @Test(timeout = 20000)
    public void dialogNextValidatesStepAndFinishValidatesAll() throws Exception {
        // Step B refuses Next until its error text is cleared.
        Step a = new Step("A"), b = new Step("B"), c = new Step("C");
        b.nextErr = "B needs a value";
        WizardDlg w = show(dialog(true, a, b, c));

        click(w.m_btnNext);
        idle(w);
        assertSame(b, w.getCurrentStep());
        // A logs activated when it is shown and next when leaving, and then B is activated.
        assertEquals("[A.activated, A.next, B.activated]", log.toString());

        edt(() -> b.field.setText("x"));
        click(w.m_btnNext);
        // Next on B fails, and the error box is titled after B's step title.
        JDialog box = errorBox("Error - Title B");
        click(find(box, JButton.class));
        idle(w);
        assertSame(b, w.getCurrentStep());
        assertEquals("Title B", w.stepTitle.getText());
        // Once the box is closed the wizard stays on B and selects the text of the field named in
        // the error.
        until(() -> "x".equals(b.field.getSelectedText())); // the field in error is selected

        b.nextErr = null;
        click(w.m_btnNext);
        idle(w);
        assertSame(c, w.getCurrentStep());
        log.clear();
        click(w.m_btnFinish);
        until(() -> !w.isShowing());
        // Finish validates the current step C first, then the other steps in order, A then B.
        assertEquals("[C.validate, A.validate, B.validate]", log.toString());
    }

    @Test(timeout = 20000)
    public void dialogCancelAndEscapeClose() throws Exception {
        WizardDlg w = show(dialog(true, new Step("A"), new Step("B")));
        click(w.m_btnCancel);
        until(() -> !w.isShowing());

        Step a = new Step("A");
        WizardDlg w2 = show(dialog(true, a, new Step("B")));
        // An Escape key press in the step's field closes the dialog just as Cancel does.
        edt(() -> a.field.dispatchEvent(new KeyEvent(a.field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                                                     KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        until(() -> !w2.isShowing());
        // Each dialog logs only A.activated, so neither Cancel nor Escape runs a step's next or
        // validate hook.
        assertEquals("[A.activated, A.activated]", log.toString());
    }

    @Test(timeout = 20000)
    public void singleStepShowsOkAndCancelAndOkValidates() throws Exception {
        Step a = new Step("A");
        WizardDlg w = show(dialog(true, a));
        // With a single step the wizard shows OK and Cancel in place of Next and Finish.
        assertTrue(w.m_btnOK.isShowing());
        assertTrue(w.m_btnCancel.isShowing());
        assertFalse(w.m_btnNext.isShowing());
        assertFalse(w.m_btnFinish.isShowing());
        click(w.m_btnOK);
        until(() -> !w.isShowing());
        assertTrue(log.contains("A.validate"));
    }

    @Test(timeout = 20000)
    public void embeddedWizardRunsCloserOnceOnFinishCancelAndClose() throws Exception {
        // Way 0 finishes, way 1 cancels and way 2 sends a window-closing event to the frame; each
        // way must run the closer exactly once.
        for (int way = 0; way < 3; way++) {
            JFrame frame = new JFrame("Embedded");
            WizardDlg w = dialog(true, new Step("A"), new Step("B"));
            AtomicInteger closed = new AtomicInteger();
            edt(() -> {
                WizardDlg.embedInFrame(frame, w, closed::incrementAndGet);
                w.runWizard();
                frame.setVisible(true);
            });
            assertTrue(w.m_btnNext.isShowing());
            if (way == 0) {
                click(w.m_btnNext);
                idle(w);
                click(w.m_btnFinish);
            } else if (way == 1) {
                click(w.m_btnCancel);
            } else {
                edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
            }
            until(() -> closed.get() > 0);
            idle(w);
            // Checked after idle, so a second call made late would still be counted.
            assertEquals(1, closed.get());
            frame.dispose();
        }
    }

    private static String roadMapText(WizardDlg w) throws Exception {
        String[] text = new String[1];
        edt(() -> text[0] = w.m_roadMap.stepText.getText());
        return text[0];
    }

    @Test(timeout = 20000)
    public void roadMapMarksCurrentStep() throws Exception {
        WizardDlg.setUseRoadMap(true);
        WizardDlg w = show(dialog(false, new Step("First"), new Step("Second")));
        until(() -> w.m_roadMap.getPreferredSize().width > 0); // the resize on showing is handled
        String text = roadMapText(w);
        // (?s) lets the dot match across lines; "blue" before First marks the first step as
        // current, and after Next it must come between First and Second.
        assertTrue(text, text.matches("(?s).*blue.*First.*Second.*"));
        click(w.m_btnNext);
        idle(w);
        text = roadMapText(w);
        assertTrue(text, text.matches("(?s).*First.*blue.*Second.*"));
    }

    @Test(timeout = 20000)
    public void optimalSizeFitsLargestStep() throws Exception {
        Step a = new Step("A"), b = new Step("B");
        a.setPreferredSize(new Dimension(500, 100));
        b.setPreferredSize(new Dimension(200, 300));
        WizardDlg w = dialog(false, a, b);
        w.setUseOptimalSize(true);
        show(w);
        // For steps of 500 by 100 and 200 by 300 the dialog gets the width of the wider step A and
        // a height of 375.
        assertEquals(new Dimension(500, 375), w.getSize());
    }

    @Test(timeout = 20000)
    public void progressBarShowsWhileStepWorks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // A's next hook blocks on the latch, so the transition stays in progress while the bar is
        // checked; the click returns meanwhile, which shows the hook runs off the event thread.
        Step a = new Step("A") {
            public void preNextStep() {
                try {
                    done.await();
                } catch (InterruptedException e) {
                }
            }
        };
        WizardDlg w = dialog(false, a, new Step("B"));
        w.setShowProgressBarDuringTransition(true);
        show(w);
        JProgressBar bar = find(w.getMain(), JProgressBar.class);
        assertFalse(bar.isVisible());
        click(w.m_btnNext);
        assertTrue(bar.isVisible());
        done.countDown();
        idle(w);
        assertFalse(bar.isVisible());
        assertEquals("Title B", w.stepTitle.getText());
    }

    @Test(timeout = 20000)
    public void stepsChangeWhileRunning() throws Exception {
        Step a = new Step("A"), b = new Step("B"), c = new Step("C"), d = new Step("D");
        WizardDlg w = show(dialog(false, a, b));
        // insertStep(c, a) places C right after A, so C is number 1; an unknown name gives -1.
        edt(() -> w.insertStep(c, a));
        assertEquals(1, w.getStepNum("C"));
        assertEquals(-1, w.getStepNum("X"));
        click(w.m_btnNext);
        idle(w);
        assertSame(c, w.getCurrentStep());
        try {
            // Removing the step that is current is refused.
            w.removeStep(c);
            fail("removed the current step");
        } catch (RuntimeException expected) {
        }
        try {
            // Inserting D after A would put it before the current step C, which is refused.
            w.insertStep(d, a);
            fail("inserted before the current step");
        } catch (IllegalArgumentException expected) {
        }
        // With B gone C is the last step, so Finish replaces Next; adding D at the end brings Next
        // back, with D as number 2.
        edt(() -> w.removeStep(b));
        assertTrue(w.m_btnFinish.isVisible());
        assertFalse(w.m_btnNext.isVisible());
        edt(() -> w.addStep(d));
        assertEquals(2, w.getStepNum("D"));
        assertTrue(w.m_btnNext.isVisible());
        assertFalse(w.m_btnFinish.isVisible());
    }

    @Test(timeout = 20000)
    public void removingAnEarlierStepKeepsTheCurrentStep() throws Exception {
        Step a = new Step("A"), b = new Step("B"), c = new Step("C");
        WizardDlg w = show(dialog(false, a, b, c));
        click(w.m_btnNext);
        idle(w);
        click(w.m_btnNext);
        idle(w);
        // Removing A shifts the numbers down, B to 0 and C to 1, while C stays current.
        edt(() -> w.removeStep(a));
        assertSame(c, w.getCurrentStep());
        assertEquals(0, w.getStepNum("B"));
        assertEquals(1, w.getStepNum("C"));
        assertTrue(w.m_btnFinish.isVisible());

        click(w.m_btnPrev);
        idle(w);
        assertSame(b, w.getCurrentStep());
        assertEquals("Title B", w.stepTitle.getText());
        // B is now the first step, so Prev is disabled on it.
        assertFalse(w.m_btnPrev.isEnabled());
        click(w.m_btnNext);
        idle(w);
        assertEquals("Title C", w.stepTitle.getText());
    }

    @Test(timeout = 20000)
    public void finishWithEarlierInvalidStepShowsThatStepAndStaysOpen() throws Exception {
        Step a = new Step("A"), b = new Step("B"), c = new Step("C");
        // B fails only validateInput, which runs at Finish; the wizard must then go back to B,
        // show its field and not call the closer.
        b.inputErr = "B needs a value";
        WizardDlg w = dialog(true, a, b, c);
        AtomicInteger closed = new AtomicInteger();
        w.setContainerCloser(closed::incrementAndGet);
        show(w);
        click(w.m_btnNext);
        idle(w);
        click(w.m_btnNext);
        idle(w);
        click(w.m_btnFinish);
        JDialog box = errorBox("Error - Title B");
        assertSame(b, w.getCurrentStep());
        assertEquals("Title B", w.stepTitle.getText());
        assertTrue(b.field.isShowing());
        click(find(box, JButton.class));
        idle(w);
        assertTrue(w.isShowing());
        assertEquals(0, closed.get());

        edt(() -> b.field.setText("x"));
        b.inputErr = null;
        // Back on B, which is not the last step, Finish is hidden, so the user must go Next again
        // before finishing.
        assertFalse(w.m_btnFinish.isVisible());
        click(w.m_btnNext);
        idle(w);
        click(w.m_btnFinish);
        until(() -> !w.isShowing());
        idle(w);
        assertEquals(1, closed.get());
    }

    @Test(timeout = 20000)
    public void previousVetoAndFinalStepButtons() throws Exception {
        Step a = new Step("A"), b = new Step("B"), c = new Step("C");
        // B vetoes Prev and calls itself final even though C follows it.
        b.prevErr = "stay";
        b.last = true;
        WizardDlg w = show(dialog(false, a, b, c));
        assertFalse(w.m_btnPrev.isEnabled());
        click(w.m_btnNext);
        idle(w);
        assertFalse(w.m_btnNext.isVisible());
        assertTrue(w.m_btnFinish.isVisible() && w.m_btnFinish.isEnabled());
        // Cancel is disabled on the final step unless enableCancelButtonInLastStep is switched on.
        assertFalse(w.m_btnCancel.isEnabled());
        w.enableCancelButtonInLastStep(true);
        // The new setting takes effect only once the buttons are refreshed for the step.
        edt(() -> w.stepStatusChanged(b));
        assertTrue(w.m_btnCancel.isEnabled());

        click(w.m_btnPrev);
        // The vetoed Prev shows B's error box, and the wizard stays on B.
        click(find(errorBox("Error - Title B"), JButton.class));
        idle(w);
        assertSame(b, w.getCurrentStep());
    }

    @Test(timeout = 20000)
    public void dialogOwnedWizardHonoursModalFlag() throws Exception {
        JDialog owner = new JDialog((Frame) null, "Owner");
        // The owner is a dialog, and the false modal flag must be kept for that kind of owner too.
        WizardDlg w = new WizardDlg(owner, "Wizard", false);
        w.addStep(new Step("A"));
        edt(w::showDialog); // a modal dialog would block here
        assertTrue(w.isShowing());
    }

    @Test(timeout = 20000)
    public void nextPreviousAndFinishChangeTheDialogOnTheEventThread() throws Exception {
        List<String> offEdt = new Vector<String>();
        Step a = new Step("A"), b = new Step("B");
        for (Step s : new Step[] { a, b }) {
            // A hierarchy event fires when the step is added to or removed from the dialog; each
            // one off the event thread records the step name, and the list must end empty.
            s.addHierarchyListener(e -> {
                if (!SwingUtilities.isEventDispatchThread()) {
                    offEdt.add(s.getName());
                }
            });
        }
        WizardDlg w = show(dialog(false, a, b));
        for (JButton btn : new JButton[] { w.m_btnNext, w.m_btnPrev, w.m_btnNext }) {
            click(btn);
            idle(w);
        }
        assertSame(b, w.getCurrentStep());
        click(w.m_btnFinish);
        until(() -> !w.isShowing());
        idle(w);
        assertEquals("[]", offEdt.toString());
    }

    @Test(timeout = 20000)
    public void okOrFinishRefusedUpFrontStaysOpen() throws Exception {
        for (int n = 1; n <= 2; n++) {
            // onOK always refuses: with one step (n 1) this is OK, with two steps (n 2) it is
            // Finish on the last step.
            WizardDlg w = new WizardDlg((Frame) null, "Wizard", false) {
                protected void onOK() throws ValidationError {
                    throw new ValidationError(getCurrentStep(), "Not ready", null);
                }
            };
            w.addStep(new Step("A"));
            if (n == 2) {
                w.addStep(new Step("B"));
            }
            show(w);
            if (n == 2) {
                click(w.m_btnNext);
                idle(w);
            }
            // The error box is modal, so the click is queued and the test thread goes on to find
            // and close the box.
            SwingUtilities.invokeLater((n == 1 ? w.m_btnOK : w.m_btnFinish)::doClick); // the error box blocks
            click(find(errorBox("Error"), JButton.class));
            idle(w);
            assertTrue(w.isShowing());
        }
    }

    @Test(timeout = 20000)
    public void combinedRoadMapShowsStepsAndHelpOnF1() throws Exception {
        WizardDlg.setUseRoadMap(true);
        WizardDlg w = dialog(false, new Step("A"), new Step("B"));
        w.setRoadMapType(WizardDlg.BOTH_ROADMAP);
        show(w);
        assertTrue(w.m_roadMap.stepText.isShowing());
        // F1 selects the second tab of the road map pane, index 1, which shows the help text.
        edt(() -> w.keyPressed(new KeyEvent(w, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F1,
                                            KeyEvent.CHAR_UNDEFINED)));
        assertEquals(1, w.m_roadMap.roadMapPane.getSelectedIndex());
        assertTrue(w.m_roadMap.helpText.isShowing());
    }
}
