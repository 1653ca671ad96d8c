/*
 * Provides a Swing toolbar that searches the nodes of a JTree, or of a tree table's tree and its
 * cells, and steps through the matches. Pressing Enter in the history combo box or clicking the
 * drop-down search button calls search(), which starts a SearchWorker. The worker runs findMatches
 * on the event dispatching thread, and findMatches walks each chosen subtree in preorder, testing
 * node text through the current ISearchCriterion and collecting TreePaths in searchResults. When
 * the worker is done it shows the first match, and Next and Previous cycle searchResultIndex while
 * the current match is recorded as client properties on the tree and table. The matchExact and
 * matchInverse flags are set by Ctrl and Shift on the search button, read by the criteria while
 * matching, and reset after each search.
 */
package com.obroren.common.ui.components;

import com.obroren.common.ui.actions.SearchAction;
import com.obroren.common.ui.panel.BPanel;
import com.obroren.common.ui.resource.CommonImageManager;
import com.obroren.common.ui.util.GuiUtility;
import com.obroren.efcm.gui.actions.TreeTableSearchAction;
import com.obroren.efcm.gui.treetable.BTreeTable;
import com.obroren.efcm.gui.treetable.TreeTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Utility class to search a JTree for values. It provides a toolbar with &quot;Previous&quot; and
 * &quot;Next&quot; buttons and displays the current matched value selected and/or expanded in
 * the tree.
 */

