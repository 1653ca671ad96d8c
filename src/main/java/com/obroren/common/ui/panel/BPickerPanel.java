package com.obroren.common.ui.panel;

import com.obroren.common.define.CommonStrings;
import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.components.BButton;
import com.obroren.common.ui.components.BLabel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * BPickerPanel contains two panels with left and right arrow buttons
 * between them, and optionally find buttons above the arrow buttons.
 */
public class BPickerPanel extends BPanel
{

	private static final long	serialVersionUID	= 1L;

	/**
	 * Both arrow icons load once, at class initialization, from the images folder next to
	 * ResourceManager.
	 */
	public static final ImageIcon RIGHT_ICON  = new ImageIcon(Toolkit.getDefaultToolkit()
	  .getImage(ResourceManager.class.getResource("images/right_arrow.gif")));
    public static final ImageIcon LEFT_ICON  = new ImageIcon(Toolkit.getDefaultToolkit()
	  .getImage(ResourceManager.class.getResource("images/left_arrow.gif")));
    
    /**
     * The label text is fetched once per class load and shared by every instance.
     */
    public static final String FIND_TEXT       = ResourceManager.getString(CommonStrings.KEY_FIND);
	
	/**
	 * Dialog is a Java logical font name, so it resolves on every platform.
	 */
	private static final String FONT_TYPE = "Dialog";

    // UI components
    private BButton rightArrowButton;
    private BButton leftArrowButton;     
    private JComponent leftComponent;
    private String leftTitle;
    private JComponent rightComponent;
    private String rightTitle;
    private BPanel leftPanel;
    private BPanel rightPanel;
    
    private boolean useSplitPane;
    // ">" button of the find panel
    private BButton findLeftButton;
    // "<" button of the find panel
    private BButton findRightButton;
    // Find label
    private BLabel findLabel;
    // flag decide if find function needed in the picker panel
    private boolean showFind;
    private JSplitPane splitPane;

    
    /**
     * Builds the side-by-side layout with no split pane and no find buttons.
     */
    public BPickerPanel(JComponent leftComponent,
                        String leftTitle,
                        JComponent rightComponent,
                        String rightTitle)
    {
    	this(leftComponent, leftTitle, rightComponent, rightTitle, false, false);
    }
    
    /**
     * Setup component and create the UI.
     */
    public BPickerPanel(JComponent leftComponent,
                        String leftTitle,
                        JComponent rightComponent,
                        String rightTitle,
                        boolean useSplit,
                        boolean showFindingFunction)
    {
        // All fields must be set before createMainPanel, which reads them to decide the layout.
        this.leftComponent = leftComponent;
        this.leftTitle = leftTitle;
        this.rightComponent = rightComponent;
        this.rightTitle = rightTitle;
        this.useSplitPane = useSplit;
        this.showFind = showFindingFunction;
        createMainPanel();
    }
    
    public BPickerPanel( String leftTitle,
            				 String rightTitle)
    {
    	this(leftTitle, rightTitle, false, false);
    }
    
    /**
     * Builds its components through the create methods below. The defaults return null, so this
     * form is meant for subclasses that override them.
     */
    public BPickerPanel( String leftTitle,
                         String rightTitle,
                         boolean useSplit,
                         boolean showFindingFunction)
	{
	    this.leftTitle = leftTitle;
	    this.rightTitle = rightTitle;
	    this.useSplitPane = useSplit;
	    this.showFind = showFindingFunction;
	
	    // Overrides run inside this constructor, before any subclass field initializers, so they
	    // can rely only on the fields assigned above.
	    this.leftComponent = createLeftPanel();
	
	    this.rightComponent = createRightPanel();
	    
	    createMainPanel();
	}

    protected JComponent createLeftPanel()
    {
        return null;
    }

    protected JComponent createRightPanel()
    {
        return null;
    }

    /*
     * Return the BButton object that used by client to setup BAction object 
     */
    public BButton getLeftArrowButton()
    {
        return leftArrowButton;
    }

    public BButton getRightArrowButton()
    {
        return rightArrowButton;
    }
    
    public BButton getFindLeftButton()
    {
        return findLeftButton;
    }
    
    public BButton getFindRightButton()
    {
        return findRightButton;
    }

    /**
     * Set up the <action> for the left/right arrow button
     * 
     * @param <action>
     */
    public void setLeftAction(Action action)
    {
        // The arrow buttons exist only after construction has run createAddRemovePanel. Calling
        // these earlier throws NullPointerException.
        leftArrowButton.setAction(action);
    }

    public void setRightAction(Action action)
    {
        rightArrowButton.setAction(action);
    }
    
