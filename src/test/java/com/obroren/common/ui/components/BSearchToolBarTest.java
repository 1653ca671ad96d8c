/*
 * Tests a search toolbar attached to a JTree or to a BTreeTable, over one eight-node tree. Tests
 * read and click package-visible fields of the bar. The search helper types into the combo editor,
 * presses Enter, and polls until a new result list exists and the drop-down button is enabled
 * again. It then flushes the event queue. No-match and invalid-pattern messages appear in dialogs,
 * so those searches run on a helper thread while the test thread closes the dialog. Regex mode is
 * chosen from the drop-down's popup.
 */
package com.obroren.common.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obroren.common.ui.table.TableTestSupport;
import com.obroren.efcm.gui.treetable.BTreeTable;
import com.obroren.efcm.gui.treetable.TreeTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.junit.After;
import org.junit.Test;

public class BSearchToolBarTest {

    /**
     * Fields initialise in declaration order, so the tree order is fruits (apple, grape, banana)
     * and then drupes (apricot, cherry). Matching "ap" in that order gives apple, grape and
     * apricot.
     */
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    private final DefaultMutableTreeNode fruits = node(root, "fruits");
    private final DefaultMutableTreeNode apple = node(fruits, "apple");
    private final DefaultMutableTreeNode grape = node(fruits, "grape");
    private final DefaultMutableTreeNode banana = node(fruits, "banana");
    private final DefaultMutableTreeNode drupes = node(root, "drupes");
    private final DefaultMutableTreeNode apricot = node(drupes, "apricot");
    private final DefaultMutableTreeNode cherry = node(drupes, "cherry");

    private JFrame frame;
    private BSearchToolBar bar;

    private static DefaultMutableTreeNode node(DefaultMutableTreeNode parent, String name) {
        DefaultMutableTreeNode n = new DefaultMutableTreeNode(name);
        parent.add(n);
        return n;
    }

    private static TreePath path(DefaultMutableTreeNode n) {
        return new TreePath(n.getPath());
    }