@SuppressWarnings("unchecked")
 public class BSearchToolBar extends JToolBar {

    private static final long serialVersionUID = 1L;

    /**
     * Icon resource names: getToolBarButton prefixes "widgets/" to the search, next and previous
     * keys, while closeIconKey already carries that prefix and is loaded directly in
     * createContent.
     */
    public static final String searchIconKey = "search_tool_bar_search_icon.png";

    public static final String searchDisableIconKey = "search_tool_bar_search_icon.png";

    public static final String downArrowIconKey = "search_tool_bar_next_icon.png";

    public static final String downArrowDisableIconKey = "search_tool_bar_next_icon.png";

    public static final String upArrowIconKey = "search_tool_bar_previous_icon.png";

    public static final String upArrowDisableIconKey = "search_tool_bar_previous_icon.png";

    public static final String closeIconKey = "widgets/search_tool_bar_close_icon.png";

    /**
     * MessageFormat pattern used for dialog titles; SearchWorker fills {0} with a space, the
     * criterion identifier and an optional " [Exact]", then appends " [Inverse]" outside the
     * pattern, giving for example "Search -  Text [Exact]".
     */
    public static final String SEARCH_TITLE = "Search - {0}";

    /**
     * Shown by SearchWorker.done when a search ends with no matches and no error; {0} is the
     * searched text.
     */
    public static final String SEARCH_NO_RESULTS = "Your search \"{0}\" did not match.";

    public static final String SEARCH_MULTIPLE_RESULTS = "Your search \"{0}\" matched {1} entries. \nUse the arrow buttons to scroll through the results.";

    public static final String SEARCH_MULTIPLE_RESULTS_TOPLEVEL = "<html><body>Your search \"{0}\" matched {1} entries.<br> This search was performed on entire tree. <br> Use the arrow buttons to scroll through the results.</body></html>";

    public static final String SEARCH_MULTIPLE_RESULTS_HINT_1 = "Use \"Ctrl+Search\" to search for an exact match.\n";

    public static final String SEARCH_MULTIPLE_RESULTS_HINT_2 = "Use \"Shift+Search\" to search for inverse match.\n";

    public static final String SEARCH_MULTIPLE_RESULTS_HINT_3 = "Select one or more nodes to run search within those nodes.\n";

    public static final String SEARCH_MULTIPLE_RESULTS_HINT = SEARCH_MULTIPLE_RESULTS_HINT_1
            + SEARCH_MULTIPLE_RESULTS_HINT_3;

    public static final Color COLOR_MATCH = new Color(150, 150, 255);

    /**
     * Static registry shared by every toolbar, keyed by a caller-chosen string, so other code can
     * look up a toolbar without holding a reference to it.
     */
    private static HashMap<String, BSearchToolBar> stbMap = new HashMap<String, BSearchToolBar>();

    public final static BSearchToolBar getSearchToolBar(String key) {
        return stbMap.get(key);
    }

    /**
     * Keeps the first toolbar registered under a key; a later add under the same key is ignored
     * until removeSearchToolBar clears that key.
     */
    public final static void addSearchToolBar(String key, BSearchToolBar bSearchToolbar) {
        if (stbMap.get(key) == null)
            stbMap.put(key, bSearchToolbar);
    }

    public final static void removeSearchToolBar(String key) {
        stbMap.remove(key);
    }

    protected BComboBoxWithHistory searchField;

    protected BDropDownButton searchDropDownButton;

    protected BDropDownComponent searchDropDown;

    protected JButton nextButton;

    protected JButton prevButton;

    protected JButton closeButton;

    /**
     * Index into searchResults of the match being shown; -1 means no current match,
     * displaySearchResults sets it to 0 and clearSearch resets it to -1.
     */
    protected int searchResultIndex = -1;

    protected JTree searchTree;

    /**
     * One listener serves the navigation buttons, the drop-down button and the drop-down menu
     * items, telling them apart by event source.
     */
    protected final ToolbarListener listener = new ToolbarListener();

    protected String searchText = null;

    /**
     * Holds TreePath objects typed as Object; it starts as the immutable empty list and
     * findMatches replaces it with a new ArrayList on each search.
     */
    protected List<Object> searchResults = Collections.EMPTY_LIST;

    /**
     * Maps each matched TreePath to the view column where the match was found, 0 when the node's
     * own text matched; scrollPathToVisible reads it for tree tables, so it must hold every path
     * in searchResults.
     */
    protected Map<Object, Integer> matchedColumns;

    /**
     * When true every match is selected and stepping only repaints rows; it is derived from the
     * selection mode each time a tree or table mouse listener is attached.
     */
    protected boolean selectAllSearchResults = false;

    /**
     * Set by a mouse press in the tree or table; while set, stepping selects just the new match
     * instead of repainting around a multi-selection.
     */
    protected boolean userClickedInTree = false;

    /**
     * Raised while displaySearchResults changes the tree selection and lowered when it finishes.
     */
    protected boolean ignoreSelectionEvents = true;

    /**
     * Criteria keyed by their identifier in insertion order; menu item action commands are looked
     * up here, and an identifier added twice replaces the earlier criterion.
     */
    protected final Map<String, ISearchCriterion> searchCriterionMap = new LinkedHashMap<String, ISearchCriterion>();

    protected ISearchCriterion currentSearchCriterion = null;

    protected static final String TEXT_SEARCH = "Text";

    protected static final String REGEX_SEARCH = "Regular Expression";

    private static final String CLEAR_SEARCH = "Clear Search";

    private static final String COLLAPSE_ALL = "Collapse All";

    private static final String HELP = "Help";

    /**
     * Client property keys: MATCH_PATH on the tree holds the TreePath of the shown match,
     * MATCH_ROW on the tree table holds its row as an Integer, and both are null when nothing is
     * shown.
     */
    public static final String MATCH_PATH = "INM.CurrentMatchPath";

    public static final String MATCH_ROW = "INM.CurrentMatchRow";

    /**
     * Selection captured at the start of findMatches; it decides the search scope and is null when
     * nothing was selected.
     */
    protected TreePath[] preSearchSelectionPaths = null;

    /**
     * Non-null only while a search runs; search() refuses to start another one and
     * SearchWorker.done clears it.
     */
    private SwingWorker worker = null;

    protected TextSearch textSearchCriterion;

    protected RegexSearch regexSearchCriterion;

    /**
     * Set by Ctrl and Shift on the drop-down button and read by TextSearch and RegexSearch during
     * matching; done() resets both after every search.
     */
    protected boolean matchExact = false;

    protected boolean matchInverse = false;

    private JPanel displayPanel = new JPanel(new BorderLayout());

    private JTextArea helpArea = new JTextArea();

    private JLabel msgLabel = new JLabel();

    protected JTable treeTable = null;

    private Action action;

    private boolean regExSearch;

    /**
     * Records whether the last findMatches searched from the root instead of from selected nodes.
     */
    protected boolean startSearchAtRoot;

    protected JTable table;

    /**
     * When true findMatches ignores the selection and always searches the whole tree.
     */
    private boolean searchAll;

    /**
     * Builds the components with the Text criterion selected but attaches nothing; setSearchTree
     * or setTreeTable must be called before a search can run.
     */
    public BSearchToolBar() {
        createContent();
    }

    /**
     * Initializes the component attaching it to the supplied tree.
     * 
     * @param tree
     *            the tree to search
     */
    public BSearchToolBar(JTree tree) {
        this(tree, false);
    }

    /**
     * Initializes the component attaching it to the supplied tree table.
     * 
     * @param tree
     *            the tree table to search
     */
    public BSearchToolBar(BTreeTable tree) {
        this(tree, false);
    }

    /**
     * Initializes the component attaching it to the supplied tree.
     * 
     * @param searchTree
     *            the tree to search
     * @param regExSearch
     *            indicates either text or regex search
     */
    public BSearchToolBar(JTree searchTree, boolean regExSearch) {
        this(searchTree, regExSearch, Collections.EMPTY_LIST);
    }

    /**
     * Initializes the component attaching it to the supplied tree table.
     * 
     * @param treeTable
     *            the tree table to search
     * @param regExSearch
     *            indicates either text or regex search
     */
    public BSearchToolBar(BTreeTable treeTable, boolean regExSearch) {
        this(treeTable, regExSearch, Collections.EMPTY_LIST);
    }

    /**
     * Initializes the component attaching it to the supplied tree table.
     * 
     * @param treeTable
     *            the tree table to search
     * @param regExSearch
     *            indicates either text or regex search
     * @param searchCriterions
     *            Classes implementing ISearchCriterion
     */

    public BSearchToolBar(BTreeTable treeTable, boolean regExSearch,
                          Collection<ISearchCriterion> searchCriterions) {
        // The tree table's inner tree becomes the search tree, then setTreeTable links the table
        // for scrolling, repainting and the context menu.
        this(treeTable.getTree(), regExSearch, searchCriterions);
        setTreeTable(treeTable);
    }

    /**
     * Initializes the component attaching it to the supplied tree.
     * 
     * @param tree
     *            the tree to search
     * @param regExSearch
     *            indicates either text or regex search
     * @param searchCriterions
     *            Classes implementing ISearchCriterion
     */

    public BSearchToolBar(JTree tree, boolean regExSearch,
                          Collection<ISearchCriterion> searchCriterions) {
        // regExSearch must be set before createContent, which reads it to select the radio item
        // and the current criterion.
        setRegExSearch(regExSearch);
        createContent();
        setSearchTree(tree);
        setSearchCriterions(searchCriterions);
    }

    public void setTreeTable(JTable treeTable) {
        // Registers this toolbar's shared action with the tree table's context menu; each call
        // also attaches another mouse listener.
        if (treeTable instanceof BTreeTable) {
            ((BTreeTable) treeTable).getTableContextMenuListener().setSearchAction(getAction());
        }
        addTableSelectionListener(treeTable);
        this.treeTable = treeTable;
    }

    public void setTable(JTable table) {
        addTableSelectionListener(table);
        this.table = table;
    }

    /**
     * Set the search criterions that defines the search mechanism to use.
     * 
     * @param searchCriterions
     *            a collection of ISearchCriterion
     */
    public void setSearchCriterions(Collection<ISearchCriterion> searchCriterions) {
        // Each supplied criterion is stored under its identifier and gets a radio menu item; a
        // criterion whose identifier is "Text" or "Regular Expression" replaces the built-in one
        // in the map. With an empty collection no items are added and only the current criterion
        // is reset.
        int i = 0;
        String[] identifiers = new String[searchCriterions.size()];
        for (ISearchCriterion searchCriterion : searchCriterions) {
            String id = searchCriterion.getIdentifier();
            searchCriterionMap.put(id, searchCriterion);
            identifiers[i++] = id;
        }
        searchDropDown.addRadioButtonMenuItems(identifiers);
        // The current criterion is picked again after the additions, so a replacement registered
        // under "Text" or "Regular Expression" takes effect at once.
        this.currentSearchCriterion = searchCriterionMap.get(regExSearch ? REGEX_SEARCH
                : TEXT_SEARCH);
    }

    public void setRegExSearch(boolean regExSearch) {
        this.regExSearch = regExSearch;
    }

    /**
     * Set the tree that can be searched using this search toolbar.
     * 
     * @param searchTree
     *            the tree to search
     */
    public void setSearchTree(JTree searchTree) {
        this.searchTree = searchTree;
        addTreeSelectionListener();
    }

    /**
     * Create all content for this toolbar and initialize it.
     */
    protected void createContent() {
        // This button is a template: its action and icon are handed to the drop-down button below,
        // and it serves as the anchor of the drop-down component.
        JButton searchButton = getToolBarButton("Search", searchIconKey, searchIconKey,
                SearchAction.SEARCH_TOOL_TIP, true);
        searchDropDown = new BDropDownComponent(searchButton);
        searchDropDown.addActionListener(listener);

        // Created through overridable factory methods so subclasses can supply their own text and
        // regex criteria.
        textSearchCriterion = getTextSearchCriterion();
        regexSearchCriterion = getRegexSearchCriterion();
        searchCriterionMap.put(TEXT_SEARCH, textSearchCriterion);
        searchCriterionMap.put(REGEX_SEARCH, regexSearchCriterion);
        String[] identifiers = { TEXT_SEARCH, REGEX_SEARCH };
        // Radio items come back in identifier order, so index 0 is Text and index 1 is Regular
        // Expression.
        JRadioButtonMenuItem[] radioButtonMenuItems = searchDropDown.addRadioButtonMenuItems(identifiers);
        if (regExSearch) {
            radioButtonMenuItems[1].setSelected(true);
        } else {
            radioButtonMenuItems[0].setSelected(true);
        }
        this.currentSearchCriterion = searchCriterionMap.get(regExSearch ? REGEX_SEARCH
                : TEXT_SEARCH);
        searchDropDown.addMenuItems(new String[] { CLEAR_SEARCH });
        searchDropDown.addMenuItems(new String[] { HELP });
        searchDropDownButton = new BDropDownButton(searchButton.getAction(),
                searchDropDown.getPopupMenu());
        searchDropDownButton.setIcon(searchButton.getIcon());
        searchDropDownButton.setActionCommand("Search");
        searchDropDownButton.addActionListener(listener);
        // Every key press recomputes both flags, so only one mode is active at a time: pressing
        // Ctrl gives exact true and inverse false, then pressing Shift gives exact false and
        // inverse true, and any other key clears both.
        searchDropDownButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                matchExact = e.getKeyCode() == KeyEvent.VK_CONTROL;
                matchInverse = e.getKeyCode() == KeyEvent.VK_SHIFT;
                super.keyPressed(e);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // A release only clears the flag of the key released, so releasing an unrelated
                // key keeps the mode.
                if (matchExact && e.getKeyCode() == KeyEvent.VK_CONTROL) {
                    matchExact = false;
                }
                if (matchInverse && e.getKeyCode() == KeyEvent.VK_SHIFT) {
                    matchInverse = false;
                }
                super.keyReleased(e);
            }
        });

        searchField = createSearchField();
        Dimension fieldDim = searchField.getPreferredSize();
        // Only the width is fixed at 120 pixels; the preferred height from the combo box is kept.
        fieldDim.width = 120;
        searchField.setPreferredSize(fieldDim);
        // Pressing Enter in the combo box starts a search with its current text.
        searchField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                search();
            }
        });

        // Next and Previous start disabled; done() enables them only when there is more than one
        // match.
        nextButton = getToolBarButton("Next", downArrowIconKey, downArrowDisableIconKey, "Next",
                false);
        nextButton.setMargin(new Insets(1, 1, 1, 1));

        prevButton = getToolBarButton("Previous", upArrowIconKey, upArrowDisableIconKey,
                "Previous", false);
        prevButton.setMargin(new Insets(1, 1, 1, 1));

        Icon closeIcon = CommonImageManager.getInstance().getIcon(closeIconKey);
        closeButton = new JButton(closeIcon);
        // The close button fires the shared action, which hides the toolbar when the close button
        // is the source.
        closeButton.addActionListener(getAction());
        closeButton.setBorder(null);

        BPanel searchPanel = new BPanel();
        searchPanel.setLayout(new GridBagLayout());
        searchPanel.setOpaque(false);

        // Field, drop-down, Previous and Next sit at the west; the glue with weightx 1 takes all
        // spare width, which pushes the close button, with weightx reset to 0, to the east edge.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.VERTICAL;
        searchPanel.add(searchField, gbc);
        searchPanel.add(searchDropDownButton.getComponent(), gbc);
        searchPanel.add(prevButton, gbc);
        searchPanel.add(nextButton, gbc);
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        searchPanel.add(Box.createHorizontalGlue(), gbc);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0;
        searchPanel.add(closeButton, gbc);

        this.add(searchPanel);

        // The help area shows three rows of sixty columns and scrolls only vertically inside
        // displayPanel.
        helpArea.setRows(3);
        helpArea.setColumns(60);
        helpArea.setMargin(new Insets(0, 2, 2, 2));
        JPanel hpanel = new JPanel();
        hpanel.add(new JScrollPane(helpArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
        displayPanel.add(msgLabel, BorderLayout.CENTER);
        displayPanel.add(hpanel, BorderLayout.SOUTH);
        this.setFloatable(false);
        this.setDoubleBuffered(false);
        this.setRollover(true);
    }

    protected BComboBoxWithHistory createSearchField() {
        return new BComboBoxWithHistory();
    }

    public BComboBoxWithHistory getSearchField() {
        return searchField;
    }

    /**
     * Resolves the tree lazily: when only a BTreeTable was given, its tree is taken and the mouse
     * listener attached; search and collapseAll call this before touching searchTree.
     */
    protected JTree getSearchTree() {
        if (searchTree == null && treeTable != null && treeTable instanceof BTreeTable) {
            searchTree = ((BTreeTable) treeTable).getTree();
            addTreeSelectionListener();
        }
        return searchTree;
    }

    private void addTreeSelectionListener() {
        if (searchTree != null) {
            // Any mode other than single selection lets all matches be selected at once.
            selectAllSearchResults = searchTree.getSelectionModel().getSelectionMode() != TreeSelectionModel.SINGLE_TREE_SELECTION;
            searchTree.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    userClickedInTree = true;
                    // Clearing MATCH_PATH after a click makes the next Next or Previous find no
                    // current path, so displayCurrentSearchResult falls back to
                    // displaySearchResults and restarts at the first match.
                    updateClientProperty(null);
                }
            });
        }
    }

    private void addTableSelectionListener(final JTable pTable) {
        if (pTable != null) {
            selectAllSearchResults = pTable.getSelectionModel().getSelectionMode() != ListSelectionModel.SINGLE_SELECTION;
            pTable.addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent e) {
                    userClickedInTree = true;
                    updateClientProperty(null);
                }

            });
        }
    }

    /**
     * Create the text search criterion implementation.
     * 
     * @return the ISearchCriterion implementation
     */
    protected TextSearch getTextSearchCriterion() {
        return new TextSearch();
    }

    protected RegexSearch getRegexSearchCriterion() {
        return new RegexSearch();
    }

    /**
     * Affects only the built-in TextSearch, even when a supplied criterion has replaced it in the
     * map.
     */
    public void setIgnoreCase(boolean ignoreCase) {
        textSearchCriterion.setIgnoreCase(ignoreCase);
    }

    /**
     * Needs the search tree to be set, because it reads the tree's selection mode before accepting
     * true.
     */
    public void setSelectAllSearchResults(boolean selectAllSearchResults) {
        if (selectAllSearchResults
                && searchTree.getSelectionModel().getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION) {
            // We don't support selecting all search results if the tree only
            // supports single selection
            return;
        }
        this.selectAllSearchResults = selectAllSearchResults;
    }

    /**
     * Enables or disables all components of the toolbar. When enabling, the navigation buttons
     * are only enabled if there is more than one search result.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // After the container is enabled, the navigation buttons are narrowed again, so with
        // exactly one match both stay disabled.
        GuiUtility.setContainerEnabled(this, enabled);
        if (enabled) {
            nextButton.setEnabled(searchResults.size() > 1);
            prevButton.setEnabled(searchResults.size() > 1);
        }
    }

    public void setCloseButtonVisible(boolean visible) {
        closeButton.setVisible(visible);
    }

    protected JButton getToolBarButton(String text, String iconKey, String disableIconKey,
                                       String tip, boolean enabled) {
        // Falls back to a text button when the icon is not found; the action command is the text,
        // such as "Next", but ToolbarListener dispatches these buttons by source.
        Icon icon = CommonImageManager.getInstance().getIcon("widgets/" + iconKey);
        JButton button = (icon == null) ? new JButton(text) : new JButton(icon);
        button.setToolTipText(tip);
        button.setEnabled(enabled);
        button.setActionCommand(text);
        button.addActionListener(listener);
        return button;
    }

    protected void search() {
        search(searchField.getText());
    }

    /**
     * Whitespace-only text such as "   " is rejected as well as empty text, and so is a request
     * while a worker is still running.
     */
    public void search(String text) {
        // nothing to search for, or the previous search is still running
        if (text.length() == 0 || (text.trim().length() == 0) || worker != null)
            return;
        this.searchText = text;
        // Resolves a tree table's tree here, before the worker reads searchTree.
        getSearchTree();
        // execute runs doInBackground on a worker thread, which hands the tree work back to the
        // event dispatching thread.
        worker = new SearchWorker();
        worker.execute();
    }

    /**
     * Called from SearchWorker.done and whenever stepping finds no current match; it always
     * restarts at index 0.
     */
    protected void displaySearchResults() {
        if (searchResults.isEmpty()) {
            clearSelection();
        } else {
            ignoreSelectionEvents = true;
            searchResultIndex = 0;
            TreePath foundPath = (TreePath) searchResults.get(searchResultIndex);
            notifyDoSearch(foundPath);
            searchTree.updateUI();
            // With all matches selected, the parents of hidden matches are expanded so every
            // selected match has a visible row.
            if (selectAllSearchResults) {
                // Expand the parent nodes of all matches and select them.
                for (TreePath searchResultPath : (List<TreePath>) (List) searchResults) {
                    if (!searchTree.isVisible(searchResultPath)) {
                        searchTree.expandPath(searchResultPath.getParentPath());
                    }
                }
                searchTree.setSelectionPaths(searchResults.toArray(new TreePath[0]));
            } else {
                searchTree.setSelectionPath(foundPath);
            }
            // Stores the first match as current, so the next step can read the row of the match it
            // moves away from.
            updateClientProperty(foundPath);
            scrollPathToVisible(foundPath);
            ignoreSelectionEvents = false;
            // Clears the click flag so stepping uses the multi-selection repaint mode again until
            // the user clicks.
            userClickedInTree = false;
        }
    }

    protected void notifyDoSearch(TreePath foundPath) {

    }

    public TreePath[] getPreSearchSelectionPaths() {
        return preSearchSelectionPaths;
    }

    /**
     * Wraps past the end: with three matches the index goes 2, then 0. The hook receives the new
     * path, or null when the display restarted at the first match.
     */
    protected void next() {
        if (!searchResults.isEmpty() && (searchTree != null || treeTable != null)) {
            searchResultIndex++;
            if (searchResultIndex >= searchResults.size())
                searchResultIndex = 0;
            notifyDoNext(displayCurrentSearchResult());
        }
    }

    protected void notifyDoNext(TreePath foundPath) {

    }

    /**
     * Wraps before the start: with three matches the index goes from 0 to 2.
     */
    protected void previous() {
        if (!searchResults.isEmpty() && (searchTree != null || treeTable != null)) {
            searchResultIndex--;
            if (searchResultIndex < 0)
                searchResultIndex = searchResults.size() - 1;
            notifyDoPrevious(displayCurrentSearchResult());
        }
    }

    /**
     * The current match is read from MATCH_PATH; null means the user clicked or nothing has been
     * shown yet, so the display restarts and null is returned.
     */
    protected TreePath displayCurrentSearchResult() {
        // Get the currently displayed match
        TreePath currPath = (TreePath) searchTree.getClientProperty(MATCH_PATH);

        if (currPath == null) {
            displaySearchResults();
            return null;
        }
        // Get the row of the current displayed object
        int currRow = searchTree.getRowForPath(currPath);

        TreePath newPath = (TreePath) searchResults.get(searchResultIndex);
        // Expand the new node if it is not visible
        if (!searchTree.isVisible(newPath)) {
            searchTree.expandPath(newPath);
        }
        // Get the row of the object to be displayed
        int newRow = searchTree.getRowForPath(newPath);
        // remember this new TreePath
        updateClientProperty(newPath);
        // With all matches still selected only the old and new rows are repainted, leaving the
        // selection as it is; otherwise the selection is replaced by the single new match.
        if (selectAllSearchResults && !userClickedInTree) {
            // Repaint the previous and the next search matches.
            if (treeTable != null) {
                GuiUtility.repaintRows(treeTable, currRow, newRow);
                if (table != null) {
                    GuiUtility.repaintRows(table, currRow, newRow);
                }
            } else {
                searchTree.repaint();
            }
        } else {
            searchTree.updateUI();
            searchTree.setSelectionPath(newPath);
        }
        scrollPathToVisible(newPath);

        return newPath;
    }

    /**
     * Writes the match to both client properties; the table row is null when the path or the tree
     * is missing, and -1 when the path has no visible row.
     */
    protected void updateClientProperty(Object path) {
        if (searchTree != null) {
            searchTree.putClientProperty(MATCH_PATH, path);
        }
        if (treeTable != null) {
            Integer row = null;
            if (searchTree != null && path != null)
                row = searchTree.getRowForPath((TreePath) path);
            treeTable.putClientProperty(MATCH_ROW, row);
        }
    }

    /**
     * For tree tables the cell at the match's row and remembered column is scrolled into view;
     * newPath must be a key of matchedColumns, otherwise unboxing the column fails.
     */
    private void scrollPathToVisible(TreePath newPath) {
        // Scroll the new match into view.
        if (treeTable != null) {
            int row = searchTree.getRowForPath(newPath);
            treeTable.scrollRectToVisible(treeTable.getCellRect(row, matchedColumns.get(newPath), true));
        } else {
            searchTree.scrollPathToVisible(newPath);
        }

    }

    protected void notifyDoPrevious(TreePath foundPath) {

    }

    /**
     * Only one of the views is cleared: the tree table when one is set, otherwise the tree.
     */
    protected void clearSelection() {
        if (treeTable != null) {
            treeTable.clearSelection();
        } else {
            searchTree.clearSelection();
        }
    }

    /**
     * Returns every piece of search state to how it was after construction, empties the field,
     * then calls the subclass hook.
     */
    public void clearSearch() {
        clearSelection();
        searchField.setText("");
        updateClientProperty(null);
        searchText = null;
        searchResults = Collections.EMPTY_LIST;
        searchResultIndex = -1;
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);
        matchExact = false;
        matchInverse = false;
        preSearchSelectionPaths = null;
        notifyClearSearch();
    }

    /**
     * Rows are collapsed from the bottom up: collapsing a row removes only rows below it, so the
     * indices not yet visited stay valid.
     */
    protected void collapseAll() {

        getSearchTree();
        for (int row = searchTree.getRowCount() - 1; row >= 0; row--)
            // Collapse node
            searchTree.collapseRow(row);
        // Unselect node
        searchTree.clearSelection();
    }

    protected void help() {

    }

    /**
     * Dialogs and the wait cursor use the nearest dialog around the tree table, or around the tree
     * when there is no table, falling back to the nearest frame.
     */
    protected Component getParentComponent() {
        JComponent c;
        if (treeTable != null) {
            c = treeTable;
        } else {
            c = searchTree;
        }
        Window w = GuiUtility.getNearestContainingDialog(c);
        if (w == null)
            w = GuiUtility.getNearestContainingFrame(c);
        return w;
    }

    protected void notifyClearSearch() {

    }

    public void setSearchAll(boolean searchAll) {
        this.searchAll = searchAll;
    }

    public boolean isSearchAll() {
        return searchAll;
    }

    /**
     * Menu items from the drop-down popup either run a command or, for any other command, select
     * the criterion with that identifier and append it to the tooltip, as in "... Regular
     * Expression"; menu items from any other parent only print a console message.
     */
    private class ToolbarListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            String command = e.getActionCommand();
            if (source instanceof JMenuItem) {
                if (((JMenuItem) source).getParent().equals(searchDropDown.popup)) {
                    if (command.equals(CLEAR_SEARCH)) {
                        clearSearch();
                    } else if (command.equals(COLLAPSE_ALL)) {
                        collapseAll();
                    } else if (command.equals(HELP)) {
                        help();
                    } else {
                        currentSearchCriterion = searchCriterionMap.get(command);
                        searchDropDownButton.setToolTipText(SearchAction.SEARCH_TOOL_TIP + " "
                                + command);
                    }
                } else {
                    System.out.println("Subclass drop down not handled in BSearchToolBar");
                }
            } else if (source == nextButton) {
                next();
            } else if (source == prevButton) {
                previous();
            } else if (source == searchDropDownButton) {
                search();
            }
        }
    }

    /**
     * Case is folded only when not matching exactly; with ignore case, a search for "Foo " becomes
     * "foo" after trimming and matches "my food". Exact mode compares case-sensitively with equals
     * and returns before inverse is applied, so "Foo" does not match "foo" there.
     */
    protected class TextSearch implements ISearchCriterion {

        private boolean ignoreCase = true;

        public boolean isIgnoreCase() {
            return ignoreCase;
        }

        public void setIgnoreCase(boolean ignoreCase) {
            this.ignoreCase = ignoreCase;
        }

        public String getIdentifier() {
            return TEXT_SEARCH;
        }

        public boolean matches(String searchString, Object value) {
            boolean match;
            // String.valueOf turns a null value into the text "null", which can itself match.
            String target = String.valueOf(value);
            if (!matchExact && isIgnoreCase()) {
                target = target.toLowerCase();
                searchString = searchString.toLowerCase();
            }
            if (matchExact) {
                return target.equals(searchString.trim());
            }
            match = target.indexOf(searchString.trim()) != -1;
            if (matchInverse) {
                match = !match;
            }
            return match;
        }
    }

    /**
     * The compiled pattern and matcher are cached and rebuilt only when the search string changes;
     * an invalid pattern throws PatternSyntaxException from compile, which SearchWorker reports.
     * The search string is used untrimmed.
     */
    protected class RegexSearch implements ISearchCriterion {

        private String searchPattern = null;

        private Pattern pattern = null;

        private Matcher matcher = null;

        private String helpText = null;

        public String getIdentifier() {
            return REGEX_SEARCH;
        }

        public boolean matches(String searchString, Object value) {

            if (searchPattern == null || !searchPattern.equals(searchString)) {
                pattern = Pattern.compile(searchString);
                searchPattern = searchString;
                matcher = pattern.matcher("");
            }
            String target = String.valueOf(value);
            matcher.reset(target);
            boolean match = false;
            // Exact mode needs the whole value to match, otherwise any substring suffices: "ab"
            // finds a match in "cabd" but does not match it as a whole; inverse then flips either
            // result.
            if (matchExact) {
                match = matcher.matches();
            } else {
                match = matcher.find();
            }
            if (matchInverse) {
                match = !match;
            }
            return match;
        }

        public String getHelpText() {
            return helpText;
        }

        public void setHelpText(String helpText) {
            this.helpText = helpText;
        }

    }

    /**
     * Returns an Action that can open the toolbar window or close it.
     */
    public Action getAction() {
        // Creates one shared action on first call; it hides the toolbar when fired by the close
        // button and otherwise shows it and focuses the search field.
        if (action == null) {
            action = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    if (e.getSource() == closeButton) {
                        setVisible(false);
                    } else {
                        setVisible(true);
                        searchField.requestFocus();
                    }
                }
            };
        }
        return action;
    }

    /**
     * A DefaultMutableTreeNode is unwrapped to its user object, or to its toString text when that
     * is null. The built-in criteria get the search string untrimmed, since TextSearch trims it
     * itself and RegexSearch uses it as given; any other criterion receives it trimmed.
     */
    protected boolean matches(String searchString, Object value) {
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) value;
            value = defaultMutableTreeNode.getUserObject();
            if (value == null) {
                value = defaultMutableTreeNode.toString();
            }
        }
        boolean matches;
        if (currentSearchCriterion instanceof RegexSearch
                || currentSearchCriterion instanceof TextSearch) {
            matches = currentSearchCriterion.matches(searchString, value);
        } else {
            matches = currentSearchCriterion.matches(searchString.trim(), value);
        }
        return matches;
    }

    /**
     * Builds the root-first node array recursively: depth counts nodes from aNode upward, the
     * array is allocated once the root is reached, and each frame fills slot length minus depth.
     * For root R, child A and grandchild B the calls reach depth 3 at R, giving [R, A, B]. If the
     * parent chain ends before the model root, the array starts at the topmost ancestor found.
     */
    private TreeNode[] getPathToRoot(TreeModel model, TreeNode aNode, int depth) {
        TreeNode[] retNodes;
        /*
         * Check for null, in case someone passed in a null node, or they passed in an element that
         * isn't rooted at root.
         */
        if (aNode == null) {
            if (depth == 0)
                return null;
            else
                retNodes = new TreeNode[depth];
        } else {
            depth++;
            if (aNode == model.getRoot())
                retNodes = new TreeNode[depth];
            else
                retNodes = getPathToRoot(model, aNode.getParent(), depth);
            if (retNodes != null)
                retNodes[retNodes.length - depth] = aNode;
        }
        return retNodes;
    }

    protected void findMatches() {
        /*
         * Searches below the selected nodes, or the entire tree when searchAll is set, nothing is
         * selected, or the root is among the selected nodes.
         */

        TreeModel model = searchTree.getModel();
        Object root = model.getRoot();
        searchResults = new ArrayList<Object>();
        matchedColumns = new HashMap<Object, Integer>();
        // initialize search matches
        preSearchSelectionPaths = searchTree.getSelectionPaths();
        boolean selNodesHasRoot = searchAll;
        if (!searchAll && (preSearchSelectionPaths != null)) {
            for (TreePath path: preSearchSelectionPaths) {
                if (path.getLastPathComponent().equals(root)) {
                    selNodesHasRoot = true;
                    break;
                }
            }
        }
        // Stays true unless at least one selected node that can hold children is searched;
        // selecting only leaves that disallow children falls back to the whole tree.
        startSearchAtRoot = true;
        if (preSearchSelectionPaths != null && !selNodesHasRoot) {
            for (TreePath selectedPath : preSearchSelectionPaths) {
                Object selectedNode = selectedPath.getLastPathComponent();
                boolean isLeaf = model.isLeaf(selectedNode);
                if (!isLeaf || (selectedNode instanceof TreeNode && ((TreeNode) selectedNode).getAllowsChildren())) {
                    // Each selected container is searched on its own; matches found twice in
                    // nested selected subtrees are dropped by the duplicate check in
                    // performSearch.
                    performSearch(searchText, model, selectedNode);
                    startSearchAtRoot = false;
                }
            }
            if (startSearchAtRoot) {
                performSearch(searchText, model, root);
            }
        } else {
            performSearch(searchText, model, root);
            startSearchAtRoot = true;
        }
    }

    /**
     * Searches for nodes that match the search pattern from this node in a preorder way.
     * 
     */
    protected void performSearch(String searchString, TreeModel model, Object topMostNode) {

        // Only TreeNode values are walked; with any other root type the search finds nothing.
        if (topMostNode instanceof TreeNode) {
            PreorderEnumeration nodeEnumeration = new PreorderEnumeration(model,
                    (TreeNode) topMostNode);
            TreeTableModel tableModel = null;
            if (model instanceof TreeTableModel) {
                tableModel = (TreeTableModel) model;
            }
            // A plain tree has a single column to try; a tree table offers every view column.
            int columnCount = 1;
            if (treeTable != null) {
                columnCount = treeTable.getColumnCount();
            }
            while (nodeEnumeration.hasMoreElements()) {
                TreeNode nextElement = nodeEnumeration.nextElement();
                // A hidden root is skipped so it can never become a match.
                if (nextElement == model.getRoot() && !searchTree.isRootVisible()) {
                    continue;
                }
                TreeNode[] pathToRoot = getPathToRoot(model, nextElement, 0);
                TreePath path = new TreePath(pathToRoot);
                // The row is -1 for a node hidden under a collapsed parent; it is passed on to
                // GuiUtility.getTreeNodeString unchanged.
                int row = searchTree.getRowForPath(path);
                boolean match = matches(searchString, GuiUtility.getTreeNodeString(searchTree,
                        nextElement, row));
                int matchColumn = 0;
                // Cell text is tried only when the node text failed and the model is a
                // TreeTableModel; the view column is converted to a model column for reading,
                // while the view index is kept for scrolling.
                if (!match && tableModel != null) {
                    for (int col = 0; col < columnCount; col++) {
                        int modelCol = col;
                        if (treeTable != null)
                            modelCol = treeTable.convertColumnIndexToModel(col);
                        String cellText = TreeTableSearchAction.getTreeTableCellString(
                                (BTreeTable) treeTable, path, modelCol);
                        match = matches(searchString, cellText);
                        if (match) {
                            matchColumn = col;
                            break;
                        }
                    }
                }
                // The linear contains check drops a path already found under another selected
                // node; expanding the parent gives each new match a visible row for later row
                // lookups.
                if (match && !searchResults.contains(path)) {
                    searchResults.add(path);
                    if (!searchTree.isVisible(path)) {
                        searchTree.expandPath(path.getParentPath());
                    }
                    matchedColumns.put(path, matchColumn); // for table based trees, remember the column
                }
            }
        }
    }

    /**
     * Walks a subtree in preorder with a stack of child enumerations: each node's children are
     * pushed after its own exhausted enumeration is popped, so children come before remaining
     * siblings. For R with children A and B, where A has child C, the order is R, A, C, B.
     * Children are read from the model and must be TreeNodes.
     */
    final class PreorderEnumeration implements Enumeration<TreeNode> {
        public PreorderEnumeration(TreeModel model, TreeNode rootNode) {
            this.model = model;
            Vector<TreeNode> v = new Vector<TreeNode>(1);
            v.addElement(rootNode);
            stack = new Stack<Enumeration<TreeNode>>();
            stack.push(v.elements());
        }

        // Stack containing all objects except the current one
        protected Stack<Enumeration<TreeNode>> stack;

        protected TreeModel model;

        // Essentials of Enumeration interface
        public boolean hasMoreElements() {
            // Exhausted enumerations are popped and empty ones are never pushed, so an empty top
            // means the walk is over.
            return (!stack.empty() && stack.peek().hasMoreElements());
        }

        public TreeNode nextElement() {
            Enumeration<TreeNode> enumer = stack.peek();
            TreeNode node = enumer.nextElement();
            int size = model.getChildCount(node);
            Vector<TreeNode> v = new Vector<TreeNode>(size);
            for (int i = 0; i < size; ++i) {
                v.add((TreeNode) model.getChild(node, i));
            }
            Enumeration<TreeNode> children = v.elements();
            // Push the children of the node (if any) before
            // removing the current enumeration
            if (!enumer.hasMoreElements()) {
                stack.pop();
            }
            if (children.hasMoreElements()) {
                stack.push(children);
            }
            return node;
        }

        public void remove() {
        }
    }

    /**
     * The background method only builds the title and then blocks on invokeAndWait, so the tree is
     * read and expanded on the event dispatching thread. Failures are shown in a dialog and mark
     * the search failed, which suppresses the no-match message in done.
     */
    class SearchWorker extends SwingWorker {
        private String title;

        private String criterionId;

        private boolean failed = false;

        protected Object doInBackground() throws Exception {
            criterionId = BSearchToolBar.this.currentSearchCriterion.getIdentifier();
            // With the Regular Expression criterion, exact and inverse both set, the title is
            // "Search -  Regular Expression [Exact] [Inverse]".
            title = MessageFormat.format(SEARCH_TITLE, " " + criterionId
                    + (matchExact ? " [Exact]" : ""))
                    + (matchInverse ? " [Inverse]" : "");
            // the search reads and expands the tree, so it runs on the event dispatching thread
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        // The search button stays disabled and the wait cursor is shown until done
                        // restores both.
                        searchDropDownButton.setEnabled(false);
                        getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        // Cleared before matching so stepping through the new results starts in
                        // multi-selection repaint mode.
                        userClickedInTree = false;
                        findMatches();
                    } catch (PatternSyntaxException pse) {
                        String message = searchText
                                + " is an invalid regular expression. \n" + "Reason: "
                                + pse.getDescription() + "\nPlease correct the expression and try again.";
                        JOptionPane.showMessageDialog(getParentComponent(), message, title,
                                JOptionPane.INFORMATION_MESSAGE);
                        failed = true;
                    } catch (Exception e) {
                        String message = "Search " + searchText + " (" + criterionId + ") "
                                + e.getMessage();
                        JOptionPane.showMessageDialog(getParentComponent(), message, title,
                                JOptionPane.ERROR_MESSAGE);
                        failed = true;
                    }
                }
            });
            return "";
        }

        public void done() {
            // Clearing the worker first lets search() accept a new request.
            worker = null;
            displaySearchResults();
            // A failed search has already shown its own dialog, so the no-match message is
            // skipped.
            if (searchResults.isEmpty() && !failed) {
                String message = MessageFormat.format(SEARCH_NO_RESULTS, searchText);
                JOptionPane.showMessageDialog(getParentComponent(), message, title,
                        JOptionPane.INFORMATION_MESSAGE);
            }

            searchDropDownButton.setEnabled(true);
            // Navigation needs at least two matches; a single match leaves both buttons disabled.
            nextButton.setEnabled(searchResults.size() > 1);
            prevButton.setEnabled(searchResults.size() > 1);
            // The exact and inverse modes last for one search only; the next search is a plain
            // match unless the key is pressed again.
            matchExact = false;
            matchInverse = false;
            getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
