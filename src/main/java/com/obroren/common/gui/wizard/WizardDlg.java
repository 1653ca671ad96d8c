/*
 * Runs a sequence of WizardStep objects one at a time, either as its own dialog through showDialog
 * or as a panel placed in a JFrame through embedInFrame. Steps live in m_steps with an
 * index-aligned m_stepVisitFlags vector and the m_currStep index, and getMain builds the layout
 * once, so at least one step must be added before it is called. Next, Previous and OK run step
 * callbacks on a SwingWorker thread and then swap the visible step component through
 * SwingUtilities.invokeAndWait, while setBlockEnabled shows a wait cursor, an optional progress
 * bar and a GlassPane overlay. After each step change, updateLayout refreshes the buttons, caption
 * and RoadMap panel from the current step.
 */
package com.obroren.common.gui.wizard;

import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.components.ProgressBarUI;
import com.obroren.common.util.debug.Debug;
import com.obroren.common.ui.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/****************************************************************************************
 * The is a Wizard Component where a number of WizardSteps can be added and the client can
 * run the steps sequentially. At each step, client gets notified through the WizardStep
 * interface that step is activated, deactivates, about to go to next step, about to go
 * previous step etc. The client implementing the WizardSteps have total control of the
 * step and all input data.
 * <P>
 * If client wants to let the WizardDlg validate the input fields at the different steps
 * client can override validateInput method of the step.
 * 
 **************************************************************************************** 
 */

public class WizardDlg extends JDialog implements ActionListener, java.awt.event.KeyListener, StatusWindow, WindowListener {
    /**
     * Name under which the Escape keystroke is bound in the root pane's input map and the matching
     * action map entry that calls onCancel.
     */
    public static final String ESC_KEY = "ESCAPE";
   
    // Action Constants
    public static int NEXT = 0;

    public static int PREVIOUS = 1;

    public static int FINISH = 2;

    public static int CANCEL = 3;

    public static int OK = 4;

    public static int HELP = 5;

    public static int LAST = 6;

    public static int ABOUT = 7;
    
    public static int PRINT = 8;

    /**
     * RoadMap types read once in the RoadMap constructor: steps list only, help text only, or both
     * as bottom tabs with Steps first and Help second.
     */
    public final static int STEP_ROADMAP = 0; // use the old step roadmap

    public final static int HELP_ROADMAP = 1; // use the step wise help text

    public final static int BOTH_ROADMAP = 2; // use the both

    /**
     * Static, so it is shared by every wizard; initMain, layoutButtons, updateLayout and
     * getStepPreferredSize all read it, so it should be set before getMain builds the layout.
     */
    protected static boolean m_useRoadMap = true;

    public static String CLOSE = "Close";

    /**
     * Labels and messages are public and non-final so they can be replaced; the buttons copy their
     * text when a WizardDlg is constructed, so later changes do not relabel an existing dialog.
     */
    public static String S_CLOSE = "Close";

    public static String S_CANCEL = "Cancel";

    public static String S_WORKING = "Working...";

    public static String S_NO_HELP_MSG1 = "No help is for this step.";

    public static String S_NO_HELP_MSG2 = "Sorry, No help is available.";

    public static String S_ERROR = "Error";

    public static String S_STEPS = "Steps";

    public static String S_HELP = "Help";

    public static String S_NEXT = "Next";

    public static String S_PREV = "Previous";

    public static String S_FINISH = "Finish";

    public static String S_OK = "OK";

    public static String S_LAST = "Last";

    public static String S_DETAIL = "Show details";

    public static String S_ABOUT = "About";

    public static String S_PRINT = "Print";

    /**
     * Mnemonics are applied in layoutButtons, and only in the multi-step layout; the single-step
     * OK button gets none.
     */
    public static char C_CLOSE = 'l';

    public static char C_CANCEL = 'c';

    public static char C_NEXT = 'n';

    public static char C_PREV = 'p';

    public static char C_FINISH = 'f';

    public static char C_OK = 'o';

    public static char C_ABOUT = 'a';
    
    public static char C_PRINT = 'i';
    
    public static char C_HELP = 'h';

    /**
     * Used by showDialog and embedInFrame when optimal sizing is off; null makes them pack instead
     * of setting a fixed size. Static, so a change affects every wizard.
     */
    protected static Dimension m_defaultDlgSize = new Dimension(660, 400);

    /**
     * Floor for setDefaultDlgSize and for the size returned by getStepPreferredSize.
     */
    protected static Dimension m_minDlgSize = new Dimension(300, 100);

    /**
     * The caption font is applied to m_lblTitle; the normal, bold and explanation fonts are copied
     * into each RoadMap.
     */
    protected static Font captionFont = new Font("Arial", Font.BOLD, 16);

    protected static Font normalFont = new Font("Arial", Font.PLAIN, 12);

    protected static Font boldFont = new Font("Arial", Font.BOLD, 12);

    protected static Font explainFont = new Font("Arial", Font.BOLD, 10);

    /**
     * Built once by getMain through initMain and then reused.
     */
    private JPanel mainP = null;

    /**
     * Must be set before getMain, because the RoadMap constructor reads it only once.
     */
    protected int m_roadMapType = STEP_ROADMAP;

    /**
     * Share of the dialog width given to the road map, default one third; getStepPreferredSize
     * widens the step size by dividing by one minus this value.
     */
    protected double m_roadMapRatio = (double) 1 / 3;

    /**
     * Share of the dialog height given to the road map; getStepPreferredSize also divides the step
     * height by it.
     */
    protected double m_roadMapHeightRatio = 0.8;

    protected boolean m_useOptimalSize = false;

    protected RoadMap m_roadMap = null;

    /**
     * Ordered steps; m_currStep indexes this vector, and m_stepVisitFlags holds one Boolean per
     * entry at the same index, kept aligned by addStep, insertStep and removeStep.
     */
    protected Vector m_steps = new Vector();

    protected Vector m_stepVisitFlags = new Vector();

    protected JButton m_btnNext = new JButton(S_NEXT);

    protected JButton m_btnPrev = new JButton(S_PREV);

    protected JButton m_btnFinish = new JButton(S_FINISH);

    protected JButton m_btnCancel = new JButton(S_CANCEL);

    protected JButton m_btnOK = new JButton(S_OK);

    protected JButton m_btnHelp = new JButton(S_HELP);

    protected JButton m_btnLast = new JButton(S_LAST);

    protected JButton m_btnClose = new JButton(S_CLOSE);

    protected JButton m_btnAbout = new JButton(S_ABOUT);

    protected JButton m_btnPrint = new JButton(S_PRINT);

    protected boolean hasAboutBtn = false;

    protected boolean hasHelpBtn = false;

    protected boolean hasCancelBtn = true;

    protected boolean hasPrintBtn = false;

    protected JPanel m_pnlButtons = new JPanel();

    protected JLabel m_lblCaption = new JLabel();

    protected JLabel m_lblTitle = new JLabel();

    protected JSeparator m_sepTitle = new JSeparator();

    /**
     * Separator recreated on every layoutButtons; it is registered with Debug as a trigger, and
     * the old one is unregistered first so only the current separator stays registered.
     */
    protected JSeparator m_jsp = null;

    // A separate window is provided for showing exception messages
    // to the user at a given point of time. Task may interrupt
    // this window to communcate to he user.
    protected JLabel m_statusWindow = new JLabel(" ");

    /**
     * Info panel shown above the buttons; it is hidden on each layout and shown again only when
     * showInfo gets a non-null summary.
     */
    protected JPanel m_pnlInfo = new JPanel();

    protected JCheckBox m_cbShowDetailedInfo = new JCheckBox(S_DETAIL);

    protected JLabel m_infoWindow = new JLabel();

    /**
     * Summary and detailed texts from showInfo; the detail checkbox chooses which one m_infoWindow
     * shows.
     */
    protected String m_summaryInfo;

    protected String m_detailedInfo;

    protected JPanel m_pnlCaption = new JPanel();

    /**
     * NORTH holds the step title and separator; CENTER holds the current step's component, which
     * is removed and replaced on every step change.
     */
    protected JPanel m_pnlCenter = new JPanel(new BorderLayout());

    protected JLabel stepTitle = new JLabel();

    /** The current step number */
    protected int m_currStep = 0;

    /** Wizard running or not */
    protected boolean m_isRunning = false;

    /** If the wizard is running in error mode only */
    protected boolean m_inErrorMode = false;

    /** Whether the window is sized by packing */
    protected boolean m_isAutoSize = false;

    /** If the wizard parent as a glass pane */
    protected GlassPane glassPane;

    /**
     * Most recent background worker for Next, Previous or OK; each action replaces it, and cleanup
     * interrupts it.
     */
    protected SwingWorker proc;

    /**
     * Runs after the dialog is hidden and disposed by OK, Finish, Cancel or Close, letting an
     * embedding container close too.
     */
    protected Runnable containerCloser = null;

    /**
     * Monitor guarding the assignment of proc; as a String literal it is the same interned object
     * in every WizardDlg, so all instances share this lock.
     */
    protected final String procLock = "proc lock";

