/*
 * Tests TreeUtil on an eight-node tree rebuilt before each test. It covers expanding and
 * collapsing fully or to a depth while keeping the selection, saving expanded paths to Properties
 * through a translator and restoring them, and finding leaves by user object. Paths come from
 * TreeUtil.getTreePath. byName turns path elements into node names and back, so saved paths are
 * found again by name.
 */
package com.obroren.common.ui.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

public class TreeUtilTest {

    /**
     * Rebuilt before every test by setUp.
     */
    private DefaultMutableTreeNode root, a, a1, a1x, a2, b, b1, c;

    private JTree tree;

    /** root { a { a1 { a1x }, a2 }, b { b1 }, c (empty folder) } */
    @Before
    public void setUp() {
        root = new DefaultMutableTreeNode("root");
        a = node(root, "a");
        a1 = node(a, "a1");
        a1x = node(a1, "a1x");
        a2 = node(a, "a2");
        b = node(root, "b");
        b1 = node(b, "b1");
        c = node(root, "c");
        // With asksAllowsChildren true, the model treats any node that allows children as a
        // folder, so the childless c is no leaf of the model.
        tree = new JTree(new DefaultTreeModel(root, true));
    }

    private static DefaultMutableTreeNode node(DefaultMutableTreeNode parent, String name) {
        DefaultMutableTreeNode n = new DefaultMutableTreeNode(name);
        parent.add(n);
        return n;
    }

    private static TreePath path(TreeNode n) {
        return TreeUtil.getTreePath(n);
    }

    @Test(timeout = 10000)
    public void expandAllAndCollapseAllKeepSelection() {
        tree.setSelectionPath(path(b));
        TreeUtil.expandAllPaths(tree);
        assertTrue(TreeUtil.isAllExpanded(tree));
        // All 8 nodes show once everything is expanded.
        assertEquals(8, tree.getRowCount());
        assertTrue(tree.isPathSelected(path(b)));

        tree.setSelectionPaths(new TreePath[] { path(root), path(a1x) });
        // At depth 1 the root stays expanded, so its three children remain, giving 4 rows. Root
        // stays selected, while the now hidden a1x drops out of the selection.
        TreeUtil.collapseAllPaths(tree, 1);
        assertTrue(TreeUtil.isAllCollapsed(tree));
        assertFalse(TreeUtil.isAllExpanded(tree));
        assertEquals(4, tree.getRowCount()); // root, a, b, c
        assertTrue(tree.isPathSelected(path(root)));
        assertFalse(tree.isPathSelected(path(a1x)));
    }

    @Test(timeout = 10000)
    public void expandAndCollapseToDepth() {
        TreeUtil.expandAllPaths(tree);
        tree.setSelectionPath(path(b1));
        // Depth 1 expands a and b but not a1, so root, a, a1, a2, b, b1 and c give 7 rows; c adds
        // nothing because it has no children.
        TreeUtil.expand(tree, 1);
        assertTrue(tree.isExpanded(path(a)));
        assertTrue(tree.isCollapsed(path(a1)));
        assertEquals(7, tree.getRowCount());
        assertTrue(tree.isPathSelected(path(b1)));

        TreeUtil.collapseAllPaths(tree, 1);
        // Expanding to level 1 from the collapsed state yields the same 7 rows.
        TreeUtil.expandPathsToLevel(tree, 1);
        assertEquals(7, tree.getRowCount());
        assertTrue(tree.isCollapsed(path(a1)));

        // a path deeper than the depth is collapsed at the depth
        TreeUtil.collapsePaths(tree, new TreePath[] { path(a1x) }, 1);
        assertTrue(tree.isCollapsed(path(a)));
        assertTrue(tree.isExpanded(path(b)));
    }