    public void setFindLeftAction(Action action)
    {
        // The find buttons are created only when the panel was built with the find function.
        // Otherwise they are null and this throws NullPointerException.
        findLeftButton.setAction(action);
    }
    
    public void setFindRightAction(Action action)
    {
        findRightButton.setAction(action);
    }

    /**
     * The new title is shown only if the left panel is a TitledPanel. A panel that is the
     * component itself shows no title.
     */
    public void setLeftTitle(String leftTitle)
    {
        this.leftTitle = leftTitle;

        if (leftPanel != null)
        {
            if (leftPanel instanceof TitledPanel)
            {
                ((TitledPanel)leftPanel).setTitle(leftTitle);
            }
        }
    }
    

    /**
     * Return the left panel to caller so that it can get the list or register
     * itself as a lister if want to change the status of this panel
     * 
     * return leftPanel Left panel object
     */
    public BPanel getLeftPanel()
    {
        // Built once and cached. A non-null title wraps the component in a TitledPanel, otherwise
        // a BPanel component is used as is, and any other component leaves this null.
        if (leftPanel == null)
        {
            if (getLeftTitle() != null)
            {
                leftPanel = new TitledPanel(leftComponent, getLeftTitle());
            }
            else if(leftComponent instanceof BPanel){
            	leftPanel = (BPanel)leftComponent;
            }
        }
        return leftPanel;
    }
   

    public void setRightTitle(String rightTitle)
    {
        this.rightTitle = rightTitle;

        if (rightPanel != null)
        {
            if (rightPanel instanceof TitledPanel)
            {
                ((TitledPanel)rightPanel).setTitle(rightTitle);
            }
        }
    }

    /**
     * Return the right panel to caller so that it can get the list or register
     * itself as a listener if want to change the status of this panel
     * 
     * return rightPanel Right panel object
     *
     **/
    public BPanel getRightPanel()
    {
        if (rightPanel == null)
        {
            if (getRightTitle() != null)
            {
                rightPanel = new TitledPanel(rightComponent, getRightTitle());
            }
            else if(rightComponent instanceof BPanel){
            	rightPanel = (BPanel)rightComponent;
            }
        }
        return rightPanel;
    }
    
    public JSplitPane getSplitPane()
    {
    	return splitPane;
    }

	/**
     * Create the main panel of the dialog
     */
    protected void createMainPanel()
    {
        // One constraints object is mutated between adds, so each component takes the values set
        // before its own add. The left panel and the arrow column get a 3 px right gap.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 3);

        if (useSplitPane)
        {
        	splitPane = new JSplitPane();
        	splitPane.setBorder(null);
        	
        	// Resize weight 0.5 gives each side half of any extra width; for example, 200 extra
        	// pixels become 100 per side.
        	splitPane.setDividerSize(8);

        	splitPane.setOneTouchExpandable(true);
        	splitPane.setLeftComponent(leftPanel);
        	splitPane.setRightComponent(rightPanel);
        	splitPane.setResizeWeight(0.5);
        	splitPane.setContinuousLayout(true);

        	// the panel to contains the left panel and center panel
        	BPanel composedLeftPanel = new BPanel();
        	
        	
        	// the panel to contain the right panel
        	BPanel composedRightPanel = new BPanel();

        	// The arrow column sits inside the left side of the split, so it moves with the
        	// divider.
        	composedLeftPanel.add(getLeftPanel(), gbc);

        	// Zero horizontal weight keeps the arrow column at its preferred width, so only the
        	// lists stretch.
        	gbc.weightx = 0;
        	gbc.weighty = 1;
        	gbc.fill = GridBagConstraints.VERTICAL;
        	composedLeftPanel.add(createCenterPanel(), gbc);

        	gbc.weightx = 1;
        	gbc.weighty = 1;
        	// REMAINDER ends the row, and the right panel also drops the 3 px gap.
        	gbc.gridwidth = GridBagConstraints.REMAINDER;
        	gbc.fill = GridBagConstraints.BOTH;
        	gbc.insets = new Insets(0, 0, 0, 0);
            composedRightPanel.add(getRightPanel(), gbc);

        	splitPane.setLeftComponent(composedLeftPanel);
        	splitPane.setRightComponent(composedRightPanel);
        	
            // Added with the last constraints: full weight, fill BOTH, no insets.
            add(splitPane, gbc);
        } else{
            add(getLeftPanel(), gbc);
            gbc.weightx = 0;
            gbc.weighty = 1;
            gbc.fill = GridBagConstraints.VERTICAL;
            add(createCenterPanel(), gbc);

            gbc.weightx = 1;
            gbc.weighty = 1;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = new Insets(0, 0, 0, 0);
            add(getRightPanel(), gbc);
        }
        

    }
    

