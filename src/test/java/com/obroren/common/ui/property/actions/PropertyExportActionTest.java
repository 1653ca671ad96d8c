/*
 * Runs PropertyExportAction against a BPropertyPanel as a user would. The action is queued on the
 * event thread, the test polls for the file chooser, types a name, presses approve, answers any
 * option pane and then reads the written file. done is set only after actionPerformed returns, so
 * waitDone shows that the chooser has closed and the writing has finished. Scope (1 to 3) and
 * panel mode (1 by category, 2 flat) decide which properties are written and whether category
 * headings appear. Each property line is name, tab, value, and a blank line ends each group.
 */
package com.obroren.common.ui.property.actions;

import static org.junit.Assert.*;

import com.obroren.common.ui.property.BPropertyPanel;
import com.obroren.common.ui.property.Property;
import com.obroren.common.ui.property.PropertyModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertyExportActionTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private PropertyModel model;
    /**
     * Volatile because the event thread sets it and the test thread polls it.
     */
    private volatile boolean done;

    /** Starts the event thread outside the time-limited test threads, so it outlives them. */
    @BeforeClass public static void startEventThread() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Before public void fill() {
        model = new PropertyModel();
        // ip and mask share Net and free has an empty category; only ip gets the second argument,
        // Address, which appears in the single-property action name.
        model.addProperty(new Property("ip", "Address", "Net", "1.2.3.4"));
        model.addProperty(new Property("size", null, "Disk", 10));
        model.addProperty(new Property("mask", null, "Net", 255));
        model.addProperty(new Property("free", null, "", "yes"));
    }

    @After public void close() {
        // Disposes every window, including choosers or questions left open by a failed test.
        for (Window w : Window.getWindows()) w.dispose();
    }

    /** Each scope in the by-category mode: the name, the .txt filter, the added extension and the file. */
    @Test(timeout = 30000) public void exportsEachScopeByCategory() throws Exception {
        String[] names = {"Export \"Address\" Property", "Export Net Properties", "Export All Properties"};
        String[] files = {"Net\nip\t1.2.3.4\n\n", "Net\nip\t1.2.3.4\nmask\t255\n\n",
            "free\tyes\n\nDisk\nsize\t10\n\nNet\nip\t1.2.3.4\nmask\t255\n\n"};
        // With row 0 selected, scope 1 writes ip under Net and scope 2 all of Net. Scope 3 writes
        // everything, with the uncategorized free first and no heading, then Disk and Net.
        for (int scope = 1; scope <= 3; scope++) {
            PropertyExportAction action = new PropertyExportAction(panel(1, 0), scope);
            action.setName();
            assertEquals(names[scope - 1], action.getValue(PropertyExportAction.NAME));
            JFileChooser fc = open(action);
            // Index 1 is expected to be the .txt filter, after the chooser's accept-all entry at
            // index 0.
            FileFilter txt = fc.getChoosableFileFilters()[1];
            assertTrue(txt.accept(new File("a.txt")));
            assertFalse(txt.accept(new File("a.csv")));
            File out = new File(tmp.getRoot(), "s" + scope);
            save(fc, out.getPath());
            waitDone();
            // The typed name has no extension, so .txt is appended and the bare name is never
            // created.
            assertFalse(out.exists());
            assertEquals(files[scope - 1], read(new File(out + ".txt")));
        }
    }

    /** An existing file is kept when the user answers No or closes the question, replaced on Yes. */
    @Test(timeout = 30000) public void overwritesOnlyAfterConfirmation() throws Exception {
        File out = tmp.newFile("old.txt");
        Files.write(out.toPath(), "old".getBytes());
        // In flat mode row 3 is free, and scope 1 exports only it, hence the expected content
        // after Yes.
        PropertyExportAction action = new PropertyExportAction(panel(2, 3), 1);
        JFileChooser fc = open(action);
        save(fc, out.getPath());
        // No returns to the chooser, which is still open, so save can be pressed again.
        click(find(JOptionPane.class), "no");
        save(fc, out.getPath());
        Window question = SwingUtilities.getWindowAncestor(find(JOptionPane.class));
        // Closing the question window counts as refusing, just like No.
        SwingUtilities.invokeLater(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
        // Gives the refused save time to act; done still false shows the chooser is open, and the
        // old content remains.
        Thread.sleep(300);
        assertFalse(done);
        assertEquals("old", read(out));
        save(fc, out.getPath());
        click(find(JOptionPane.class), "yes");
        waitDone();
        assertEquals("free\tyes\n\n", read(out));
    }

    /** Flat mode writes no headings, and for the category scope all properties in model order. */
    @Test(timeout = 30000) public void flatModeIgnoresCategories() throws Exception {
        File out = new File(tmp.getRoot(), "flat.txt");
        // Flat mode with scope 2 writes every property in model order without headings.
        save(open(new PropertyExportAction(panel(2, 0), 2)), out.getPath());
        waitDone();
        assertEquals("ip\t1.2.3.4\nsize\t10\nmask\t255\nfree\tyes\n\n", read(out));
    }

    /** Uncategorized properties get no heading, and a file that cannot be written keeps the dialog open. */
    @Test(timeout = 30000) public void uncategorizedAndUnwritable() throws Exception {
        // The selected property, free, has an empty category, so the category scope is named
        // Uncategorized.
        PropertyExportAction action = new PropertyExportAction(panel(1, 3), 2);
        action.setName();
        assertEquals("Export Uncategorized Properties", action.getValue(PropertyExportAction.NAME));
        JFileChooser fc = open(action);
        File bad = new File(tmp.getRoot(), "missing/x.txt");
        // The parent folder does not exist, so writing fails and an error pane with OK appears;
        // after it the chooser stays open for another try.
        save(fc, bad.getPath());
        click(find(JOptionPane.class), "ok");
        assertFalse(bad.exists());
        File out = new File(tmp.getRoot(), "u.txt");
        save(fc, out.getPath());
        waitDone();
        assertEquals("free\tyes\n\n", read(out));
    }

    private BPropertyPanel panel(int mode, int selected) {
        BPropertyPanel p = new BPropertyPanel(model, mode);
        // The first JList found in the panel is taken as its property list.
        find(p, JList.class, null).setSelectedIndex(selected);
        return p;
    }

    private JFileChooser open(PropertyExportAction action) throws Exception {
        done = false;
        // invokeLater instead of invokeAndWait: actionPerformed waits in the modal chooser, and
        // the test thread must stay free to drive it.
        SwingUtilities.invokeLater(() -> { action.actionPerformed(null); done = true; });
        return find(JFileChooser.class);
    }

    /** Types the name into the chooser and presses its approve button, as a user does. */
    private void save(JFileChooser fc, String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> find(fc, JTextField.class, null).setText(name));
        // The approve button is found by the text the chooser's UI gives it, so the lookup follows
        // the look and feel.
        AbstractButton b = find(fc, AbstractButton.class, fc.getUI().getApproveButtonText(fc));
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Presses the option pane's button of that kind (yes, no, ok). */
    private void click(JOptionPane pane, String kind) {
        // Button text is read from the look and feel's keys, such as OptionPane.yesButtonText, so
        // the lookup follows the current locale.
        AbstractButton b = find(pane, AbstractButton.class, UIManager.getString("OptionPane." + kind + "ButtonText"));
        SwingUtilities.invokeLater(b::doClick);
    }

    private void waitDone() throws InterruptedException {
        while (!done) Thread.sleep(20);
    }

    /** Polls the showing dialogs for a component of that type. */
    private <T extends Component> T find(Class<T> type) throws InterruptedException {
        while (true) {
            for (Window w : Window.getWindows()) {
                // Only showing JDialogs are searched, so closed dialogs are skipped.
                T c = w instanceof JDialog && w.isShowing() ? find(w, type, null) : null;
                if (c != null) return c;
            }
            Thread.sleep(20);
        }
    }

    private static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            // When text is given, a component of the matching type is cast to AbstractButton, so
            // text suits only button types.
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText()))) {
                return type.cast(c);
            }
            // Depth-first: a component's children are searched before its later siblings.
            T t = c instanceof Container ? find((Container)c, type, text) : null;
            if (t != null) return t;
        }
        return null;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }
}
