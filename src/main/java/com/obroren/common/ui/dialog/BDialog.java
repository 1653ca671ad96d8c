/*
 * Provides a base modal or modeless dialog whose content pane holds a main panel and an optional
 * status bar, laid out by GridBagLayout. Constructors only record the title, size and status-bar
 * flag, so callers must invoke initialize() before showing it. initialize() sets the layout,
 * title, size and centred position, then builds the panels through the protected factory methods
 * that subclasses override. The stored width and height are kept in sync by the setSize and
 * setBounds overrides and are read again when the geometry is applied. showModal() returns
 * clickedButtonId, which starts as BUTTON_ID_NONE and is protected so subclasses can set it.
 */
package com.obroren.common.ui.dialog;

import com.obroren.common.ui.components.BStatusBar;
import com.obroren.common.ui.panel.BPanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;

public class BDialog extends JDialog
{
    public static final int    BUTTON_ID_OK        = 1;
    public static final int    BUTTON_ID_CANCEL    = 2;
    public static final int    BUTTON_ID_APPLY     = 3;
    public static final int    BUTTON_ID_CLOSE     = 4;
    public static final int    BUTTON_ID_HELP      = 5;
    
    /**
     * Values accepted by positionDialog; any other value falls through to centring.
     */
    public static final int    DIALOG_POSITION_TOP_LEFT            = 1;
    public static final int    DIALOG_POSITION_TOP_RIGHT           = 2;
    public static final int    DIALOG_POSITION_BOTTOM_LEFT         = 3;
    public static final int    DIALOG_POSITION_BOTTOM_RIGHT        = 4;
    public static final int    DIALOG_POSITION_CENTER              = 5;

    private static final int DEFAULT_WIDTH = 250;
    private static final int DEFAULT_HEIGHT = 250;
    private static final String DEFAULT_TITLE = ""; 
    
    public static final int    BUTTON_ID_NONE        = 0;

    /**
     * Shared by all instances and replaced by each constructor, so every dialog uses the cursors
     * made by the most recent construction.
     */
    private static Cursor WAIT_CURSOR;
    private static Cursor NORMAL_CURSOR;
    
 
    private BPanel     mainPanel;
    
    /**
     * Always created by createAllPanels, even when it is not added to the content pane.
     */
    public BStatusBar  statusBar;
       
    protected int          clickedButtonId;

    /**
     * Requested size, applied by setDialogBoxGeometry during initialize(); it may exceed the
     * screen and is clamped only when applied.
     */
    private int dialogWidth;
    private int dialogHeight;
    private String dialogTitle;
    private boolean isStatusBarDisplayed;
 
    
    public BDialog(Window owner)
    {
        this (owner, true, DEFAULT_TITLE, DEFAULT_WIDTH, DEFAULT_HEIGHT, true);
    }

    public BDialog(Window owner,
                    boolean isModal)
    {
        this (owner, isModal, DEFAULT_TITLE, DEFAULT_WIDTH, DEFAULT_HEIGHT, true);
    }

    public BDialog(Window owner,
                    boolean isModal,
                    boolean isStatusBarDisplayed)
    {
        this (owner, isModal, DEFAULT_TITLE, DEFAULT_WIDTH, DEFAULT_HEIGHT, isStatusBarDisplayed);
    }

    public BDialog(Window owner,
                    boolean isModal,
                    String dialogTitle,
                    boolean isStatusBarDisplayed)
    {
        this (owner, isModal, dialogTitle, DEFAULT_WIDTH, DEFAULT_HEIGHT, isStatusBarDisplayed);
    }

    public BDialog(Window owner,
                    boolean isModal,
                    int width,
                    int height,
                    boolean isStatusBarDisplayed)
    {
        this (owner, isModal, DEFAULT_TITLE, width, height, isStatusBarDisplayed);
    }
    
    public BDialog(Window owner,
                    boolean isModal,
                    String dialogTitle,
                    int width,
                    int height,
                    boolean isStatusBarDisplayed)
    {
        // Only fields are set here; no components exist until initialize() runs.
        super(owner);
        WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);
        NORMAL_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
			
		setModal(isModal);
        
