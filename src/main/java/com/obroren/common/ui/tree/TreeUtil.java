package com.obroren.common.ui.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Various tree tools to make dealing with JTree's easier.
 */
public class TreeUtil
{

    /**
     * Convert the components, assumed to be of type  <code>javax.swing.tree.DefaultMutableTreeNode</code>, 
     * in the given TreePath to a new TreePath whose components are the <b>user objects</b> of the DefaultMutableTreeNode's.
     * @param path the TreePath to convert
     * @return a new TreePath of the user objects of this TreeNode.
     * @throws IllegalArgumentException if any of the TreePath components is not a <code>DefaultMutableTreeNode</code>
     */
    public static TreePath toUserObjectPath(TreePath path)
    {
        final Object[] comps = path.getPath();
        final Object[] userObject = new Object[comps.length];
        for (int i = 0; i < comps.length; i++)
        {
            final Object comp = comps[i];
            // The check happens before any conversion, so a bad component throws without building
            // a partial path.
            if (!(comp instanceof DefaultMutableTreeNode))
                throw new IllegalArgumentException("path components must be DefaultMutableTreeNode's");
            userObject[i] = ((DefaultMutableTreeNode) comp).getUserObject();
        }
        return new TreePath(userObject);
    }

    /**
     * Convert the components, assumed to be of type  <code>javax.swing.tree.DefaultMutableTreeNode</code>, 
     * in the given TreePath's to new TreePath's whose components are the <b>user objects</b> of the DefaultMutableTreeNode's.<br>
     * This modifies the given treepaths array in place.
     * @param paths the array of TreePath's to convert
     * @throws IllegalArgumentException if any of the TreePath components of any of the paths is not a <code>DefaultMutableTreeNode</code>
     */
    public static void toUserObjectPaths(TreePath[] paths)
    {
        for (int p = 0; p < paths.length; p++)
            paths[p] = toUserObjectPath(paths[p]);
    }

    /**
     * Get all selected objects selected at some level of the given tree.
     * @param tree the JTree to get the selected objects from
     * @param matchingType type of object to get - all elements must be an instanceof this class
     * @param levelFromRoot get nodes this many levels beneath the root. (root
     * is 0 levels, root's children are 1 levels).
     * @param includeDescendants true to get all selected objects that are descendants
     *            the specified level. If false, will only consider selected
     *            nodes level levelFromRoot deep.
     * @return a <code>Set</code> of all nodes at a given depth of the tree.
     *         Never returns null.
     */
    public static Set getSelectedObjects(JTree tree, Class matchingType, int levelFromRoot, boolean includeDescendants)
    {
        TreePath[] selPaths = tree.getSelectionPaths();
        // nothing selected, return empty list
        if (selPaths == null)
            return Collections.EMPTY_SET;

        Set selectedObjects = new HashSet();
        for (int i = 0; i < selPaths.length; i++)
        {
            TreePath path = selPaths[i];
            // A path of count levelFromRoot + 1 ends at the wanted level. With includeDescendants,
            // any longer path also qualifies, and its component at that level is taken. For
            // levelFromRoot 1, the selection R/A/B contributes A. The Set keeps A only once when
            // several of its descendants are selected.
            if (path.getPathCount() == levelFromRoot + 1 || (includeDescendants && path.getPathCount() > levelFromRoot))
            {
                Object pathComp = path.getPathComponent(levelFromRoot);
                if (matchingType.isInstance(pathComp))
                    selectedObjects.add(pathComp);
            }
        }
        return selectedObjects;
    }

    /**
     * Select the given array of TreePaths and scroll the tree accordingly.
     * @param tree the tree to select the paths on
     * @param paths the paths to select - does nothing is either tree or paths passed in are null
     */
    public static void selectTreePaths(JTree tree, TreePath[] paths)
    {
        if (tree == null || paths == null)
            return;
        // make sure each Treepath has expanded parent
        for (int p = 0; p < paths.length; p++)
            if (paths[p] != null)
                tree.expandPath(paths[p].getParentPath());

        tree.setSelectionPaths(paths);
        // scroll to the topmost Treepath
        TreePath topmostPath = getTopMostPath(tree, paths);
        if (topmostPath != null)
            tree.scrollPathToVisible(topmostPath);
    }

    /**
     * Convenience method for selecting an array of TreePaths, with a more flexible Collection interface
     * @param tree the tree that will have the paths selected
     * @param pathColl the collection of treepaths that will be selected
     */
    public static void selectTreePaths(JTree tree, Collection pathColl)
    {
        // Every element must be a TreePath, or toArray throws ArrayStoreException.
        selectTreePaths(tree, (TreePath[]) pathColl.toArray(new TreePath[pathColl.size()]));
    }