    private void show(Component view) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.add(bar, BorderLayout.NORTH);
            frame.add(new JScrollPane(view));
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /** Types the text into the search field, presses Enter and waits for the search to end. */
    private void search(String text) throws Exception {
        // The end of a search is detected by identity: searchResults must become a different
        // object than before.
        Object before = bar.searchResults;
        JTextField f = (JTextField) bar.getSearchField().getEditor().getEditorComponent();
        // the field's Enter action works only on the focused field
        while (!f.isFocusOwner()) {
            SwingUtilities.invokeAndWait(() -> bar.getAction().actionPerformed(new ActionEvent(bar, 0, "")));
            Thread.sleep(20);
        }
        SwingUtilities.invokeAndWait(() -> {
            // Clearing the text first keeps a second search from appending to the last pattern.
            f.setText("");
            for (char c : text.toCharArray()) {
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
            // The key-typed events insert the characters, and this key press of Enter starts the
            // search.
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        while (bar.searchResults == before || !bar.searchDropDownButton.isEnabled()) {
            Thread.sleep(20);
        }
        // An empty task on the event thread runs after everything queued before it, so selection
        // changes posted by the search are finished before the asserts.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Waits for a message dialog, closes it and returns its message. */
    private static String closeMessage() throws Exception {
        // Polls every window for a showing JDialog whose content pane's first child is a
        // JOptionPane. It disposes the dialog on the event thread and returns the message. The
        // loop ends only through a found dialog or the test timeout.
        while (true) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    SwingUtilities.invokeAndWait(w::dispose);
                    return String.valueOf(pane.getMessage());
                }
            }
            Thread.sleep(20);
        }
    }

    private static void click(AbstractButton button) throws Exception {
        SwingUtilities.invokeAndWait(button::doClick);
    }

    private void chooseRegex() throws Exception {
        // Each popup component is cast to JMenuItem, and the item whose text equals REGEX_SEARCH
        // is clicked.
        for (Component c : bar.searchDropDown.getPopupMenu().getComponents()) {
            if (BSearchToolBar.REGEX_SEARCH.equals(((JMenuItem) c).getText())) {
                click((JMenuItem) c);
            }
        }
    }

    /**
     * "AP" matches apple, grape and apricot without regard to case. Enter selects apple and makes
     * it visible. Next goes to grape, previous goes back to apple, and a second previous wraps to
     * apricot, which is also made visible.
     */
    @Test(timeout = 20000)
    public void enterSelectsFirstMatchAndNextPreviousMoveThroughMatches() throws Exception {
        JTree tree = new JTree(root);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        bar = new BSearchToolBar(tree);
        show(tree);
        search("AP");
        assertEquals(path(apple), tree.getSelectionPath());
        assertTrue(tree.isVisible(path(apple)));
        assertTrue(bar.nextButton.isEnabled());

        click(bar.nextButton);
        assertEquals(path(grape), tree.getSelectionPath());
        click(bar.prevButton);
        assertEquals(path(apple), tree.getSelectionPath());
        click(bar.prevButton); // wraps to the last match
        assertEquals(path(apricot), tree.getSelectionPath());
        assertTrue(tree.isVisible(path(apricot)));
    }

    /**
     * "^(b|c)" matches banana and cherry. Both are selected, and MATCH_PATH marks the current
     * match, first banana and then cherry after next.
     */
    @Test(timeout = 20000)
    public void regularExpressionSearchSelectsAllMatchesAndSearchesBelowSelection()
            throws Exception {
        JTree tree = new JTree(root);
        bar = new BSearchToolBar(tree);
        show(tree);
        chooseRegex();
        search("^(b|c)");
        assertEquals(Arrays.asList(path(banana), path(cherry)),
                Arrays.asList(tree.getSelectionPaths()));
        assertEquals(path(banana), tree.getClientProperty(BSearchToolBar.MATCH_PATH));
        click(bar.nextButton);
        assertEquals(path(cherry), tree.getClientProperty(BSearchToolBar.MATCH_PATH));

        // with a branch selected, only the nodes below it are searched
        tree.setSelectionPath(path(drupes));
        // Only cherry lies below drupes, so there is no further match and next is disabled.
        search("^(b|c)");
        assertEquals(path(cherry), tree.getSelectionPath());
        assertFalse(bar.nextButton.isEnabled());
    }

    @Test(timeout = 20000)
    public void noMatchAndInvalidExpressionShowMessages() throws Exception {
        JTree tree = new JTree(root);
        bar = new BSearchToolBar(tree);
        show(tree);
        tree.setSelectionPath(path(fruits));
        // search polls until the search ends, so it runs on this helper thread while the test
        // thread waits for the message dialog and closes it.
        Thread searcher = new Thread(() -> {
            try {
                search("zzz");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        searcher.start();
        assertEquals("Your search \"zzz\" did not match.", closeMessage());
        searcher.join();
        // With no match, the earlier fruits selection is cleared and previous is disabled.
        assertNull(tree.getSelectionPaths());
        assertFalse(bar.prevButton.isEnabled());

        chooseRegex();
        searcher = new Thread(() -> {
            try {
                search("(");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        searcher.start();
        assertTrue(closeMessage().startsWith("( is an invalid regular expression."));
        searcher.join();
    }

    @Test(timeout = 20000)
    public void searchChangesTheTreeOnTheEventThreadAndASecondSearchWaitsForTheFirst()
            throws Exception {
        JTree tree = new JTree(root);
        AtomicInteger runs = new AtomicInteger();
        // The override counts how many times findMatches runs, and the listeners record whether
        // each tree expansion and each enabled change of the drop-down button happens on the event
        // thread.
        bar = new BSearchToolBar(tree) {
            protected void findMatches() {
                runs.incrementAndGet();
                super.findMatches();
            }
        };
        List<Boolean> onEdt = new Vector<Boolean>();
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent e) {
                onEdt.add(SwingUtilities.isEventDispatchThread());
            }

            public void treeCollapsed(TreeExpansionEvent e) {
                onEdt.add(SwingUtilities.isEventDispatchThread());
            }
        });
        bar.searchDropDownButton.addPropertyChangeListener("enabled",
                e -> onEdt.add(SwingUtilities.isEventDispatchThread()));
        show(tree);
        SwingUtilities.invokeAndWait(() -> {
            // Both calls are made back to back in one event-thread task.
            bar.search("ap");
            bar.search("ap");
        });
        // searchResults must be non-null before any search, because this loop calls isEmpty on it.
        while (bar.searchResults.isEmpty() || !bar.searchDropDownButton.isEnabled()) {
            Thread.sleep(20);
        }
        SwingUtilities.invokeAndWait(() -> { });
        // The results are in tree order. More than two events were recorded, all on the event
        // thread, and findMatches ran once across both calls.
        assertEquals(Arrays.asList(path(apple), path(grape), path(apricot)), bar.searchResults);
        assertTrue(onEdt.size() > 2);
        assertFalse(onEdt.contains(false));
        assertEquals(1, runs.get());
    }

    /** Names in the tree column, kinds in the second column. */
    private class FruitModel extends DefaultTreeModel implements TreeTableModel {
        /**
         * The inner class is not static so getValueAt can compare nodes by identity with the
         * test's fields. Column 1 has text only for apricot and cherry, and null for every other
         * node.
         */
        FruitModel(DefaultMutableTreeNode top) {
            super(top);
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return column == 0 ? "Name" : "Kind";
        }

        public Object getValueAt(Object node, int column) {
            if (column == 0)
                return node;
            return node == apricot || node == cherry ? "stone fruit" : null;
        }
    }

    @Test(timeout = 20000)
    public void searchOnTreeTableFindsCellTextAndSelectsTheTreeRow() throws Exception {
        BTreeTable table = new BTreeTable(new FruitModel(root));
        JTree tree = table.getTree();
        bar = new BSearchToolBar(table);
        show(table);
        // "stone" matches only the Kind column. Apricot and cherry are adjacent once drupes is
        // expanded, so rows row and row + 1 are selected. The equal row counts show that tree rows
        // and table rows line up. MATCH_ROW holds the current row and moves to row + 1 on next.
        search("stone");
        int row = tree.getRowForPath(path(apricot));
        assertTrue(row > 0);
        assertEquals(tree.getRowCount(), table.getRowCount());
        assertEquals(apricot, table.getValueAt(row, 0));
        assertTrue(Arrays.equals(new int[] { row, row + 1 }, table.getSelectedViewRows()));
        assertEquals(row, table.getClientProperty(BSearchToolBar.MATCH_ROW));

        click(bar.nextButton);
        assertEquals(row + 1, table.getClientProperty(BSearchToolBar.MATCH_ROW));
    }

    @Test(timeout = 20000)
    public void treeTableMenuFindShowsTheClosedToolBar() throws Exception {
        BTreeTable table = new BTreeTable(new FruitModel(root));
        bar = new BSearchToolBar(table);
        show(table);
        // The close button hides the bar. Choosing the first item, "Find", from the table's popup
        // menu shows the bar again.
        click(bar.closeButton);
        assertFalse(bar.isVisible());
        SwingUtilities.invokeAndWait(() -> TableTestSupport.click(table, 5, 5, true));
        JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        JMenuItem find = (JMenuItem) menu.getComponent(0);
        assertEquals("Find", find.getText());
        click(find);
        assertTrue(bar.isVisible());
    }
}