        this.isStatusBarDisplayed = isStatusBarDisplayed;
        this.dialogWidth = width;
        this.dialogHeight = height;
        this.dialogTitle = dialogTitle;
        this.clickedButtonId = BUTTON_ID_NONE;
    }

    /**
     * Records the bounds actually in effect after super.setBounds rather than the arguments, so a
     * later initialize() reapplies that size.
     */
    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
        Rectangle bounds = getBounds();
        dialogWidth = bounds.width;
        dialogHeight = bounds.height;
    }

    public void setBounds(Rectangle r)
    {
        super.setBounds(r);
        Rectangle bounds = getBounds();
        dialogWidth = bounds.width;
        dialogHeight = bounds.height;
    }
        
    /**
     * The real size is clamped to the screen by setSizeInternal, but the requested, unclamped
     * values are stored, e.g. 3000x500 on a 1920x1080 screen shows 1920x500 and stores 3000x500.
     */
    public void setSize(int width, int height)
    {
    	setSizeInternal(new Dimension(width,height));

    	dialogWidth=width;
        dialogHeight=height;
    }

    public void setSize(Dimension d)
    {
    	setSizeInternal(d);
    	
    	dialogWidth= d.width;
        dialogHeight = d.height;
    }

    /**
     * Moves the dialog to a screen corner or to the centre, using the screen size from the toolkit
     * and the dialog's current size, so call it after the size is set.
     */
    public void positionDialog(int nLocation)
    {
        Dimension screenSize = null;
        Toolkit toolkit = getToolkit();
        
        if(toolkit != null)
        {
        	screenSize = toolkit.getScreenSize();
        }
        
        Dimension nDialogSize = getSize();
    
        int horLocation, verLocation;

        switch (nLocation)
        {
            case DIALOG_POSITION_TOP_LEFT:
                horLocation = 0;
                verLocation = 0;
                break;
            case DIALOG_POSITION_TOP_RIGHT:
                // Right-aligns the dialog, e.g. screen width 1920 and dialog width 250 gives x =
                // 1670.
                horLocation = screenSize.width-nDialogSize.width;
                verLocation = 0;
                break;
            case DIALOG_POSITION_BOTTOM_LEFT:
                horLocation = 0;
                verLocation = screenSize.height-nDialogSize.height;
                break;
            case DIALOG_POSITION_BOTTOM_RIGHT:
                horLocation = screenSize.width-nDialogSize.width;
                verLocation = screenSize.height-nDialogSize.height;
                break;
            // Centres and clamps to 0 so a dialog larger than the screen keeps its top-left corner
            // visible, e.g. a 1920x1080 screen and a 250x250 dialog gives (835, 415).
            case DIALOG_POSITION_CENTER:
            default:
                horLocation = 0;
		        verLocation = 0;
        		if(screenSize != null)
                {
        			horLocation = (screenSize.width-nDialogSize.width) / 2;
        			verLocation = (screenSize.height-nDialogSize.height) / 2;
                    
                    if (horLocation < 0)
                        horLocation = 0;
                    if (verLocation < 0)
                        verLocation = 0;
        		}
                break;
        }           
        setLocation(horLocation, verLocation);
    }
    
    /**
     * Steps run in this order because the layout must exist before panels are added with
     * GridBagConstraints, and the panels must exist before initializeMainPanel can fill them.
     */
    public void initialize() throws Exception
    {
        setBusyCursor();
        try
        {
            setLayoutManager();
            setDialogBoxGeometry();
            createAllPanels();
            initializeAllPanels();
        }
        finally
        {
            // In finally, so the owner and dialog cursors are restored even when a step throws.
            setNormalCursor();
        }
    }
     
    
    /**
     * Also changes the owner's cursor so the whole window shows the wait state.
     */
    public void setBusyCursor()
    {
        if (getOwner() != null)
        {
            getOwner().setCursor(WAIT_CURSOR);
        }
        setCursor(WAIT_CURSOR);
    }

    public void setNormalCursor()
    {
        if (getOwner() != null)
        {
            getOwner().setCursor(NORMAL_CURSOR);
        }
        setCursor(NORMAL_CURSOR);
    }
    
	/**
	 * For a modal dialog setVisible(true) blocks until the dialog is hidden, so the returned id
	 * reflects the button pressed; for a modeless one it returns the current value at once.
	 */
	protected int showModal()
	{
		setVisible(true);
		return clickedButtonId;
	}


	
    /**
     * Factory hook for the main panel; the default is an empty BPanel.
     */
    protected BPanel createMainPanelInternal() throws Exception
    {
        return new BPanel(false, "");
    }

    /**
     * Called after the main panel has been added to the content pane; the default does nothing.
     */
    protected void initializeMainPanel() throws Exception
    {
    }

	protected BStatusBar createStatusBar()
	{
		return new BStatusBar();
	}

    
    private void setLayoutManager()
    {
        GridBagLayout layout = new GridBagLayout();
        getContentPane().setLayout(layout);
    }
    
    /**
     * Clamps the size to the screen and, only while the dialog is on screen, pulls it left or up
     * so its right and bottom edges stay inside.
     */
    private void setSizeInternal(Dimension d)
    {
    	
    	Dimension screen = this.getToolkit().getScreenSize();
    	int w = Math.min(d.width, screen.width);
    	int h = Math.min(d.height, screen.height);
    	
    	super.setSize( w, h );

    	if ( !isShowing())
    		return;
    	
    	Point loc = getLocationOnScreen(); 
    	
    	if ( loc == null)
    		return;
    		
    	int x = loc.x;
    	int y = loc.y;
    	
    	// E.g. left edge 1800, width 250, screen 1920: 2050 exceeds 1920, so x becomes 1670.
    	if ( loc.x + w > screen.width )
    		x = screen.width-w;
    	
    	if ( loc.y + h > screen.height )
    		y = screen.height-h;
    	
    	setLocation( x, y);
    }
    
    /**
     * If no toolkit is available, width and height stay 0.
     */
    private void setDialogBoxGeometry()
    {
        Dimension screenSize = null;
        int width = 0;
        int height = 0;
        
        Toolkit toolkit = getToolkit();
        if (toolkit != null)
        {
        	screenSize = toolkit.getScreenSize();
        }

    	setTitle(dialogTitle);
    	
        if (screenSize != null)
        {
        	width = Math.min(dialogWidth, screenSize.width);
        	height = Math.min(dialogHeight, screenSize.height);
        }
        
        // Goes through the overridden setSize, so clamping and the stored size are handled there
        // before centring.
        setSize(width, height);
        positionDialog(BDialog.DIALOG_POSITION_CENTER);
    }
    
    /**
     * gridwidth REMAINDER puts each component on its own row; the main panel gets all extra space
     * through weight 1.
     */
    private void createAllPanels() throws Exception
    {
        GridBagConstraints constraints = new GridBagConstraints();
        
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1;
        constraints.weighty = 1;
        
        mainPanel = createMainPanelInternal();
        getContentPane().add(mainPanel, constraints);

        // Weight 0 keeps the status bar at its preferred height while the main panel absorbs
        // vertical growth.
        constraints.weighty = 0;

        statusBar = createStatusBar();

        if(isStatusBarDisplayed)
        {
	        getContentPane().add(statusBar, constraints);
        }
    }
    
    private void initializeAllPanels()
                                                    throws Exception
    {
        initializeMainPanel();
    }

}