    /**
     * Button icons are loaded as resources relative to the ResourceManager class.
     */
    private static final ImageIcon PREVIOUS_ICON = new ImageIcon(java.awt.Toolkit.getDefaultToolkit()
                                                                                 .createImage(ResourceManager.class
                                                                                                 .getResource("images/previous.gif")));

    private static final ImageIcon NEXT_ICON = new ImageIcon(java.awt.Toolkit.getDefaultToolkit()
                                                                             .createImage(ResourceManager.class
                                                                                             .getResource("images/next.gif")));

    /**
     * Created in initMain and added only in the multi-step button layout; setBlockEnabled shows it
     * during transitions when showProgressBarDuringTransition is set.
     */
    private JProgressBar progressBar;

    private boolean showProgressBarDuringTransition = false;

    private boolean showBlurGlassPaneWhenBusy = false;

    /**
     * When true, updateButtons re-enables Cancel on a step that reports isFinalStep, which would
     * otherwise have it disabled.
     */
    private boolean enableCancelButtonInLastStep;

    /**
     * Read only in initMain, so it must be set before getMain; when true the road map and step
     * panel go into a JSplitPane.
     */
    private boolean useSplitPaneForSteps = false;

    private javax.swing.JSplitPane splitPane;

    /**
     * Changes the static flag for every wizard whose layout is built afterwards.
     */
    public static void setUseRoadMap(boolean useRoadMap) {
        m_useRoadMap = useRoadMap;

    }

    /**
     * Modal by default.
     */
    public WizardDlg(Frame parent, String title) {
        this(parent, title, true);
    }

    public WizardDlg(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        initMe();

    }

    public WizardDlg(Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
        initMe();
    }

    /**
     * The window close box does nothing by itself; windowClosing routes it to onClose. Escape is
     * bound for the whole focused window and calls onCancel directly, even when the Cancel button
     * is disabled, and any exception from onCancel is swallowed.
     */
    private void initMe() {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(this);

        javax.swing.KeyStroke escape = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0, false);