    /**
     * create the center panel between two lists. This method is meant to be overrided to provide different way to
     * display the arrow button(ex, BButton or JLabe)
     * 
     * @return the center panel
     */
    protected JComponent createCenterPanel()
    {
        // Rows stack top to bottom. Spare height goes to the glue rows only: 0.8 above the arrows
        // and 1 below, or 0.5 and 1 with the find panel. With 180 spare pixels that is 80 above
        // and 100 below, or 60 and 120.
        BPanel panel = new BPanel();
        GridBagConstraints gbc = new GridBagConstraints();

        // center panel seize
        gbc.weighty = 0.8;

        if (showFind)
        {
            // first panel for  find right/left
            gbc.weightx = 0;
            gbc.weighty = 0;
            gbc.fill = GridBagConstraints.NONE;
            // Fill NONE keeps the find panel at its preferred size. The glue after it ends the
            // first row.
            panel.add(createFindPanel(), gbc);
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1;
            panel.add(Box.createHorizontalGlue(), gbc);
            // Applies to the glue row added next.
            gbc.weighty = 0.5;
        }

        // second panel for only glue
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        panel.add(Box.createVerticalGlue(), gbc);

        // thrid panel for both add and remove
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(createAddRemovePanel(), gbc);

        // fouth panel for only glue
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.VERTICAL;
        panel.add(Box.createVerticalGlue(), gbc);
        return panel;
    }
    
    /**
     * the panel has the add and remove button
     *
     **/
    protected JComponent createAddRemovePanel()
    {
        BPanel panel = new BPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(5, 1, 0, 1);

        // The buttons are recreated on every call, and the getters and setters act on the latest
        // pair.
        rightArrowButton = new BButton(RIGHT_ICON);
        leftArrowButton = new BButton(LEFT_ICON);
        
        Insets butInset = new Insets(2,5,2,5);
        rightArrowButton.setMargin(butInset);
        leftArrowButton.setMargin(butInset);

        // The right arrow sits above the left one. Each is stretched to the column width, with 5
        // px above it.
        panel.add(rightArrowButton, gbc);
        panel.add(leftArrowButton, gbc);

        return panel;
    }
    
    /*
     * To create the find left and right panel
     *  
     */
	protected JComponent createFindPanel()
	{
	    // Zero margin lets the bold 12-point glyph fit in the fixed 13 by 13 button. Minimum,
	    // maximum and preferred sizes all match, so layouts cannot resize it.
	    findLeftButton = new BButton();
	    findLeftButton.setFont(new Font(FONT_TYPE, Font.BOLD, 12));
	    findLeftButton.setText(">");
	    findLeftButton.setMargin(new Insets(0, 0, 0, 0));
	    findLeftButton.setMaximumSize(new Dimension(13, 13));
	    findLeftButton.setMinimumSize(new Dimension(13, 13));
	    findLeftButton.setPreferredSize(new Dimension(13, 13));
	
	    findRightButton = new BButton();
	    findRightButton.setFont(new Font(FONT_TYPE, Font.BOLD, 12));
	    findRightButton.setText("<");
	    findRightButton.setMargin(new Insets(0, 0, 0, 0));
	    findRightButton.setMaximumSize(new Dimension(13, 13));
	    findRightButton.setMinimumSize(new Dimension(13, 13));
	    findRightButton.setPreferredSize(new Dimension(13, 13));
	
	    findLabel = new BLabel();
	    findLabel.setText(FIND_TEXT);
	    BPanel panel = new BPanel();
	    GridBagConstraints gbc = new GridBagConstraints();
	    gbc.weightx = 1;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.gridwidth = GridBagConstraints.REMAINDER;
	    // A 20 px strut above the label separates it from the top.
	    panel.add(Box.createVerticalStrut(20), gbc);
	    panel.add(findLabel, gbc);
	    panel.add(findLeftButton, gbc);
	    panel.add(findRightButton, gbc);
	    return panel;
	}
    
    protected String getLeftTitle()
    {
        return leftTitle;
    }
    
    protected String getRightTitle()
    {
        return rightTitle;
    }
    
    public void setComponentEnabled(boolean enable)
    {
        // Both components must be non-null. With the title-only constructors that holds only if
        // the create methods are overridden.
        leftComponent.setEnabled(enable);
        rightComponent.setEnabled(enable);
        this.getLeftArrowButton().setEnabled(enable);
        this.getRightArrowButton().setEnabled(enable);
        // The find buttons exist only with showFind, hence the guard.
        if (showFind)
        {
            this.getFindLeftButton().setEnabled(enable);
            this.getFindRightButton().setEnabled(enable);
        }
    }
 
}