    @Test(timeout = 10000)
    public void expandASingleNodeTree() {
        JTree single = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode("only")));
        single.setSelectionRow(0);
        TreeUtil.expand(single, 1);
        assertEquals(1, single.getRowCount());
        assertEquals(1, single.getSelectionCount());
    }

    /** Saves tree paths as node names and finds the nodes again by name. */
    private final TreeUtil.PathElementTranslator byName = new TreeUtil.PathElementTranslator() {
        // Replaces each path element with its toString.
        public TreePath toStrings(TreePath p) {
            Object[] names = p.getPath();
            for (int i = 0; i < names.length; i++)
                names[i] = names[i].toString();
            return new TreePath(names);
        }

        // Walks down from root, for each saved name taking the first child with that name and
        // appending the node reached. Component 0 is taken to be root without comparing it.
        public TreePath toElements(TreePath p) {
            TreeNode n = root;
            TreePath result = new TreePath(root);
            for (int i = 1; i < p.getPathCount(); i++) {
                for (int k = 0; k < n.getChildCount(); k++) {
                    if (n.getChildAt(k).toString().equals(p.getPathComponent(i))) {
                        n = n.getChildAt(k);
                        break;
                    }
                }
                result = result.pathByAddingChild(n);
            }
            return result;
        }
    };

    @Test(timeout = 10000)
    public void saveAndRestoreExpandedPaths() {
        tree.expandPath(path(a1));
        // Expanding a1 also expanded its ancestors, giving three paths in no fixed order, so they
        // are compared as sets.
        TreePath[] expanded = TreeUtil.getExpandedPaths(tree);
        assertEquals(new HashSet<TreePath>(Arrays.asList(path(root), path(a), path(a1))),
                new HashSet<TreePath>(Arrays.asList(expanded)));

        Properties props = new Properties();
        // Writes "exp.count", then for each path i "exp.i.count" and one "exp.i.k" for each
        // component k. a1's path (root, a, a1) has 3 components, with "a1" at index 2.
        TreeUtil.persistPaths("exp", props, expanded, byName);
        assertEquals("3", props.getProperty("exp.count"));
        int i = Arrays.asList(expanded).indexOf(path(a1));
        assertEquals("3", props.getProperty("exp." + i + ".count"));
        assertEquals("a1", props.getProperty("exp." + i + ".2"));

        // Collapsing to depth 0 and then collapsing root leaves one row.
        TreeUtil.collapseAllPaths(tree, 0);
        tree.collapsePath(path(root));
        assertEquals(1, tree.getRowCount());
        // b was never expanded, so after the restore it stays collapsed.
        TreeUtil.expandPaths(tree, TreeUtil.restorePaths("exp", props, byName));
        assertEquals(new HashSet<TreePath>(Arrays.asList(expanded)),
                new HashSet<TreePath>(TreeUtil.getExpandedPathsList(tree)));
        assertTrue(tree.isCollapsed(path(b)));
    }

    @Test(timeout = 10000)
    public void restoreSkipsBrokenEntries() {
        Properties props = new Properties();
        // A count that is not a number gives an empty result, not an exception.
        props.setProperty("bad.count", "x");
        assertEquals(0, TreeUtil.restorePaths("bad", props, byName).length);

        // a path whose count is not a number, and one that misses a component
        props.setProperty("p.count", "2");
        props.setProperty("p.0.count", "?");
        // Path 1 claims 3 components but only 0 and 1 exist; the result still holds root and b,
        // equal to path(b).
        props.setProperty("p.1.count", "3");
        props.setProperty("p.1.0", "root");
        props.setProperty("p.1.1", "b");
        TreePath[] paths = TreeUtil.restorePaths("p", props, byName);
        assertEquals(1, paths.length);
        assertEquals(path(b), paths[0]);
    }

    @Test(timeout = 10000)
    public void findAndSelectLeavesByUserObject() {
        List<Object> terms = new ArrayList<Object>(Arrays.asList("a2", null, "a", "c", "b1"));
        // Results come in tree order (a2, b1, c), not in term order, and the null term matches
        // nothing.
        List leaves = TreeUtil.getLeafTreePaths(tree.getModel(), terms);
        // "a" is no leaf; the empty folder "c" counts as one
        assertEquals(Arrays.asList(path(a2), path(b1), path(c)), leaves);
        assertTrue(TreeUtil.getLeafTreePaths(tree.getModel(), null).isEmpty());

        // a1x must become visible through its expanded ancestors, with both leaves selected.
        TreeUtil.selectLeaves(tree, Arrays.asList("a1x", "b1"));
        assertTrue(tree.isVisible(path(a1x)));
        assertEquals(2, tree.getSelectionCount());
        assertTrue(tree.isPathSelected(path(b1)));
    }
}