        AbstractAction escapeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                try {
                    onCancel();
                } catch (Exception ex) {

                }
            }
        };
        this.getRootPane()
            .getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(escape, ESC_KEY);
        this.getRootPane().getActionMap().put(ESC_KEY, escapeAction);
    }

    /** Set the look & feel of the dialog */
    public void setLookAndFeel(String lafClassName) {
        try {
            UIManager.setLookAndFeel(lafClassName);
        } catch (Exception ex) {

        }
    }

    /**
     * Sets the wizard to run in a special error mode that will display a close button
     * only, all of the other buttons will be disabled. No user interaction is possible
     * with the wizard in this mode. This should mainly be used for reporting errors to
     * the user.
     */
    public void runInErrorMode() {
        // The flag persists: updateButtons applies the error-mode buttons again after every
        // refresh, so later step changes do not undo them.
        m_inErrorMode = true;
        setErrorModeButtons();
    }

    /**
     * Relabels Cancel as Close and disables Finish and OK; Next and Previous are left to
     * updateButtons.
     */
    private void setErrorModeButtons() {
        m_btnCancel.setText(S_CLOSE);
        m_btnFinish.setEnabled(false);
        m_btnOK.setEnabled(false);
    }

    public void setCancelBtnToClose() {
        m_btnCancel.setText(S_CLOSE);
    }

    public Dimension getDefaultDlgWindowSize() {
        return m_defaultDlgSize;
    }

    /**
     * Accepts a size only if it is at least the minimum in both dimensions, so 250x500 is ignored
     * because 250 is below 300. Null is accepted and means pack. The field is static, so the
     * change affects all wizards.
     */
    public void setDefaultDlgSize(Dimension newSize) {
        if (newSize != null
            && (newSize.getWidth() >= this.getMinimumDlgSize().getWidth() && newSize.getHeight() >= this.getMinimumDlgSize()
                                                                                                        .getHeight())) {
            m_defaultDlgSize = newSize;
        } else if (newSize == null) {
            m_defaultDlgSize = null;
        }
    }

    public Dimension getMinimumDlgSize() {
        return m_minDlgSize;
    }

    /**
     * Only valid when the road map is in use; otherwise m_roadMap is null.
     */
    public Dimension getRoadMapSize() {
        return m_roadMap.getRoadMapSize();
    }

    public JPanel getRoadMap() {
        return m_roadMap;
    }

    /**
     * Get the optimal size so that the largest of the steps and road map can be entirely
     * visible
     */
    public Dimension getStepPreferredSize() {
        if (m_steps.size() == 0) {
            return getDefaultDlgWindowSize();
        }
        Dimension minDlgSize = getMinimumDlgSize();
        int minDlgWidth = (int) minDlgSize.getWidth();
        int minDlgHeight = (int) minDlgSize.getHeight();
        int maxWidth = 0;
        int maxHeight = 0;
        // Now get the width and height given the relative sizes
        for (int ii = 0; ii < this.m_steps.size(); ii++) {
            WizardStep step = (WizardStep) m_steps.get(ii);
            Dimension prefSize = step.getComponent().getPreferredSize();
            if (prefSize == null) {
                continue;
            }
            int x = (int) prefSize.getWidth();
            Debug.print("Wizard",
                        "Step Prefsize: px=" + prefSize.getWidth() + " py=" + prefSize.getHeight() + " ratio="
                                + getRoadMapRatio());
            maxWidth = (maxWidth > x) ? maxWidth : x;
            maxHeight = (maxHeight > (int) prefSize.getHeight()) ? maxHeight : (int) prefSize.getHeight();
        }
        Debug.print("Wizard", "Step size1: x=" + maxWidth + " y=" + maxHeight);
        if (maxWidth == 0 || maxHeight == 0) {
            return getDefaultDlgWindowSize();
        }
        if (m_useRoadMap) {
            maxWidth /= (1 - getRoadMapRatio());
        }

        maxHeight /= m_roadMapHeightRatio;
        maxWidth = maxWidth < minDlgWidth ? minDlgWidth : maxWidth;
        maxHeight = maxHeight < minDlgHeight ? minDlgHeight : maxHeight;
        Debug.print("Wizard", "Step size2: x=" + maxWidth + " y=" + maxHeight);
        return new Dimension(maxWidth, maxHeight);
    }

    public double getRoadMapRatio() {
        return m_roadMapRatio;
    }

    /**
     * Only the open interval between zero and one is accepted, which keeps the divisor in
     * getStepPreferredSize positive; other values are ignored.
     */
    public void setRoadMapRatio(double rRatio) {
        if (rRatio > 0.0 && rRatio < 1.0) {
            m_roadMapRatio = rRatio;
        }
    }

    /**
     * Builds the dialog content once. The road map and progress bar must exist before
     * layoutButtons, which reads the road map width and adds the bar. Without the road map, the
     * caption panel takes the north edge.
     */
    private void initMain() {
        if (m_steps.size() <= 0) {
            throw new RuntimeException("Expect at least one step in the wizard");
        }
        mainP = new JPanel(new BorderLayout());

        // Key listener on the dialog for Enter, Escape and F1; see keyPressed.
        addKeyListener(this);
        initControls();

        m_cbShowDetailedInfo.addActionListener(this);
        if (m_useRoadMap) {
            m_roadMap = new RoadMap();
        }

        progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        progressBar.setUI(new ProgressBarUI());

        layoutButtons();

        JPanel pnl = new JPanel();

        pnl.setLayout(new BoxLayout(pnl, BoxLayout.PAGE_AXIS));

        this.stepTitle.setAlignmentY(Component.TOP_ALIGNMENT);
        pnl.add(stepTitle);
        pnl.add(Box.createVerticalStrut(6));
        pnl.add(new JSeparator(JSeparator.HORIZONTAL));
        pnl.setAlignmentY(Component.TOP_ALIGNMENT);

        m_pnlCenter.add(pnl, BorderLayout.NORTH);

        splitPane = new JSplitPane();
        splitPane.setBorder(BorderFactory.createEmptyBorder());

        if (m_useRoadMap) {
            // The button row's left inset and the road map's preferred size both depend on the
            // dialog width, so both are rebuilt on every resize.
            this.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent event) {
                    WizardDlg.this.m_roadMap.updateDisplay();
                    layoutButtons();
                }
            });
        }

        // The first component shown is the one at m_currStep, which is 0 unless steps were removed
        // earlier.
        JComponent stepComp = getCurrentStep().getComponent();
        stepComp.setAlignmentY(Component.TOP_ALIGNMENT);
        stepComp.setAlignmentX(Component.LEFT_ALIGNMENT);
        m_pnlCenter.add(stepComp, BorderLayout.CENTER);

        this.stepTitle.setText(getCurrentStep().getStepTitle());
        m_pnlCenter.setBorder(LayoutHelper.createDefaultBorder());

        if (m_useRoadMap) {
            // JSplitPane defaults to a horizontal split, so the component set as top appears on
            // the left.
            if (useSplitPaneForSteps) {
                JPanel stepRoadMapContainer = new JPanel(new BorderLayout());
                stepRoadMapContainer.add(m_pnlCenter, BorderLayout.CENTER);

                splitPane.setTopComponent(m_roadMap);
                splitPane.setBottomComponent(stepRoadMapContainer);
                mainP.add(splitPane, BorderLayout.CENTER);
            } else {
                mainP.add(m_roadMap, BorderLayout.WEST);
                mainP.add(m_pnlCenter, BorderLayout.CENTER);
            }
        } else {
            mainP.add(m_pnlCaption, BorderLayout.NORTH);
            mainP.add(m_pnlCenter, BorderLayout.CENTER);
        }
        mainP.add(m_pnlButtons, BorderLayout.SOUTH);
        // Fills the buttons, caption, help text and step title from the current step.
        updateLayout();
    }

    public javax.swing.JSplitPane getSplitPane() {
        return splitPane;
    }

    public boolean isUseSplitPaneForSteps() {
        return useSplitPaneForSteps;
    }

    public void setUseSplitPaneForSteps(boolean useSplitPaneForSteps) {
        this.useSplitPaneForSteps = useSplitPaneForSteps;
    }

    /**
     * Synchronized so concurrent callers cannot build the layout twice; every later call returns
     * the same panel.
     */
    public synchronized JPanel getMain() {
        if (mainP == null) {
            initMain();
        }
        return mainP;
    }

    /**
     * Execute the steps of the wizard
     */
    public void runWizard() {
        // Activates the current step and marks it visited. After this, m_isRunning makes addStep,
        // insertStep and removeStep rebuild the buttons immediately.
        getCurrentStep().activated();
        m_stepVisitFlags.set(m_currStep, Boolean.TRUE);

        m_isRunning = true;
    }

    /**
     * If the wizard is run in a dialog, then we can run the dialog
     */
    public void showDialog() {
        // If the title was set before showing the dialog set the title of
        // the dialog to the title of the wizard

        super.setTitle(this.getTitle());

        // The glass pane is bound to this dialog, so setBlockEnabled covers the dialog while a
        // transition runs.
        glassPane = new GlassPane(this);
        setBlockGlass(glassPane);

        getContentPane().add(getMain(), BorderLayout.CENTER);

        Dimension d = null;
        if (m_useOptimalSize) {
            d = getStepPreferredSize();
        } else {
            d = getDefaultDlgWindowSize();
        }
        // A null default size means pack; the same flag later makes resizeIfNecessary pack again
        // on each step change.
        m_isAutoSize = (d == null);
        if (m_isAutoSize) {
            pack();
        } else {
            this.setSize((int) d.getWidth(), (int) d.getHeight());
        }
        this.setLocationRelativeTo(getParent());

        // runWizard runs before setVisible because a modal dialog blocks in setVisible until it is
        // closed.
        runWizard();
        setVisible(true);
    }

    protected void updateLayout() {
        updateButtons();
        updateCaption();

        WizardStep step = getCurrentStep();

        if (m_useRoadMap) {
            // A null or empty help text shows the no-help message instead of an empty HTML page.
            if (step.getHelpText() == null || step.getHelpText().length() == 0) {
                m_roadMap.helpText.setText(S_NO_HELP_MSG1);
            } else {
                m_roadMap.helpText.setText(LayoutHelper.getHTMLString(getCurrentStep().getHelpText()));
            }
            m_roadMap.updateDisplay();
        }
        this.stepTitle.setText(getCurrentStep().getStepTitle());

        Debug.print("Wizard", "Step title font:" + stepTitle.getFont());
    }

    public void addStep(WizardStep step) {
        // The new step starts unvisited. Going from one step to two switches the button row
        // between the OK layout and the Next/Previous layout, so a running wizard rebuilds it.
        m_steps.add(step);
        m_stepVisitFlags.add(Boolean.FALSE);
        if (m_isRunning) {
            layoutButtons();
            updateButtons();
        }
    }

    /**
     * The new step goes directly after afterStep. Inserting before the current step is refused
     * because it would shift the current step's index. With steps A, B, C and B current at index
     * 1, inserting after A throws, while inserting after B puts the new step at index 2.
     */
    public void insertStep(WizardStep step, WizardStep afterStep) {
        int afterIndex = m_steps.indexOf(afterStep);
        if (afterIndex == -1) {
            throw new IllegalArgumentException("The specified 'afterStep' doesn't exist" + afterStep);
        }
        if (afterIndex < m_currStep) {
            throw new IllegalArgumentException("Can't insert a step before the current step, curr step:" + m_currStep
                    + ", after step is:" + afterIndex);
        }
        m_steps.insertElementAt(step, afterIndex + 1);
        m_stepVisitFlags.insertElementAt(Boolean.FALSE, afterIndex + 1);
        if (m_isRunning) {
            layoutButtons();
            updateButtons();
        }
    }

    protected boolean isStepPresent(WizardStep step) {
        if (m_steps.indexOf(step) == -1) {
            return false;
        }
        return true;
    }

    /**
     * Whether a particular stap was visited or not before
     */
    boolean wasStepVisited(WizardStep step) {
        int index = m_steps.indexOf(step);
        if (index == -1) {
            throw new RuntimeException("Specified step does not exist in the list of steps in this wizard, step:" + step);
        }
        return ((Boolean) m_stepVisitFlags.get(index)).booleanValue();
    }

    /**
     * The current step cannot be removed; an unknown step gives index -1, which never equals the
     * current index, and is ignored. Removing a step before the current one shifts the index down
     * so it still points to the same step: with current index 2, removing index 0 leaves current
     * index 1.
     */
    public void removeStep(WizardStep step) {
        int index = m_steps.indexOf(step);
        if (index == m_currStep) {
            throw new RuntimeException("Sorry, can't remove the current page only non-current pages can be removed");
        }
        if (index == -1) {
            return;
        }
        m_steps.remove(step);
        m_stepVisitFlags.remove(index);
        if (index < m_currStep) {
            m_currStep--;
        }
        if (m_isRunning) {
            layoutButtons();
            updateButtons();
        }
    }

    /**
     * Rebuilds the whole button panel from scratch on every call, choosing the OK/Cancel layout
     * for a single step or the Previous/Next/Finish layout for several steps. In both cases, every
     * button in the set first gets the widest preferred width among them, so they line up evenly.
     */
    protected void layoutButtons() {
        m_pnlButtons.removeAll();
        m_pnlButtons.setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.insets = new Insets(5, 5, 5, 5);

        int x = 0;
        int y = 0;

        // Info panel placed above the buttons
        m_pnlInfo.setLayout(new BorderLayout());
        // The info panel is hidden on each rebuild; showInfo makes it visible again.
        m_pnlInfo.setBorder(BorderFactory.createEtchedBorder());
        m_pnlInfo.setVisible(false);
        m_pnlInfo.add(m_cbShowDetailedInfo, BorderLayout.NORTH);
        m_pnlInfo.add(m_infoWindow);

        // The old separator is unregistered before the new one replaces it, so Debug never holds a
        // stale component.
        Debug.removeTrigger(m_jsp);
        m_jsp = new JSeparator(SwingConstants.HORIZONTAL);
        Debug.addTrigger(m_jsp);
        if (m_steps.size() > 1) {
            JButton[] buttons = new JButton[] { m_btnAbout, m_btnPrev, m_btnNext, m_btnFinish, m_btnCancel, m_btnPrint,
                                           m_btnHelp };
            // Set the same preferred size for all the buttons
            int count = buttons.length;
            int width = 0;
            for (int ii = 0; ii < buttons.length; ii++) {
                if (width < buttons[ii].getPreferredSize().getWidth()) {
                    width = (int) buttons[ii].getPreferredSize().getWidth();
                }
            }
            // The shared height comes from the first button in the array, so all buttons in the
            // set get the same height.
            Dimension prefSize = new Dimension(width, (int) buttons[0].getPreferredSize().getHeight());
            for (int ii = 0; ii < buttons.length; ii++) {
                buttons[ii].setPreferredSize(prefSize);
            }

            // The info panel spans one more column than there are buttons, so it stretches across
            // the whole row.
            LayoutHelper.addComp(m_pnlButtons, m_pnlInfo,
                                 cons, x, y++, count + 1, 1,
                                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 1.0, 0);
            y++;
        } else {
            JButton[] buttons = new JButton[] { m_btnOK, m_btnCancel, m_btnHelp };
            // Set the same preferred size for all the buttons
            int count = buttons.length;
            int width = 0;
            for (int ii = 0; ii < buttons.length; ii++) {
                if (width < buttons[ii].getPreferredSize().getWidth()) {
                    width = (int) buttons[ii].getPreferredSize().getWidth();
                }
            }
            Dimension prefSize = new Dimension(width, (int) buttons[0].getPreferredSize().getHeight());
            for (int ii = 0; ii < buttons.length; ii++) {
                buttons[ii].setPreferredSize(prefSize);
            }

            LayoutHelper.addComp(m_pnlButtons, m_pnlInfo,
                                 cons, x, y++, count + 1, 1,
                                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 1.0, 0);
            // In the single-step layout the separator spans the button columns plus the glue
            // columns around OK and Cancel.
            LayoutHelper.addComp(m_pnlButtons, m_jsp,
                                 cons, x++, y, count + 3, 1,
                                 GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 1.0, 0);

            y++;
        }
        x = 0;
        if (m_useRoadMap) {
            // The left inset equals the road map's current width, so the single-step row starts
            // under the step panel. Before the dialog has a size, this width is 0, and the resize
            // listener lays the row out again once it does.
            cons.insets = new Insets(5, (int) m_roadMap.getRoadMapSize().getWidth(), 5, 5);
        }

        if (m_steps.size() <= 1) {
            // no previous or next buttons needed
            LayoutHelper.addComp(m_pnlButtons, Box.createHorizontalGlue(), cons, x++, y, 1, 1,
                                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 1.00, 0.00);

            // Only the leading glue gets the wide inset; the OK, Cancel and Help cells use the
            // normal 5-pixel inset.
            cons.insets = new Insets(5, 5, 5, 5);

            LayoutHelper.addComp(m_pnlButtons, m_btnOK, cons, x++, y, 1, 1,
                                 GridBagConstraints.CENTER, GridBagConstraints.NONE, 0.00, 0.00);

            LayoutHelper.addComp(m_pnlButtons, Box.createHorizontalGlue(), cons, x++, y, 1, 1,
                                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 1.00, 0.00);

            LayoutHelper.addComp(m_pnlButtons, m_btnCancel, cons, x++, y, 1, 1,
                                 GridBagConstraints.CENTER, GridBagConstraints.NONE, 0.00, 0.00);

            LayoutHelper.addComp(m_pnlButtons, Box.createHorizontalGlue(), cons, x++, y, 1, 1,
                                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 1.00, 0.00);

            if (hasHelpBtn) {
                LayoutHelper.addComp(m_pnlButtons, m_btnHelp, cons, x++, y, 1, 1,
                                     GridBagConstraints.EAST, GridBagConstraints.NONE, 0.00, 0.00);
            }
        } else {
            GridBagConstraints gbc1 = new GridBagConstraints();

            gbc1.fill = GridBagConstraints.HORIZONTAL;
            // REMAINDER ends the separator's row, so the buttons added next with default relative
            // positions flow left to right in a new row.
            gbc1.gridwidth = GridBagConstraints.REMAINDER;
            gbc1.insets = new Insets(5, 0, 5, 0);
            gbc1.weightx = 1.0;

            m_pnlButtons.add(m_jsp, gbc1);

            GridBagConstraints gbc = new GridBagConstraints();

            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.insets = new Insets(5, 5, 5, 5);
            gbc.weightx = 0.0;
            // The About, Help, Cancel and Print buttons are added only when their has-flags are
            // set; the glue after them pushes the progress bar and navigation buttons to the right
            // edge.
            if (hasAboutBtn) {
                m_btnAbout.setMnemonic(C_ABOUT);
                cons.insets = new Insets(5, 5, 5, 5);
                m_pnlButtons.add(m_btnAbout, gbc);
            }
            if (hasHelpBtn) {
                m_btnHelp.setMnemonic(C_HELP);
                m_pnlButtons.add(m_btnHelp, gbc);
            }
            if (hasCancelBtn) {
                m_btnCancel.setMnemonic(C_CANCEL);
                m_pnlButtons.add(m_btnCancel, gbc);
            }
            if (hasPrintBtn) {
                m_pnlButtons.add(m_btnPrint, gbc);
                m_btnPrint.setMnemonic(C_PRINT);
            }

            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0;

            m_pnlButtons.add(Box.createHorizontalGlue(), gbc);

            gbc.fill = GridBagConstraints.NONE;
            gbc.weightx = 0.2;
            // Added with the panel's default constraints and hidden until setBlockEnabled shows
            // it.
            m_pnlButtons.add(this.progressBar);
            progressBar.setVisible(false);

            gbc.weightx = 0.0;
            // Previous, Next and Finish are always added; updateButtons decides which are visible
            // and enabled.
            m_btnPrev.setMnemonic(C_PREV);
            m_pnlButtons.add(m_btnPrev, gbc);
            cons.insets = new Insets(5, 5, 5, 5);
            m_pnlButtons.add(m_btnNext, gbc);
            m_btnNext.setMnemonic(C_NEXT);
            m_pnlButtons.add(m_btnFinish, gbc);
            m_btnFinish.setMnemonic(C_FINISH);

        }

        // Validate and repaint are needed because components were removed and added on a panel
        // that may already be on screen.
        validate();
        repaint();
    }

    /**
     * Runs only once, from initMain, so each button gets exactly one action listener. Next is made
     * the root pane's default button, so Enter presses it until updateButtons moves the default to
     * Finish.
     */
    protected void initControls() {
        if (!m_useRoadMap) {
            m_pnlCaption.setLayout(new GridBagLayout());

            GridBagConstraints cons = new GridBagConstraints();
            cons.insets = new Insets(5, 5, 5, 5);

            m_lblTitle.setFont(captionFont);

            Debug.print("Wizard", "Caption font:" + m_lblTitle.getFont());

            m_lblTitle.setText(getTitle());
            m_pnlCaption.add(m_lblCaption);
            m_pnlCaption.add(m_sepTitle);
        }

        m_btnCancel.addActionListener(this);
        m_btnPrev.addActionListener(this);
        m_btnNext.addActionListener(this);
        m_btnFinish.addActionListener(this);
        m_btnOK.addActionListener(this);
        m_btnAbout.addActionListener(this);
        m_btnHelp.addActionListener(this);
        this.m_btnPrint.addActionListener(this);
        
        m_btnPrev.setIcon(PREVIOUS_ICON);  
        m_btnNext.setIcon(NEXT_ICON);
        m_btnNext.setHorizontalTextPosition(SwingConstants.LEFT);
        m_btnNext.setDefaultCapable(true);
        this.getRootPane().setDefaultButton(m_btnNext);

        // Setup context help on the help button
        if (hasHelpBtn) {
            // Whether registerHelp runs depends on hasHelpBtn at the time the layout is built.
            registerHelp(m_btnHelp);
        }
    }

    protected String getHelpId() {
        return getCurrentStep().getHelpId();
    }

    /**
     * Called from initControls() to register the Help button for context help. Extenders
     * should override this method.
     */
    public void registerHelp(JButton btn) {
        btn.setVisible(false);
    }

    /**
     * Dispatches on the event source. For OK and Finish, the async hooks run here on the event
     * thread and return whether to close. The default path only starts a worker that closes the
     * dialog itself, so close stays false. A ValidationError first moves to the step it names and
     * then shows the message. If that step is not in the wizard, indexOf gives -1 and gotoStep
     * leaves the current step in place.
     */
    public void actionPerformed(ActionEvent evt) {
        try {

            if (evt.getSource() == m_btnHelp) {
                onHelp();
            } else if (evt.getSource() == m_btnCancel) {
                onCancel();
            } else if (evt.getSource() == m_btnOK) {
                boolean close = false;
                try {
                    if (isOnOKAsync()) {
                        close = onOKAsync();
                    } else {
                        onOK();
                        close = false;
                    }
                } catch (ValidationError ex) {
                    WizardStep step = ex.getStep();
                    if (step != getCurrentStep()) {
                        int stepNum = m_steps.indexOf(step);
                        gotoStep(stepNum);
                    }
                    displayError(this, ex.getErrMsg(), ex.getComponent());
                }
                // The close path runs only while this dialog itself is visible; when the panel is
                // embedded through embedInFrame the dialog is never shown, so this branch does
                // nothing there.
                if (close) {
                    if (isVisible()) {
                        setVisible(false);
                        dispose();
                        if (containerCloser != null) {
                            containerCloser.run();
                        }

                    }
                }
            } else if (evt.getSource() == m_btnFinish) {
                boolean close = false;
                try {
                    if (isOnFinishAsync()) {
                        close = onFinishAsync();
                    } else {
                        onFinish();
                        close = false;
                    }
                } catch (ValidationError ex) {
                    WizardStep step = ex.getStep();
                    if (step != getCurrentStep()) {
                        int stepNum = m_steps.indexOf(step);
                        gotoStep(stepNum);
                    }
                    displayError(this, ex.getErrMsg(), ex.getComponent());
                }

                if (close) {
                    if (isVisible()) {
                        setVisible(false);
                        dispose();
                        if (containerCloser != null) {
                            containerCloser.run();
                        }
                    }
                }

            } else if (evt.getSource() == m_btnNext) {
                onNext();
            } else if (evt.getSource() == m_btnPrev) {
                onPrev();
            } else if (evt.getSource() == m_btnAbout) {
                onAbout();
            } else if (evt.getSource() == m_btnPrint) {
                onPrint();
            } else if (evt.getSource() == m_cbShowDetailedInfo) {
                // Toggling the checkbox switches between detailed and summary text and repacks
                // when auto-sizing.
                m_infoWindow.setText(m_cbShowDetailedInfo.isSelected() ? m_detailedInfo : m_summaryInfo);
                resizeIfNecessary();
            }
        } catch (ValidationError ex) {
            // Catches ValidationError from onNext, onPrev and the other handlers whose signatures
            // allow it, and shows it over the dialog's owner.
            displayError(getParent(), ex.getErrMsg(), ex.getComponent());
        }
    }

    /**
     * Enter presses Finish if it is enabled, else Next, and presses OK when there is only one
     * step. doClick does nothing on a disabled button, so Escape here cannot cancel while Cancel
     * is disabled, although the root pane binding from initMe still can. F1 or Help switches the
     * road map to its Help tab.
     */
    public void keyPressed(java.awt.event.KeyEvent ke) {

        if (ke.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
            if (m_steps.size() > 1) {
                if (m_btnFinish.isEnabled()) {
                    m_btnFinish.doClick();
                } else if (m_btnNext.isEnabled()) {
                    m_btnNext.doClick();
                }
            } else {
                m_btnOK.doClick();
            }
        } else if (ke.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
            m_btnCancel.doClick();
        } else if (ke.getKeyCode() == java.awt.event.KeyEvent.VK_HELP
                || ke.getKeyCode() == java.awt.event.KeyEvent.VK_F1) {
            if (m_useRoadMap) {
                m_roadMap.showHelp();
                updateLayout();
                validate();
                repaint();
            }
        }
    }

    public void updateRoadMap() {
        m_roadMap.updateDisplay();
    }

    public void keyReleased(java.awt.event.KeyEvent ke) {
    }

    public void keyTyped(java.awt.event.KeyEvent ke) {
    }

    /**
     * Does nothing for a single step, whose OK/Cancel buttons are static. With 3 steps and index 2
     * current: About is hidden, Previous follows the step's own flag, Next is hidden, Cancel is
     * disabled, and Finish and Print show. Finish also becomes the default button, so Enter
     * finishes.
     */
    protected void updateButtons() {
        if (m_steps.size() > 1) {
            WizardStep step = getCurrentStep();

            boolean state;

            state = (m_currStep == 0);
            m_btnAbout.setEnabled(state);
            m_btnAbout.setVisible(state);

            state = (m_currStep > 0 && step.getPreviousButtonEnabled()) ? true : false;
            m_btnPrev.setEnabled(state);

            // Hide the next button if we are on the last step

            state = step.getNextButtonEnabled();
            m_btnNext.setEnabled(state);
            // Next is visible only before the last index and only if the step does not declare
            // itself final, so a step can end the wizard early.
            state = (m_currStep < m_steps.size() - 1 && !step.isFinalStep());
            m_btnNext.setVisible(state);
            // Disable the cancel button if we are on the last step
            state = (m_currStep < m_steps.size() - 1 && !step.isFinalStep()
                    && step.getCancelButtonEnabled()) ? true : false;
            m_btnCancel.setEnabled(state);

            // The override checks only isFinalStep, so on the last index of a step that is not
            // declared final, Cancel stays disabled even when the flag is set.
            if (step.isFinalStep() && enableCancelButtonInLastStep) {
                m_btnCancel.setEnabled(true);
            }

            state = (m_currStep == m_steps.size() - 1 || step.isFinalStep());
            m_btnFinish.setEnabled(state);
            m_btnFinish.setVisible(state);
            m_btnFinish.setDefaultCapable(state);
            m_btnNext.setDefaultCapable(!state);
            this.getRootPane().setDefaultButton((state ? m_btnFinish : m_btnNext));

            // enabling print on last step
            state = (m_currStep == m_steps.size() - 1 || step.isFinalStep());
            m_btnPrint.setVisible(state);
            m_btnPrint.setEnabled(state);

            // Applied last so error mode wins over everything computed above.
            if (m_inErrorMode) {
                setErrorModeButtons();
            }
        }
    }

    public void enableCancelButtonInLastStep(boolean flag) {
        this.enableCancelButtonInLastStep = flag;
    }

    /**
     * Used only when there is no road map. With index 1 current, a step named Setup is captioned
     * STEP 2: Setup. followed by (Optional) when optional; a single-step wizard gets a blank
     * caption and the separator is hidden.
     */
    protected void updateCaption() {
        if (!m_useRoadMap) {
            String captionText = null;

            WizardStep step = getCurrentStep();

            String caption = null;

            if (m_steps.size() > 1) {
                caption = "STEP " + (m_currStep + 1) + ": " + step.getName() + ".";
                if (step.isOptional()) {
                    caption += " (Optional)";
                }
                captionText = LayoutHelper.getHTMLString(caption);
            } else {
                captionText = "";
            }
            m_lblCaption.setText(captionText);
            m_lblCaption.setForeground(ColorAndFont.WIZ_DLG_CAPTION_FG);
            m_sepTitle.setVisible(m_steps.size() > 1);
        }
    }

    public int getStepVectorCount() {
        return m_steps.size();
    }

    /**
     * Returns the zero-based index of the current step, not the number of steps.
     */
    public int getStepCount() {
        return m_currStep;
    }

    public WizardStep getCurrentStep() {
        return (WizardStep) m_steps.get(m_currStep);
    }

    /**
     * Returns null on the first step; getNextStep likewise returns null on the last.
     */
    protected WizardStep getPrevStep() {
        if (m_currStep > 0) {
            return (WizardStep) m_steps.get(m_currStep - 1);
        }
        return null;
    }

    protected WizardStep getNextStep() {
        if (m_currStep < m_steps.size() - 1) {
            return (WizardStep) m_steps.get(m_currStep + 1);
        }
        return null;
    }

    /**
     * Hook called after the old step is deactivated and its component removed, but before
     * m_currStep changes; the second argument is the step about to become current and can be null
     * when there is none.
     */
    protected void preStepActivate(WizardStep prevStep, WizardStep nextStep) {

    }

    public void setBlockGlass(GlassPane glass) {
        glassPane = glass;
    }

    /**
     * Called with true just before a worker starts and with false from its finished callback. The
     * wait cursor is always set; the progress bar changes only when transition progress is
     * enabled. The blur flag is only ever copied as true, so it stays on in the glass pane once
     * set. The overlay is shown or hidden only if a glass pane was supplied.
     */
    public void setBlockEnabled(boolean flag) {
        this.setCursor((flag ? java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR)
                            : java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR)));
        if (showProgressBarDuringTransition) {
            progressBar.setIndeterminate(flag);
            progressBar.setVisible(flag);
        }

        if (showBlurGlassPaneWhenBusy) {
            if (glassPane != null) {
                glassPane.showBlurGlassPaneWhenBusy = showBlurGlassPaneWhenBusy;
            } else {
                Component comp = this.getGlassPane();
                if (comp instanceof GlassPane) {
                    ((GlassPane) comp).showBlurGlassPaneWhenBusy = showBlurGlassPaneWhenBusy;
                }
            }
        }
        if (glassPane != null) {
            glassPane.setVisible(flag);
        }
    }

    public boolean isShowProgressBarDuringTransition() {
        return showProgressBarDuringTransition;
    }

    public void setShowProgressBarDuringTransition(boolean showProgressBarDuringTransition) {
        this.showProgressBarDuringTransition = showProgressBarDuringTransition;
    }

    public boolean isShowBlurGlassPaneWhenBusy() {
        return showBlurGlassPaneWhenBusy;
    }

    public void setShowBlurGlassPaneWhenBusy(boolean showBlurGlassPaneWhenBusy) {
        this.showBlurGlassPaneWhenBusy = showBlurGlassPaneWhenBusy;
    }

    /**
     * Runs preNextStep on the worker thread, where a ValidationError keeps the wizard on the
     * current step. Then, through invokeAndWait on the event thread, it deactivates the step,
     * advances the index, installs and activates the next step, marks it visited and refreshes the
     * layout. construct returns any exception to finished through getValue. An exception thrown
     * inside the event-thread block arrives wrapped in InvocationTargetException, so only errors
     * from preNextStep reach the ValidationError branch.
     */
    protected void onNext() throws ValidationError {
        Debug.print("Wizard", "Enter Next Action");
        synchronized (procLock) {
            proc = new SwingWorker() {
                @Override
                public Object construct() {
                    try {
                        Debug.print("Wizard", "Construct task of proceeding next step");
                        WizardStep step = getCurrentStep();
                        step.preNextStep();
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                step.deactivated();

                                m_pnlCenter.remove(step.getComponent());

                                preStepActivate(step, getNextStep());

                                m_currStep++;
                                WizardStep next = getCurrentStep();
                                m_pnlCenter.add(next.getComponent(), BorderLayout.CENTER);
                                next.getComponent().setAlignmentX(Component.LEFT_ALIGNMENT);
                                next.activated();

                                resizeIfNecessary();
                                m_stepVisitFlags.set(m_currStep, Boolean.TRUE);
                                updateLayout();
                                validate();
                                repaint();
                            }
                        });

                    } catch (Exception vex) {
                        Debug.printTrace(vex);
                        return vex;
                    } finally {
                        Debug.print("Wizard", "Construct task reaches finally");
                    }
                    return null;
                }

                public void finished() {
                    try {
                        Object val = getValue();
                        if (val == null) {
                            Debug.print("Wizard", "Next step is proceeded successfully");
                        } else {
                            Debug.print("Wizard", "Next step encounted error");
                            if (val instanceof ValidationError) {
                                ValidationError e = (ValidationError) val;
                                // The error dialog is centred over the failing step's component,
                                // or has no parent if the error names no step.
                                displayError(e.getStep() == null ? null : e.getStep().getComponent(), e.getErrMsg(), e.getComponent());
                            }
                        }
                    } finally {
                        Debug.print("Wizard", "Next step reaches finally");
                        setBlockEnabled(false);
                    }
                }
            };
        }
        // Blocking starts before the worker runs; finished always unblocks through its finally
        // block, whether or not the step changed.
        setBlockEnabled(true);
        proc.start();
    }

    /**
     * Mirror of onNext: prePrevStep runs on the worker thread and can veto the move, and the swap
     * to the previous step runs on the event thread.
     */
    protected void onPrev() throws ValidationError {
        Debug.print("Wizard", "Enter Previous/Back Action");
        synchronized (procLock) {
            proc = new SwingWorker() {
                @Override
                public Object construct() {
                    try {
                        Debug.print("Wizard", "Construct task of proceeding previous step");
                        WizardStep step = getCurrentStep();
                        step.prePrevStep();
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                step.deactivated();

                                m_pnlCenter.remove(step.getComponent());

                                preStepActivate(step, getPrevStep());

                                m_currStep--;
                                WizardStep prevStep = getCurrentStep();
                                m_pnlCenter.add(prevStep.getComponent(), BorderLayout.CENTER);
                                prevStep.getComponent().setAlignmentX(Component.LEFT_ALIGNMENT);
                                prevStep.activated();

                                resizeIfNecessary();
                                m_stepVisitFlags.set(m_currStep, Boolean.TRUE);
                                updateLayout();
                                validate();
                                repaint();
                            }
                        });

                    } catch (Exception vex) {
                        Debug.printTrace(vex);
                        return vex;
                    } finally {
                        Debug.print("Wizard", "Construct task reaches finally");
                    }
                    return null;
                }

                public void finished() {
                    try {
                        Object val = getValue();
                        if (val == null) {
                            Debug.print("Wizard", "Previous step is proceeded successfully");
                        } else {
                            Debug.print("Wizard", "Previous step encounted error");
                            if (val instanceof ValidationError) {
                                ValidationError e = (ValidationError) val;
                                displayError(e.getStep() == null ? null : e.getStep().getComponent(), e.getErrMsg(), e.getComponent());
                            }
                        }
                    } finally {
                        Debug.print("Wizard", "Previous step reaches finally");
                        setBlockEnabled(false);
                    }
                }
            };
        }
        setBlockEnabled(true);
        proc.start();
    }

    /**
     * cleanup interrupts any running worker and unregisters the separator before the dialog is
     * hidden and disposed; the container closer runs last.
     */
    protected void onCancel() {
        cleanup();
        setVisible(false);
        dispose();
        if (containerCloser != null) {
            containerCloser.run();
        }
    }

    /**
     * validateSteps runs on the worker thread; if it passes, the dialog is hidden, disposed and
     * the container closer is run on the event thread. If it fails, finished moves to the step
     * named in the error when it is not already current and then shows the message.
     */
    protected void onOK() throws ValidationError {
        Debug.print("Wizard", "Enter OK/Finish Action");
        synchronized (procLock) {
            proc = new SwingWorker() {
                @Override
                public Object construct() {
                    try {
                        Debug.print("Wizard", "Construct task of proceeding OK/Finish");
                        validateSteps();
                        Debug.removeTrigger(m_jsp);

                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                setVisible(false);

                                dispose();
                                if (containerCloser != null) {
                                    containerCloser.run();
                                }
                            }
                        });

                    } catch (Exception vex) {
                        Debug.printTrace(vex);
                        return vex;
                    } finally {
                        Debug.print("Wizard", "Construct task reaches finally");
                    }
                    return null;
                }

                public void finished() {
                    try {
                        Object val = getValue();
                        if (val == null) {
                            Debug.print("Wizard", "OK/Finish is proceeded successfully");
                        } else {
                            Debug.print("Wizard", "OK/Finish encounted error");
                            if (val instanceof ValidationError) {
                                ValidationError e = (ValidationError) val;
                                if (e.getStep() != getCurrentStep()) {
                                    gotoStep(m_steps.indexOf(e.getStep()));
                                }
                                displayError(e.getStep() == null ? null : e.getStep().getComponent(), e.getErrMsg(), e.getComponent());
                            }
                        }
                    } finally {
                        Debug.print("Wizard", "OK/Finish step reaches finally");
                        setBlockEnabled(false);
                    }
                }
            };
        }
        setBlockEnabled(true);
        proc.start();
    }

    /**
     * A subclass returns true to make actionPerformed call onOKAsync directly on the event thread
     * instead of onOK; the dialog closes if that call returns true.
     */
    protected boolean isOnOKAsync() {
        return false;
    }

    protected boolean isOnFinishAsync() {
        return false;
    }

    protected boolean onOKAsync() throws ValidationError {
        Debug.print("Wizard", "onOKAsync");
        return true;
    }

    protected boolean onFinishAsync() throws ValidationError {
        Debug.print("Wizard", "onFinishAsync");
        return true;
    }

    protected void onAbout() {

    }

    /**
     * Closing popups/ components owned by wizard
     */
    public void onClose() {
        Debug.print("Wizard", "Close wizard");
        cleanup();
        setVisible(false);
        dispose();
        if (containerCloser != null) {
            containerCloser.run();
        }
    }

    protected void onPrint() {
        // the base implementation
    }
    
    protected void onHelp() {
        // sub-class will implement
    }

    /**
     * Finish goes through exactly the same validation and close path as OK.
     */
    protected void onFinish() throws ValidationError {
        Debug.print("Wizard", "Finish Wizard");
        onOK();
    }

    /**
     * Safe to call before any worker exists, because proc is checked for null first.
     */
    public void cleanup() {
        Debug.print("Wizard", "Cleanup Wizard");
        if (proc != null) {
            proc.interrupt();
        }

        Debug.removeTrigger(m_jsp);
    }

    /**
     * Switches steps synchronously on the calling thread, without the preNextStep or prePrevStep
     * vetoes. An index outside the step list is ignored, which is what happens when a
     * ValidationError names a step that is not in the wizard.
     */
    protected void gotoStep(int step) {

        if (step < 0 || step >= this.getStepVectorCount()) {
            return;
        }
        WizardStep curr = (WizardStep) m_steps.get(m_currStep);
        curr.deactivated();
        m_pnlCenter.remove(curr.getComponent());
        WizardStep next = (WizardStep) m_steps.get(step);
        preStepActivate(curr, next);
        m_currStep = step;
        this.m_pnlCenter.add(getCurrentStep().getComponent(), BorderLayout.CENTER);
        next.activated();
        resizeIfNecessary();
        m_stepVisitFlags.set(m_currStep, Boolean.TRUE);
        updateLayout();
        validate();
        repaint();
    }

    /**
     * Linear search for the first step whose getName equals the given name; returns -1 when none
     * matches.
     */
    public int getStepNum(String name) {
        int i;
        for (i = 0; i < getStepVectorCount(); i++) {
            if (name.equals((((WizardStep) m_steps.get(i))).getName())) {
                return i;
            }
        }
        return -1;
    }

    public boolean isAutoSizable() {
        return m_isAutoSize;
    }

    /**
     * When true, resizeIfNecessary packs the window on every step change and on info changes.
     */
    public void setAutoSizable(boolean autoSize) {
        m_isAutoSize = autoSize;
    }

    /**
     * Returns the optimal-size flag, which decides whether the window is sized from the steps'
     * preferred sizes.
     */
    public boolean isOptionalSize() {
        return m_useOptimalSize;
    }

    public void setContainerCloser(Runnable containerCloser) {
        this.containerCloser = containerCloser;
    }

    /**
     * Stepstatus listenner implementation
     */
    public void stepStatusChanged(WizardStep step) {
        int index = m_steps.indexOf(step);
        if (index == -1) {
            throw new RuntimeException("Status of a step changed that was not regd. with the wizard" + step);
        }
        if (index == m_currStep) {
            updateLayout();
        }

    }

    /** Validate the entries of all the steps */
    public void validateSteps() throws ValidationError {
        getCurrentStep().validateInput();
        for (int ii = 0; ii < m_steps.size(); ii++) {
            if (ii != m_currStep) {
                WizardStep step = (WizardStep) m_steps.get(ii);
                step.validateInput();
            }
        }
    }

    /** Display error to the user in a message dialog */
    public void displayError(Component parent, String errText, Component comp) {
        if (errText == null) {
            return;
        }
        StringBuffer msg = new StringBuffer();
        msg.append(S_ERROR);
        if (parent != null && parent instanceof AbstractWizardStep) {
            AbstractWizardStep stp = (AbstractWizardStep) parent;
            msg.append(" - ").append(stp.getStepTitle());
        }
        JOptionPane.showMessageDialog(parent, errText, msg.toString(), JOptionPane.ERROR_MESSAGE);
        if (comp != null) {
            if (comp instanceof JTextComponent) {
                javax.swing.text.JTextComponent jtf = (javax.swing.text.JTextComponent) comp;
                jtf.selectAll();
            }
            comp.requestFocus();
        }
    }

    /**
     * An empty or null message hides the status label.
     */
    public void showException(String message) {
        m_statusWindow.setText(message);
        m_statusWindow.setVisible((message != null && message.length() > 0));
        m_statusWindow.setForeground(ColorAndFont.WIZ_DLG_EXCEPTION_FG);
    }

    /**
     * A null summary hides the info panel and its checkbox; the text shown follows the checkbox
     * state.
     */
    public void showInfo(String summaryInfo, String detailedInfo) {
        m_summaryInfo = summaryInfo;
        m_detailedInfo = detailedInfo;
        m_pnlInfo.setVisible(summaryInfo != null);
        m_cbShowDetailedInfo.setVisible(summaryInfo != null);
        m_infoWindow.setText(m_cbShowDetailedInfo.isSelected() ? m_detailedInfo : m_summaryInfo);
        resizeIfNecessary();
    }

    public void emphasisMainField(javax.swing.JTextField jtf, boolean all) {
        if (all) {
            jtf.selectAll();
        }
        jtf.requestFocus();
    }

    protected void resizeIfNecessary() {
        if (m_isAutoSize) {
            pack();
        }
    }

    public void setRoadMapType(int roadMapType) {
        m_roadMapType = roadMapType;
    }

    public void setUseOptimalSize(boolean flag) {
        m_useOptimalSize = flag;
    }

    /**
     * Move to the next step
     */
    public void nextStep() throws ValidationError {
        WizardStep curr = (WizardStep) m_steps.get(m_currStep);
        curr.deactivated();
        m_pnlCenter.remove(getCurrentStep().getComponent());
        this.preStepActivate(getCurrentStep(), this.getNextStep());
        m_currStep++;
        WizardStep next = (WizardStep) m_steps.get(m_currStep);
        m_pnlCenter.add(getCurrentStep().getComponent(), BorderLayout.CENTER);
        next.activated();
        resizeIfNecessary();
        m_stepVisitFlags.set(m_currStep, Boolean.TRUE);
        updateLayout();
        validate();
        repaint();
    }

    /**
     * On a step before the last, a disabled Next is also removed as the default button so Enter
     * does not target it; on the last or final step the default button is left to Finish.
     */
    public void setNextButtonEnable(boolean flag) {
        boolean isLastStep = (m_currStep == m_steps.size() - 1 || getCurrentStep().isFinalStep());
        if (!isLastStep) {
            if (flag == false) {
                this.getRootPane().setDefaultButton(null);
            } else {
                this.getRootPane().setDefaultButton(m_btnNext);
            }

        }
        m_btnNext.setEnabled(flag);
        m_btnNext.repaint();
    }

    public void windowOpened(WindowEvent ev) {
    }

    /**
     * With DO_NOTHING_ON_CLOSE set in initMe, this is the only path from the close box to shutting
     * down the wizard.
     */
    public void windowClosing(WindowEvent ev) {
        this.onClose();
    }

    public void windowClosed(WindowEvent ev) {
    }

    public void windowIconified(WindowEvent ev) {
    }

    public void windowDeiconified(WindowEvent ev) {
    }

    public void windowActivated(WindowEvent ev) {
    }

    public void windowDeactivated(WindowEvent ev) {
    }

    /**
     * Overlay that blocks input while a transition runs. Its empty key, mouse and motion listeners
     * make it consume those events instead of letting them reach the components underneath. Each
     * constructor records one container, whose glass pane it temporarily replaces.
     */
    public static class GlassPane extends JPanel {
        JInternalFrame iframe = null;

        JWindow window = null;

        JFrame frame = null;

        JDialog dialog = null;

        JApplet applet = null;

        Component prevGlass = null;

        /**
         * When true, paint washes the pane with a translucent layer of the panel background
         * colour.
         */
        public boolean showBlurGlassPaneWhenBusy;

        public GlassPane(JInternalFrame internalFrame) {
            init();
            iframe = internalFrame;
        }

        public GlassPane(JWindow window) {
            init();
            this.window = window;
        }

        public GlassPane(JFrame frame) {
            init();
            this.frame = frame;
        }

        public GlassPane(JDialog dialog) {
            init();
            this.dialog = dialog;
        }

        public GlassPane(JApplet applet) {
            init();
            this.applet = applet;
        }

        /**
         * Transparent and showing a wait cursor, so the content stays visible underneath while
         * input is blocked.
         */
        private void init() {
            setLayout(new BorderLayout());
            super.setOpaque(false);
            super.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
            super.addKeyListener(new KeyAdapter() {
            });
            super.addMouseListener(new MouseAdapter() {
            });
            super.addMouseMotionListener(new MouseMotionAdapter() {
            });
        }

        /**
         * Showing installs this pane on its container and remembers the previous glass pane;
         * hiding puts the remembered pane back. Calls must alternate, because showing twice would
         * remember this pane itself as the previous one.
         */
        public void setVisible(boolean flag) {
            if (flag) {
                if (window != null) {
                    prevGlass = window.getGlassPane();
                    window.setGlassPane(this);
                } else if (iframe != null) {
                    prevGlass = iframe.getGlassPane();
                    iframe.setGlassPane(this);
                } else if (applet != null) {
                    prevGlass = applet.getGlassPane();
                    applet.setGlassPane(this);
                } else if (frame != null) {
                    prevGlass = frame.getGlassPane();
                    frame.setGlassPane(this);
                } else if (dialog != null) {
                    prevGlass = dialog.getGlassPane();
                    dialog.setGlassPane(this);
                }
            } else {
                // If the pane was never shown there is nothing remembered, so the container's
                // glass pane is left unchanged.
                if (prevGlass != null) {
                    if (window != null) {
                        window.setGlassPane(prevGlass);
                    } else if (iframe != null) {
                        iframe.setGlassPane(prevGlass);
                    } else if (applet != null) {
                        applet.setGlassPane(prevGlass);
                    } else if (frame != null) {
                        frame.setGlassPane(prevGlass);
                    } else if (dialog != null) {
                        dialog.setGlassPane(prevGlass);
                    }

                }
            }
            super.setVisible(flag);
            this.revalidate();
            this.repaint();
        }

        @Override
        public void paint(java.awt.Graphics g) {
            super.paint(g);
            if (showBlurGlassPaneWhenBusy) {
                java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
                g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);

                java.awt.Color background = javax.swing.UIManager.getColor("Panel.background");

                // Alpha 150 out of 255 leaves the content faintly visible through the wash.
                g2.setColor(new Color(background.getRed(), background.getGreen(), background.getBlue(), 150));
                g2.fillRect(0, 0, getWidth(), getHeight());
                g2.dispose();
            }
        }
    }

    /**
     * Non-modal, ownerless dialog titled with S_WORKING whose button forwards a click to the
     * wizard's own Cancel button.
     */
    class InfoDialog extends JDialog {
        JLabel m_lblIcon = new JLabel();

        JLabel m_lblInfo = new JLabel();

        JButton m_btn = new JButton(S_CANCEL);

        InfoDialog() {
            super((Frame) null, S_WORKING, false);
            Container container = getContentPane();
            container.setLayout(new BorderLayout());
            container.add(m_lblIcon);
            container.add(m_lblInfo);
            container.add(m_btn, BorderLayout.SOUTH);
            m_btn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    WizardDlg.this.m_btnCancel.doClick();
                }
            });
            setSize(400, 300);
            this.setLocationRelativeTo(getParent());
        }
    }

    /**
     * Left-hand panel listing the steps and, depending on m_roadMapType, the current step's help
     * text. Its content is chosen once at construction; updateDisplay rebuilds the step list HTML.
     */
    protected class RoadMap extends JPanel {

        protected Vector m_labels = new Vector();

        protected Font m_fntNormal = normalFont;

        protected Font m_fntBold = boldFont;

        protected Font m_fntExplaination = explainFont;

        protected boolean m_layoutSet = false;

        /**
         * Help text is rendered as HTML; updateLayout sets it for each step.
         */
        protected JEditorPane helpText = new JEditorPane();

        protected JEditorPane stepText = new JEditorPane();

        /**
         * Vertical scrolling of the step list is done from code in updateDisplay, since both
         * scroll bars are hidden.
         */
        protected JScrollPane stepSc;

        protected JTabbedPane roadMapPane;

        /**
         * In both-mode, Steps is tab 0 and Help is tab 1, and showHelp relies on that order; any
         * other type value leaves the panel empty.
         */
        public RoadMap() {
            setForeground(ColorAndFont.ROADMAP_FG);
            setLayout(new BorderLayout());
            if (m_roadMapType == BOTH_ROADMAP) {
                roadMapPane = new JTabbedPane(SwingConstants.BOTTOM);
                JPanel pnlSteps = createStepPanel();
                pnlSteps.setAlignmentY(TOP_ALIGNMENT);
                pnlSteps.setAlignmentX(LEFT_ALIGNMENT);
                roadMapPane.addTab(S_STEPS, pnlSteps);
                roadMapPane.addTab(S_HELP, createHelpPanel());
                roadMapPane.setSelectedIndex(0);
                add(roadMapPane, BorderLayout.CENTER);
            } else if (m_roadMapType == STEP_ROADMAP) {
                add(createStepPanel(), BorderLayout.CENTER);
            } else if (m_roadMapType == HELP_ROADMAP) {
                add(createHelpPanel(), BorderLayout.CENTER);
            }
        }

        private JPanel createHelpPanel() {
            JPanel pnlHelp = new JPanel();
            pnlHelp.setLayout(new BorderLayout());
            pnlHelp.setBorder(LayoutHelper.createDefaultBorder());
            pnlHelp.add(LayoutHelper.createTitlePane(S_HELP), BorderLayout.NORTH);
            helpText.setContentType("text/html");
            helpText.setBorder(BorderFactory.createEmptyBorder(12, 5, 5, 11));
            helpText.setBackground(ColorAndFont.ROADMAP_BG);
            helpText.setEditable(false);
            helpText.setFont(m_fntNormal);

            JScrollPane sc = new JScrollPane(helpText);
            sc.setBorder(BorderFactory.createEmptyBorder());

            sc.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            sc.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            sc.getViewport().setBackground(ColorAndFont.ROADMAP_BG);
            sc.setBackground(ColorAndFont.ROADMAP_BG);

            pnlHelp.setBackground(ColorAndFont.ROADMAP_BG);
            pnlHelp.add(sc, BorderLayout.CENTER);
            return pnlHelp;
        }

        private JPanel createStepPanel() {
            JPanel pnlStep = new JPanel();
            pnlStep.setLayout(new BorderLayout());
            pnlStep.setBorder(LayoutHelper.createDefaultBorder());

            pnlStep.add(LayoutHelper.createTitlePane(S_STEPS), BorderLayout.NORTH);
            stepText.setContentType("text/html");
            stepText.setBorder(BorderFactory.createEmptyBorder(12, 5, 5, 11));
            stepText.setBackground(ColorAndFont.ROADMAP_BG);
            stepText.setEditable(false);
            stepText.setFont(m_fntNormal);

            stepSc = new JScrollPane(stepText);
            stepSc.setBorder(BorderFactory.createEmptyBorder());

            stepSc.setHorizontalScrollBarPolicy(
                                                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            stepSc.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            stepSc.getViewport().setBackground(ColorAndFont.ROADMAP_BG);
            stepSc.setBackground(ColorAndFont.ROADMAP_BG);

            pnlStep.setBackground(ColorAndFont.ROADMAP_BG);
            pnlStep.add(stepSc, BorderLayout.CENTER);
            return pnlStep;
        }

        /**
         * Only the tabbed mode has a Help tab to switch to; in the other modes nothing changes.
         */
        public void showHelp() {
            if (m_roadMapType == BOTH_ROADMAP) {
                roadMapPane.setSelectedIndex(1);
            }
        }

        /**
         * Derived from the current dialog size: a 660x400 dialog with ratio one third and height
         * ratio 0.8 gives 220x320. Before the dialog is sized, the result is 0x0.
         */
        public Dimension getRoadMapSize() {
            Dimension dlgSize = WizardDlg.this.getSize();
            int x = (int) (dlgSize.getWidth() * getRoadMapRatio());
            int y = (int) (dlgSize.getHeight() * m_roadMapHeightRatio);
            Debug.print("Wizard",
                        "RoadMapSize: x=" + x + " y=" + y + " winx=" + dlgSize.getWidth() + " winy="
                                + dlgSize.getHeight());
            return new Dimension(x, y);
        }

        /**
         * Builds one HTML entry per step. An AbstractWizardStep may supply its own formatted name;
         * otherwise the current step is bold blue and the others use the text-area foreground
         * colour.
         */
        public void updateDisplay() {

            if (m_steps.size() <= 0) {
                return;
            }
            StringBuffer htmlString = new StringBuffer();

            for (int ii = 0; ii < m_steps.size(); ii++) {
                WizardStep step = (WizardStep) m_steps.get(ii);
                String effectStepString = null;
                if (step instanceof AbstractWizardStep) {
                    effectStepString = ((AbstractWizardStep) step).getFormattedStepName(ii == m_currStep);
                }
                if (effectStepString == null) {
                    if (ii == m_currStep) {
                        htmlString.append("<b><font color=blue>");
                    } else {
                        Color foregroundColor = UIManager.getColor("TextArea.foreground");
                        // Converts the colour to an HTML hex string, for example black becomes
                        // #000000.
                        String foregroundHex = String.format("#%02X%02X%02X",
                                                             foregroundColor.getRed(),
                                                             foregroundColor.getGreen(),
                                                             foregroundColor.getBlue());
                        htmlString.append("<b><font color=" + foregroundHex + ">");

                    }
                    htmlString.append((ii + 1) + ". ");
                    // Numbers 1 to 9 get an extra space to line up with two-digit numbers.
                    if (ii + 1 < 10) {
                        htmlString.append(" ");
                    }
                    htmlString.append(step.getName());
                    if (step.isOptional()) {
                        htmlString.append(" (Optional)");
                    }
                    htmlString.append("<br><br>");

                    if (ii == m_currStep) {
                        htmlString.append("</font></b>");
                    }
                } else {
                    htmlString.append(effectStepString);
                }
            }

            stepText.setText(LayoutHelper.getHTMLString(htmlString.toString()));

            javax.swing.JScrollBar scrollBar;
            scrollBar = stepSc.getVerticalScrollBar();
            if (m_currStep == 0) {
                scrollBar.setValue(0);
                stepText.setCaretPosition(0);
            } else {
                // Scrolls in proportion to the step before the current one. With a maximum of
                // 1000, 5 steps and index 3 current, the value is 1000 * 2 / 5 = 400. The
                // multiplication comes first so integer division does not round it to zero.
                scrollBar.setValue(scrollBar.getMaximum() * (m_currStep - 1) / m_steps.size());
            }

            stepSc.updateUI();
            // The preferred size follows the dialog size, so the BorderLayout west region tracks
            // the road map ratio as the window resizes.
            setPreferredSize(this.getRoadMapSize());
            validate();
            repaint();
        }
    }

    /**
     * Start Testing
     */
    public static void main(String[] args) {

        Debug.setDebug(true);
        WizardDlg.setUseRoadMap(false);
        DefaultWizardStep page0 = new DefaultWizardStep("Step 1", "Test One", false) {
            public void preNextStep() throws ValidationError {
                try {
                    Thread.sleep(2000l);
                } catch (Exception e) {
                };
            }
        };
        DefaultWizardStep page1 = new DefaultWizardStep("Step 2", "Test Two", false);

        WizardDlg wizard = new WizardDlg((Frame) null, "");
        final JFrame frame = new JFrame("Test wizard");

        Runnable exitApp = new Runnable() {
            public void run() {
                System.err.println("frame exit");
                frame.setVisible(false);

                System.exit(0);
            }
        };
        wizard.addStep(page0);
        wizard.addStep(page1);

        embedInFrame(frame, wizard, exitApp);
        // embedInFrame does not start the wizard, so runWizard must be called separately before
        // the frame is shown.
        wizard.runWizard();
        frame.setVisible(true);

    }

    /**
     * Puts the wizard panel into the frame: frame closing calls onClose, the glass pane covers the
     * frame, and the closer runs after OK, Cancel or Close. It sizes the frame the same way
     * showDialog sizes the dialog. It neither calls runWizard nor shows the frame; the caller does
     * both, as main does.
     */
    public static void embedInFrame(JFrame frame, final WizardDlg dlg, Runnable containerCloser) {

        if (frame == null || dlg == null) {
            throw new IllegalArgumentException("Frame and dialog cannot be null");
        }

        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent ev) {
                Debug.print("Wizard", "Close frame window and close wizard");
                dlg.onClose();
            }
        });

        dlg.setBlockGlass(new GlassPane(frame));

        dlg.setContainerCloser(containerCloser);

        frame.getContentPane().add(dlg.getMain(), BorderLayout.CENTER);

        Dimension d = null;
        if (dlg.isOptionalSize()) {
            d = dlg.getStepPreferredSize();
        } else {
            d = dlg.getDefaultDlgWindowSize();
        }
        dlg.setAutoSizable(d == null);
        if (dlg.isAutoSizable()) {
            frame.pack();
        } else {
            frame.setSize((int) d.getWidth(), (int) d.getHeight());
        }

    }
}