    /**
     * Get the path in the given array that is topmost in the tree.
     * @param tree the tree containing the paths in question
     * @param paths the array of paths to look through.
     * @return the top-most treepath, or null if the array is empty.
     */
    public static TreePath getTopMostPath(JTree tree, TreePath[] paths)
    {
        int curTreeRow = -1;
        TreePath curTopMostPath = null;
        for (int p = 0; p < paths.length; p++)
        {
            // get the path's row number
            TreePath path = paths[p];
            int rowNum = tree.getRowForPath(path);

            // The first path is always taken as a starting candidate, even when its row is -1 (not
            // viewable). Any later path with a real row replaces it, and after that only a smaller
            // row does. For rows [-1, 5, 3] the path at row 3 wins; if every row is -1, the first
            // path is returned.
            if (curTopMostPath == null || rowNum != -1 && (curTreeRow == -1 || rowNum < curTreeRow))
            {
                curTreeRow = rowNum;
                curTopMostPath = path;
            }
        } // for each row
        return curTopMostPath;
    }

    /**
     * Check to see if the tree currently has some nodes of the given type
     * selected.     
     * @param tree the JTree whose selections are being checked
     * @param nodeType the kind of Object nodes are looked at to see if matching nodes
     *            are selected
     * @return true if at least one node selected that is an instance of the nodeType
     *         param.
     */
    public static boolean atLeastOneSelected(JTree tree, Class nodeType)
    {
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null)
        {
            for (int i = 0; i < paths.length; i++)
            {
                // Only the last component of each selected path is tested. A selected node whose
                // ancestor matches does not count.
                Object lastComp = paths[i].getLastPathComponent();
                if (nodeType.isInstance(lastComp))
                    return true;

            }
        }
        return false;
    }

    /**
     * From a right mouse click at the given x,y location on the tree, select the target row with that a mouse click if not already selected.
     * @param tree the tree to perform the selection
     * @param xLoc the x location of the right mouse click
     * @param yLoc the y location of the right mouse click
     * @return true if the selection was made, false otherwise
     */
    public static boolean selectPathAtLocationIfNotAlreadySelected(JTree tree, int xLoc, int yLoc)
    {
        TreePath target = tree.getPathForLocation(xLoc, yLoc);

        // Contextual menu was at a location that had no node - no target
        if (target == null)
            return false;

        TreePath[] selPaths = tree.getSelectionPaths();
        boolean isAlreadySelected = false;
        if (selPaths != null)
        {
            for (int i = 0; i < selPaths.length; i++)
            {
                // TreePath equality compares components, so an equal path built elsewhere still
                // counts as selected. Right-clicking inside the current multi-selection keeps that
                // selection.
                if (selPaths[i].equals(target))
                {
                    isAlreadySelected = true;
                    break;
                }
            }
        }
        if (!isAlreadySelected)
        {
            // Otherwise the whole selection is replaced by the single clicked path.
            tree.setSelectionPath(target);
            return true;
        }
        return false;
    }

    /**
     * Get the currently expanded paths in the tree.
     * @param tree the tree whose expanded paths are returned
     * @return an array of the TreePaths that are currently expanded
     */
    public static TreePath[] getExpandedPaths(JTree tree)
    {
        List expPaths = getExpandedPathsList(tree);
        TreePath[] treePaths = new TreePath[expPaths.size()];
        expPaths.toArray(treePaths);
        return treePaths;
    }

    /**
     * Return a List collection of all expanded nodes in the given tree.
     * @param tree the tree to derive the list from
     * @return the list of tree path's
     */
    public static List getExpandedPathsList(JTree tree)
    {
        List nodeList = new ArrayList();
        collectExpandedPaths(tree, new TreePath(tree.getModel().getRoot()), nodeList);
        return nodeList;
    }

    /**
     * Expand all Tree nodes from the top of the given JTree.     
     * @param tree the tree whose paths are to be expanded
     */
    public static void expandAllPaths(JTree tree)
    {
        if (null == tree)
            return;
        // remember the selection so it can be restored afterwards
        TreePath[] treeNodes = tree.getSelectionPaths();

        List nodeList = getAllLeafParentTreePaths(tree);

        if (nodeList != null)
        {
            Iterator iter = nodeList.iterator();
            while (iter.hasNext())
            {
                TreePath path = (TreePath) iter.next();
                // The root's own path is skipped. expandPath also makes each path viewable, which
                // opens any collapsed ancestors.
                if (path.getLastPathComponent() != tree.getModel().getRoot())
                    tree.expandPath(path);
            }
        }

        // The selection taken before expanding is put back so that expanding does not change what
        // is selected.
        tree.setSelectionPaths(treeNodes);
    }

    /**
     * Is the tree collapsed <i>all the way</i> down to the leaves' parents.
     * Collapsed parents but expanded children mean this is false.
     * @param tree tree to check collapsed paths on
     * @return true if the tree is collapsed for all leaf path's parents, false
     *         if any are expanded.
     */
    public static boolean isAllCollapsed(JTree tree)
    {
        if (null == tree)
            return false;
        tree.getSelectionPaths();
        // go down to leaf's level so collapse is consistent
        List nodeList = getAllLeafParentTreePaths(tree);
        if (nodeList != null)
        {
            Iterator iter = nodeList.iterator();
            while (iter.hasNext())
            {
                TreePath path = (TreePath) iter.next();
                // The root's own expansion state is ignored. An empty or single-node tree gives an
                // empty list, so this returns true.
                if (path.getLastPathComponent() != tree.getModel().getRoot())
                {
                    if (!tree.isCollapsed(path))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Is the tree expanded all the way down. Uses the parents of all leaf
     * paths to do this check. This tree might have no descendents, but
     * logically it's all expanded. A tree might be expanded with one top level
     * node, but not all expanded.
     * @param tree tree to check expanded paths on
     * @return true if the tree is entirely expanded false otherwise.
     */
    public static boolean isAllExpanded(JTree tree)
    {
        if (null == tree)
            return false;
        tree.getSelectionPaths();
        // go down to leaf's level so the check is consistent
        List nodeList = getAllLeafParentTreePaths(tree);
        if (nodeList != null)
        {
            Iterator iter = nodeList.iterator();
            while (iter.hasNext())
            {
                TreePath path = (TreePath) iter.next();
                // The root is ignored here too, so a tree with no non-leaf nodes below the root
                // counts as all expanded.
                if (path.getLastPathComponent() != tree.getModel().getRoot())
                {
                    if (!tree.isExpanded(path))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Get all the lowest level parent tree paths in the tree.
     * @param tree the tree to dereive treepath's from
     * @return a List of TreePath's that represent all lowest level parents in
     *         the tree.
     */
    private static List getAllLeafParentTreePaths(JTree tree)
    {
        if (null == tree)
            return null;

        TreeModel model = tree.getModel();
        // A missing or leaf root gives an empty list rather than null, because the recursion would
        // return null for a leaf root.
        if (null == model.getRoot() || model.isLeaf(model.getRoot()))
            return new ArrayList();
        // This list holds the path of every non-leaf node, not only the direct parents of leaves.
        // Each subtree is listed before its own node. For R with kids A (holding leaf x) and leaf
        // y, the result is [R/A, R].
        return recursiveGetLeafParentTreePaths(model, new ArrayList(), model.getRoot());
    }

    /**
     * For the given tree, collapse all branches, up to a given nesting depth.
     * Be sure to set the selection back to the original selection that existed
     * before the collapse, so that the scrollbar doesn't move around!
     * @param tree the tree to perform the collapse on
     * @param nLevel the maximum path size allowed. Anything higher (nested
     *            deeper) than this will be collapsed.
     */
    public static void collapseAllPaths(JTree tree, int nLevel)
    {
        if (null == tree)
            return;

        // remember the selection so it can be restored afterwards
        TreePath[] treePaths = tree.getSelectionPaths();

        // go down to leaf's level so collapse is consistent
        List treePathList = getAllLeafParentTreePaths(tree);
        if (treePathList != null)
        {
            for (int i = 0; i < treePathList.size(); i++)
            {
                TreePath leafPath = (TreePath) treePathList.get(i);
                if (leafPath.getPathCount() > nLevel)
                    tree.collapsePath(leafPath);
            }
        }

        // Restore selection to the node or paths that existed BEFORE collapse
        if (treePaths == null)
            return;
        for (int i = 0; i < treePaths.length; i++)
        {
            TreePath path = treePaths[i];
            // select the root or any other node that is still visible, don't
            // select originally selected kids that are now hidden
            if (path.getPathCount() <= nLevel)
                tree.addSelectionPath(path);
        }
    }

    /**
     * Recursively collect the paths of all non-leaf nodes beneath the given node.
     * @param model the model used to derive the paths from.
     * @param ancestors the list of ancestor objects that are the current
     *            TreePath for this node.
     * @param treeObj the Object that is the current tree node being examined
     * @return the list of TreePaths, or null if treeObj is a leaf
     */
    private static List recursiveGetLeafParentTreePaths(TreeModel model, List ancestors, Object treeObj)
    {
        // base case - leaf, contributes no paths
        if (model.isLeaf(treeObj))
            return null;
        // recursive - collect the paths of all kids, then add this node's path
        List treePaths = new ArrayList();
        // Each level copies its ancestors, so sibling calls never see one another's nodes in their
        // paths.
        List roots = new ArrayList(ancestors);
        roots.add(treeObj);

        int childCount = model.getChildCount(treeObj);
        for (int i = 0; i < childCount; i++)
        {
            Object child = model.getChild(treeObj, i);
            if (child != null)
            {
                List childPaths = recursiveGetLeafParentTreePaths(model, roots, child);
                if (null != childPaths)
                    treePaths.addAll(childPaths);
            }
        }
        // This node's path is added after all of its kids' paths, so the list runs deepest first
        // within each subtree.
        treePaths.add(new TreePath(roots.toArray()));
        return treePaths;
    }

    /**
     * For every path in the given TreePath array, make sure the tree is
     * expanded on those paths.
     * @param tree the JTree to expand
     * @param paths the array of TreePaths to expand
     */
    public static void expandPaths(JTree tree, TreePath[] paths)
    {
        for (int p = 0; p < paths.length; p++)
            tree.expandPath(paths[p]);
    }

    /**
     * Expand all nodes up to a certain level of tree depth.
     * @param tree the tree to expand
     * @param depth a depth number (0 based) -> 0 is the top level, 1 is the
     *            next level...
     */
    public static void expandPathsToLevel(JTree tree, int depth)
    {
        // get root node of this tree, starting level 0
        Object root = tree.getModel().getRoot();
        recursiveExpandToLevel(tree, new TreePath(root), 0, depth);
    }

    /**
     * Recursively expand the TreePaths of the given tree, starting with the
     * given TreePath as a base.
     * @param tree the tree to expand
     * @param basePath the parent path whose children will be added
     * @param curDepth the current depth of the baseTree param. if this is equal
     *            to maxDepth, it won't be expanded anymore.
     * @param maxDepth the maximum depth (0 based) to search for kids of
     *            basePath.
     */
    private static void recursiveExpandToLevel(JTree tree, TreePath basePath, int curDepth, int maxDepth)
    {
        // expand and show this path
        tree.expandPath(basePath);
        // Every node down to maxDepth is visited, leaves included. Depth 0 expands only the root
        // path.
        tree.makeVisible(basePath);
        // reached the target depth, don't go any further
        if (curDepth == maxDepth)
            return;

        // expand each kid recursively
        TreeModel model = tree.getModel();
        Object node = basePath.getLastPathComponent();
        int numKids = model.getChildCount(node);
        for (int i = 0; i < numKids; i++)
        {
            Object kid = model.getChild(node, i);
            // copy all the elements of basePath and append the kid
            Object[] path = new Object[basePath.getPathCount() + 1];
            // This builds the same path as basePath.pathByAddingChild(kid).
            System.arraycopy(basePath.getPath(), 0, path, 0, basePath.getPathCount());
            path[path.length - 1] = kid;
            recursiveExpandToLevel(tree, new TreePath(path), curDepth + 1, maxDepth);
        }
    }

    /**
     * Get the currently selected nodes to the given level, and expand all
     * tree's below this. Selections are maintained, but current expanded tree
     * paths are collapsed.
     * @param tree the tree to expand
     * @param depth depth levels away from root to expand
     */
    public static void expand(JTree tree, int depth)
    {
        expand(tree, depth, true);
    }

    /**
     * Expand all tree paths of the given tree at the given depth. All nodes
     * below this are collapsed. Selections in the given tree are restored if
     * restoreSelections is true.
     * @param tree the JTree whose paths are to be traversed
     * @param depth the depth of the paths in the Tree to expand (0 based tree
     *            structure. Top level condes are 0, their kids are 1, etc)
     * @param restoreSelections true if the selections in the tree should be
     *            restored after the expand paths have been performed. If true,
     *            then nothing will appear to have changed after the expand,
     *            except with some invisble paths expanded. If false, then all
     *            selections are cleared, but you can compose another action and
     *            set selections yourself.
     */
    public static void expand(JTree tree, int depth, boolean restoreSelections)
    {
        TreePath[] selections = tree.getSelectionPaths();
        // 0 means expand to root's kids
        int treeDepth = depth + 1;
        List leafPathList = getAllLeafParentTreePaths(tree);
        // collapse anything below depth
        for (int i = 0; i < leafPathList.size(); i++)
        {
            TreePath leafParentPath = (TreePath) leafPathList.get(i);
            if (leafParentPath.getPathCount() > treeDepth)
                tree.collapsePath(leafParentPath);
        }

        // expand anything at or above depth
        for (int j = 0; j < leafPathList.size(); j++)
        {
            TreePath leafParentPath = (TreePath) leafPathList.get(j);
            // go down to depth, and expand nothing below this
            if (leafParentPath.getPathCount() <= treeDepth)
                tree.expandPath(leafParentPath);
        }

        if (selections != null && restoreSelections)
            tree.setSelectionPaths(selections);
    }

    /**
     * Collapse the given tree paths, but only go up to a certain depth.
     * @param tree the JTree to use
     * @param treePaths the array of treepaths to collapse up to the given depth
     * @param depth A depth of 0 collapses the treepaths to one node (the root
     *            with no kids).
     */
    public static void collapsePaths(JTree tree, TreePath[] treePaths, int depth)
    {
        // for each depth, see if we need shallower TreePaths
        for (int i = 0; i < treePaths.length; i++)
        {
            TreePath path = treePaths[i];
            // Paths are cut to at most depth + 1 components. With depth 1, R/A/B/C collapses R/A.
            // Paths already that short are collapsed as they are.
            int pathCount = Math.min(path.getPathCount(), depth + 1);
            // get a shallower copy of the TreePath
            if (pathCount != path.getPathCount())
            {
                Object[] origPath = path.getPath();
                Object[] newPath = new Object[pathCount];
                System.arraycopy(origPath, 0, newPath, 0, pathCount);
                path = new TreePath(newPath);
            }
            tree.collapsePath(path);
        }
    }

    /**
     * Save the given treepaths, using the translator specified, as integer
     * count-based properties of the given prefix. E.g.
     * prefix.0.count==3, prefix.0.0.'pathcompoent'
     * @param prefix the prefix to use for keying the properties
     * @param props the old properties, with any values to be updated added in
     * @param tPaths the array of paths to save
     * @param translator turns seperate path components into valid Strings for
     *            the Properties
     */
    public static void persistPaths(String prefix, Properties props, TreePath[] tPaths, PathElementTranslator translator)
    {
        // Key layout for prefix "p" with two paths, the first of three components: p.count=2,
        // p.0.count=3, p.0.0, p.0.1, p.0.2, then p.1.count and so on. Keys left from an earlier,
        // longer save stay in props, but restorePaths ignores them because it goes by the counts.
        props.setProperty(prefix + ".count", String.valueOf(tPaths.length));

        for (int i = 0; i < tPaths.length; i++)
        {
            // turn the path elements into valid strings for saving
            TreePath treePath = translator.toStrings(tPaths[i]);
            // set the number, and objects; a path the translator gives no Strings for is saved empty
            props.setProperty(prefix + "." + i + ".count", String.valueOf(treePath == null ? 0 : treePath.getPathCount()));
            int tCount = treePath == null ? 0 : treePath.getPathCount();
            for (int j = 0; j < tCount; j++)
                // path components are already Strings
                props.setProperty(prefix + "." + i + "." + j, (String) treePath.getPathComponent(j));
        }
    }

    /**
     * Restore TreeNodes saved from save paths.
     * @param prefix the prefix to use for keying the properties
     * @param props the old properties, with any values to be updated added in
     * @param translator turns seperate path components into valid Strings for
     *            the Properties
     * @return the array of TreePaths which correspond to the persisted
     *         properties with the given prefix.
     */
    public static TreePath[] restorePaths(String prefix, Properties props, PathElementTranslator translator)
    {
        String numVal = props.getProperty(prefix + ".count", "0");
        int numPaths = 0;
        // default to no value
        try
        {
            // A malformed count is read as 0, so nothing is restored under this prefix.
            numPaths = Integer.parseInt(numVal);
        }
        catch (NumberFormatException ignored)
        {
        }
        List treePathList = new ArrayList();
        for (int i = 0; i < numPaths; i++)
        {
            String pathSizeVal = props.getProperty(prefix + "." + i + ".count", "0");
            int pathSize = 0;
            try
            {
                // A malformed path count gives an empty path, which is skipped below.
                pathSize = Integer.parseInt(pathSizeVal);
            }
            catch (NumberFormatException ignored)
            {
            }
            // read the path into a list
            List pathElements = new ArrayList();
            for (int j = 0; j < pathSize; j++)
            {
                String pathCompName = props.getProperty(prefix + "." + i + "." + j);
                // on something funky, bail immediately
                if (pathCompName == null)
                    break;
                pathElements.add(pathCompName);
            }
            if (pathElements.size() > 0)
            {
                // convert path elements to the given list of valid elements
                // for this tree
                TreePath path = new TreePath(pathElements.toArray());
                // Whatever toElements returns is stored as is, so the resulting array can hold
                // null entries.
                path = translator.toElements(path);
                treePathList.add(path);
            }
        }
        // turn into a TreePath array
        TreePath[] treePaths = new TreePath[treePathList.size()];
        treePathList.toArray(treePaths);
        return treePaths;
    }

    /**
     * Get all paths that are expanded beneath the given path in the tree. Add
     * these to the Collection passed in.
     * @param tree the tree to query
     * @param path starting path to find expanded children
     * @param pathCol Collection to add all expanded paths to.
     */
    private static void collectExpandedPaths(JTree tree, TreePath path, Collection pathCol)
    {
        // JTree returns null when the path itself is not expanded, so a collapsed root gives an
        // empty list.
        Enumeration e = tree.getExpandedDescendants(path);
        // no children
        if (e == null)
            return;
        // add rooted treepaths of these kids
        while (e.hasMoreElements())
            pathCol.add(e.nextElement());
    }

    /**
     * Select all leaf objects in the given tree that match the given search
     * terms.
     * @param tree the JTree to select on
     * @param searchTerms the list of objects to search for
     */
    public static void selectLeaves(JTree tree, List searchTerms)
    {
        selectTreePaths(tree, getLeafTreePaths(tree.getModel(), searchTerms));
    }

    /**
     * Find the list of all leaf paths matching the given search terms.
     * @param model the treemodel to find the search terms with
     * @param searchTerms the objects that will be searched for. A hit on any one
     *            of these is a success.
     */
    public static List getLeafTreePaths(TreeModel model, List searchTerms)
    {
        if (searchTerms == null)
            return new ArrayList();
        List leafPaths = new ArrayList();
        Iterator paths = getAllLeafTreePaths(model).iterator();
        while (paths.hasNext())
        {
            TreePath path = (TreePath) paths.next();
            // Leaves that are DefaultMutableTreeNodes are matched on their user object, and other
            // leaves on the node itself. The term's equals decides a match.
            Object leaf = path.getLastPathComponent();
            if (leaf instanceof DefaultMutableTreeNode)
                leaf = ((DefaultMutableTreeNode) leaf).getUserObject();
            if (leaf == null)
                continue;
            Iterator terms = searchTerms.iterator();
            while (terms.hasNext())
            {
                Object searchTerm = terms.next();
                if (searchTerm == null)
                    continue;
                if (searchTerm.equals(leaf))
                {
                    leafPaths.add(path);
                    // Each leaf is added once, however many terms match it.
                    break;
                }
            }
        }
        return leafPaths;
    }

    /**
     * Get all leaf paths in the tree.
     * @param model the TreeModel whose leaf paths are to be returned
     * @return list of the leaf TreePaths for the tree.
     */
    public static List getAllLeafTreePaths(TreeModel model)
    {
        return recursiveGetLeafTreePaths(model, new ArrayList(), model.getRoot());
    }

    /**
     * Recursively collect the paths of all leaves beneath the given node.
     * @param model the model to collect paths from
     * @param ancestors the list of ancestor objects that are the current
     *            TreePath for this node.
     * @param treeObj the Object that is the current tree node being examined
     * @return the list of leaf TreePaths
     */
    private static List recursiveGetLeafTreePaths(TreeModel model, List ancestors, Object treeObj)
    {
        // base case - leaf. Add this to the ancestors
        if (treeObj instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) treeObj).getChildCount() == 0 || model.isLeaf(treeObj))
        {
            // The array has one slot more than the ancestors. toArray fills the first slots and
            // sets the spare slot to null, and the next line then overwrites that slot with this
            // node.
            Object[] pathObjs = ancestors.toArray(new Object[ancestors.size() + 1]);
            pathObjs[pathObjs.length - 1] = treeObj;
            List treePaths = new ArrayList();
            treePaths.add(new TreePath(pathObjs));
            return treePaths;
            // recursive - add sibling node and call method on all its kids
        }
        else
        {
            List treePaths = new ArrayList();
            List roots = new ArrayList(ancestors);
            roots.add(treeObj);

            int childCount = model.getChildCount(treeObj);
            for (int i = 0; i < childCount; i++)
            {
                Object child = model.getChild(treeObj, i);
                if (child != null)
                {
                    List childPaths = recursiveGetLeafTreePaths(model, roots, child);
                    if (null != childPaths)
                        treePaths.addAll(childPaths);
                }
            }
            return treePaths;
        }
    }

    /**
     * Turn a collection of treepaths into a printable String. This is
     * especially useful for debugging.
     * @param tp the collection of TreePaths to print
     * @return a String object containing information about the Treepaths.
     */
    public static String treePathCollectionToString(Collection tp)
    {
        if (tp == null)
            return "Null collection of TreePaths";
        StringBuffer buff = new StringBuffer("TreePath collection, size: " + tp.size());
        Iterator tpIt = tp.iterator();
        while (tpIt.hasNext())
        {
            TreePath path = (TreePath) tpIt.next();
            if (path != null)
            {
                buff.append('\n').append(treePathToString(path));
            }
            else
                buff.append("\n NULL Treepath");
        }
        return buff.toString();
    }

    /**
     * Print each component of the treepath array in a printable String object
     * for debugging.
     * @param tp the array of TreePaths to print
     * @return the String message containing the Objects in the given TreePaths.
     */
    public static String treePathArrayToString(TreePath[] tp)
    {
        if (tp == null)
            return "Null array of TreePaths";
        int size = tp.length;
        List asCol = new ArrayList(size);
        for (int p = 0; p < size; p++)
            asCol.add(tp[p]);
        return treePathCollectionToString(asCol);
    }

    /**
     * Get a String message containing all the given path's components printed
     * out.  This is especially useful for debugging.
     * @param path the path to print the String representation of.
     * @return the path's components turned into a String
     */
    public static String treePathToString(TreePath path)
    {
        int pathLength = path.getPathCount();  
        StringBuffer buff = new StringBuffer("TreePath of length " + pathLength+"   ");
        if (pathLength > 0)
        {
            for (int i = 0; i < pathLength; i++)
            {
                Object comp = path.getPathComponent(i);
                buff.append('\n').append(i).append(": ");
                if (comp == null)
                    buff.append("null path component");
                else
                {
                    // hashCode is printed so that equal-named components of distinct objects can
                    // be told apart, as far as their hashCode differs.
                    buff.append(comp.getClass().getName());
                    buff.append("  ").append(comp.hashCode());
                }
                if (comp instanceof DefaultMutableTreeNode)
                {
                    Object uo = ((DefaultMutableTreeNode) comp).getUserObject();
                    if (uo == null)
                        buff.append("  - null user object");
                    else
                    {
                        buff.append("  - ").append(uo.getClass().getName());
                        buff.append("  : " + uo.toString());
                    }
                }
                buff.append('\n');
            }
        }
        return buff.toString();
    }

    /**
     * Create a subpath of the given path. This is a convenience method for
     * getting a TreePath which is a subset length of the input past. This is
     * especially useful for getting all the first one or two elements of a path
     * @param path the tree path to derive a subpath from
     * @param subPathLength the length of the given subpath
     * @return a TreePath of the given length.
     */
    public static TreePath getSubTreePath(TreePath path, int subPathLength)
    {
        // subPathLength must be between 1 and the path count. TreePath rejects an empty component
        // array, and a negative length fails when the array is created.
        if (subPathLength > path.getPathCount())
            throw new IndexOutOfBoundsException("Subpath length " + subPathLength + " is greater than TreePath path count " + path.getPathCount() + ", can't create subpath");
        Object[] comps = new Object[subPathLength];
        for (int i = 0; i < subPathLength; i++)
            comps[i] = path.getPathComponent(i);
        return new TreePath(comps);
    }

    // The path components must be TreeNodes for the following functions
    // to work
    public static void expandAllChildrenRecursively(JTree tree, TreePath path)
    {

        if (path != null)
        {
            // Every component must be a TreeNode, or the cast throws ClassCastException.
            TreeNode node = (TreeNode) path.getLastPathComponent();

            if (node.getChildCount() >= 0)
            {
                Enumeration e = node.children();
                while (e.hasMoreElements())
                {
                    TreeNode child = (TreeNode) e.nextElement();
                    TreePath childPath = path.pathByAddingChild(child);

                    // Kids are expanded before this path, so a whole subtree opens in one call.
                    expandAllChildrenRecursively(tree, childPath);
                }
            }

            tree.expandPath(path);
        }

    }

    public static void collapseALLChildsRecursively(JTree tree, TreePath path)
    {
        if (path != null)
        {
            TreeNode node = (TreeNode) path.getLastPathComponent();

            if (node.getChildCount() >= 0)
            {
                Enumeration e = node.children();
                while (e.hasMoreElements())
                {
                    TreeNode child = (TreeNode) e.nextElement();
                    TreePath childPath = path.pathByAddingChild(child);

                    // Descendants are collapsed before this path, so re-expanding it later shows
                    // its kids closed.
                    collapseALLChildsRecursively(tree, childPath);
                }
            }

            tree.collapsePath(path);
        }
    }

    /**
     * Find the path to the given treenode. The treepath is an array of the
     * nodes in order from the root down to this node itself.
     * @param treeNode the TreeNode whose treepath you want
     * @return the TreePath from all nodes leading to the given TreeNode
     */
    public static TreePath getTreePath(TreeNode treeNode)
    {
        List paths = new ArrayList();
        paths.add(treeNode);
        // Walks up to the first node with no parent and inserts each ancestor at the front. Leaf x
        // under A under R gives R/A/x.
        while (treeNode.getParent() != null)
        {
            treeNode = treeNode.getParent();
            paths.add(0, treeNode);
        }
        return new TreePath(paths.toArray());
    }

    /**
     * Toggle the expansion on the given path in the given tree. If the path is
     * expanded, it is collapsed. Otherwise it is expanded.
     * @param tree the tree whose path is being toggled.
     */
    public static void toggleExpansion(JTree tree, TreePath path)
    {
        if (tree.isExpanded(path))
            tree.collapsePath(path);
        else
            tree.expandPath(path);
    }

    /**
     * Interface to allow two different path representations to be converted to
     * each other. This is useful for converting a List of valid Object
     * representations of tree nodes to a similarly structured List that uses
     * String elements for tree nodes, if you want to persist the tree
     * structures.
     */
    public static interface PathElementTranslator
    {
        /**
         * Convert the given array of Objects to an array of simiilarly
         * structured Strings
         * @param path the TreePath containing Objects
         * @return an array of Strings for the given path, or null
         */
        public TreePath toStrings(TreePath path);

        /**
         * Convert the given array of Strings to an array of similarly
         * structured Objects.
         * @param path the TreePath containing Strings that are to be converted
         * @return an array of Objects converted the given String array, or null
         */
        public TreePath toElements(TreePath path);
    }

    /**
     * Iterator to go through every (but not necessarily leaf) node in a tree,
     * in preorder. next() returns the current node, and then advances the
     * iterator to the next node.
     */
    public static class PreOrderTreeIterator
    {
        // don't know the current root or cursor yet
        private TreeNode _root = null;
        private TreeNode _cursor = null;

        /**
         * Create an iterator over the given tree. The iterator is
         * initialized so that the first call to next() will return the root
         * node.
         * @param node the node to start iterating from/
         */
        public PreOrderTreeIterator(TreeNode node)
        {
            _root = node;
            // Iteration stays within the subtree of the start node. Starting at a leaf returns
            // only that leaf. For R(A(x), B) the order is R, A, x, B.
            _cursor = node;
        }

        /**
         * Return the current node pointed to in this iterator, and advance
         * to the next one.
         */
        public TreeNode next()
        {
            // Call this only while hasNext is true, because advancing from a null cursor throws.
            TreeNode c = _cursor;
            _cursor = _getNext(_cursor, _root);
            return c;
        }

        /**
         * @return false when the iterator has reached a null cursor position
         */
        public boolean hasNext()
        {
            return (_cursor != null);
        }

        // go to the next node in a pre-order depth-first traversal
        private static TreeNode _getNext(TreeNode cursor, TreeNode root)
        {

            // if cursor has kids, go down deep and return the first kid
            if (cursor.getChildCount() > 0)
                return cursor.getChildAt(0);

            // from here on, cursor is a leaf node
            TreeNode parent = cursor.getParent();
            // A childless node with no parent is a one-node tree, so iteration ends.
            if (parent == null)
                return null;

            TreeNode cur = cursor;
            TreeNode nextSibling = null;

            // go up the tree [loop]
            while ((cur != root) && (cur != null))
            {

                // see if the current node has a kid sibling to the right.
                // return that if it does
                int indexOfKid = 0;
                for (int k = 0; k < parent.getChildCount(); k++)
                {
                    // Kids are matched by identity, not equals.
                    if (parent.getChildAt(k) == cur)
                    {
                        indexOfKid = k;
                        break;
                    }
                }

                // advance to the next sibling
                indexOfKid++;
                if (indexOfKid < parent.getChildCount())
                {
                    // return sibling
                    nextSibling = parent.getChildAt(indexOfKid);
                    return nextSibling;
                }

                // no more siblings, go up a level. Parent already has the kid
                // we need to inspect
                cur = parent;
                // When no later sibling exists at this level, the search moves to the parent's
                // siblings one level up.
                parent = cur.getParent();
            }

            return null;
        }
    }
}
