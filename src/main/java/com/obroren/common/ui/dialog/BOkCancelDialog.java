package com.obroren.common.ui.dialog;

import com.obroren.common.define.CommonStrings;
import com.obroren.common.define.DesignGuidelines;
import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.components.BProgressWindow;
import com.obroren.common.ui.layout.EqualsLayout;
import com.obroren.common.ui.panel.BPanel;
import com.obroren.common.ui.util.SwingWorker;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Interface to use when OK and CANCEL buttons needed.
 */
public class BOkCancelDialog extends BDialog implements ActionListener, WindowListener
{

	/** "Main" panel which consists of the button bar and one sub-panel. */
	private BPanel mainPanel;

	private BPanel mainSubPanel;

	protected BPanel buttonPanel;

	protected JButton okButton;

	protected JButton cancelButton;

	/**
	 * True shows errors in a message box. False shows them in the status bar.
	 */
	private boolean displayErrorMessagesInDialog = true;


	/**
	 * Covers the dialog while progress is shown. Its visibility is the busy test used by keys,
	 * closing and Help.
	 */
	protected DialogGlassPane glassPane;
	/**
	 * volatile because the worker may call setProgressLimit or setProgressActivity while the event
	 * thread creates or clears the window.
	 */
	private volatile BProgressWindow progressWindow;
	// The OK or Apply work running, set on the event thread from its start until
	// it ends or shows an error, whether or not the progress is shown.
	SwingWorker runningWorker;
	/**
	 * When false, no progress window or glass pane appears, and only runningWorker blocks a second
	 * run.
	 */
	private boolean showProgress = false;
	
	// //////////////////////////////////////////////////
	// Overwrite actionPerformed from parent class.
	// //////////////////////////////////////////////////
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		if (source == okButton)
		{
			// Recorded even when the click is refused below.
			clickedButtonId = BUTTON_ID_OK;

			// Refuses a second OK while an OK or Apply run is active or the dialog is covered.
			if (runningWorker != null || glassPane.isVisible())
			{
				return;
			}
			
			SwingWorker worker = new SwingWorker()
            {
                @Override
                public Object construct()
                {
                    // Runs on the worker. The Swing parts of the action reach the event thread
                    // through runOnEdt.
                    performOKButtonAction();
                    return null;
                }
                
                @Override
                public void finished()
                {
                    // A run cleared by displayError, or replaced by a newer run, must not hide
                    // that run's progress.
                    if (runningWorker == this)
                    {
                        showProgressBar(false);
                    }
                }
            };
            runningWorker = worker;
            showProgressBar(true);
            worker.start();
		}
		else if (source == cancelButton)
		{
			clickedButtonId = BUTTON_ID_CANCEL;
			performCancelButtonAction();
			return;
		}
		else if ((event.getActionCommand().compareToIgnoreCase(ESC_KEY) == 0) && !glassPane.isVisible())
		{
			// Any action event with the ESCAPE command acts as Cancel unless the dialog is busy.
			clickedButtonId = BUTTON_ID_CANCEL;
			performCancelButtonAction();
			return;
		}
	}

	/**
	 * Window and panel initialization method, override the method in super class.
	 */
	protected BPanel createMainPanelInternal() throws Exception
	{
		// Divide the dialog into main panel and button panel.
		mainPanel = new BPanel();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		// REMAINDER puts each added panel on its own row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// The content panel takes all spare width and height.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		// Main panel, gbc has been set to max width, max height growth
		// spec above
		mainSubPanel = createMainPanel();
		mainPanel.add(mainSubPanel, gbc);

		// Make sure anything added beyond this point does not grow on
		// Vertical axis
		gbc.weighty = 0.0;

		// Button bar panel.
		buttonPanel = createButtonPanel();
		// The button bar gets weighty 0 from the change above, so extra height never goes to it.
		mainPanel.add(buttonPanel, gbc);

		return mainPanel;
	}

	public int showModal()
	{
		return super.showModal();
	}

	/**
	 * The tooltip is the text, three spaces, then Enter. createButtonPanel builds the same form,
	 * and the two must stay alike.
	 */
	public void setOkButtonText(String text)
	{
		okButton.setText(text);

		// Update tooltip accordingly.
		StringBuffer tipStr = new StringBuffer(text);
		tipStr.append("   ").append(KeyEvent.getKeyText(KeyEvent.VK_ENTER));
		okButton.setToolTipText(tipStr.toString());
	}

	/**
	 * The tooltip is the text, three spaces, then Escape, in the same form as the OK tooltip.
	 */
	public void setCancelButtonText(String text)
	{
		cancelButton.setText(text);

		// Update tooltip accordingly.
		StringBuffer tipStr = new StringBuffer(text);
		tipStr.append("   ").append(KeyEvent.getKeyText(KeyEvent.VK_ESCAPE));
		cancelButton.setToolTipText(tipStr.toString());
	}

	public void setOkButtonVisible(boolean flag)
	{
		okButton.setVisible(flag);
	}

	public void setCancelButtonVisible(boolean flag)
	{
		cancelButton.setVisible(flag);
	}

	/**
	 * Constructor which sets default parent frame. Since default size not set for
	 * this constructor, use this constructor with care.
	 * 
	 * @param parent
	 *            Container window.
	 */
	public BOkCancelDialog(Window parent)
	{
		super(parent);
		// Every constructor ends with the key bindings, close handling and glass pane. Subclass
		// overrides run here, before their own field initializers.
		initializeKeyHandler();
	}

	/**
	 * Constructor which sets default size.
	 * 
	 * @param parent
	 *            Container window.
	 * @param modalInd
	 *            Ind whether this dialog is modal.
	 */
	public BOkCancelDialog(Window parent, boolean modalInd)
	{
		super(parent, modalInd);
		initializeKeyHandler();
	}

	/**
	 * Constructor to use for setting minimal and preferred size.
	 * 
	 * @param parent
	 *            Container window.
	 * @param modalInd
	 *            Ind whether this dialog is modal.
	 * @param isStatusBarDisplayed
	 *            Ind whether the status bar is displayed
	 */
	public BOkCancelDialog(Window parent, boolean modalInd, boolean isStatusBarDisplayed)
	{
		super(parent, modalInd, isStatusBarDisplayed);
		initializeKeyHandler();
	}

	/**
	 * Constructor to use for setting minimal and preferred size.
	 * 
	 * @param parent
	 *            Container window.
	 * @param modalInd
	 *            Ind whether this dialog is modal.
	 * @param isStatusBarDisplayed
	 *            Ind whether the status bar is displayed.
	 * @param title
	 *            Dialog title.
	 */
	public BOkCancelDialog(Window parent, boolean modalInd, String title, boolean isStatusBarDisplayed)
	{
		super(parent, modalInd, title, isStatusBarDisplayed);
		initializeKeyHandler();
	}

	/**
	 * Constructor to use for setting minimal and preferred size.
	 * 
	 * @param parent
	 *            Container window.
	 * @param modalInd
	 *            Ind whether this dialog is modal.
	 * @param width
	 *            Desired dialog width.
	 * @param height
	 *            Desired dialog height.
	 * @param isStatusBarDisplayed
	 *            Ind whether the status bar is displayed.
	 */
	public BOkCancelDialog(Window parent, boolean modalInd, int width, int height, boolean isStatusBarDisplayed)
	{
		super(parent, modalInd, width, height, isStatusBarDisplayed);
		initializeKeyHandler();
	}

	/**
	 * Constructor to use for setting minimal and preferred size.
	 * 
	 * @param parent
	 *            Container window.
	 * @param modalInd
	 *            Ind whether this dialog is modal.
	 * @param title
	 *            Dialog title.
	 * @param width
	 *            Desired dialog width.
	 * @param height
	 *            Desired dialog height.
	 * @param isStatusBarDisplayed
	 *            Ind whether the status bar is displayed.
	 */
	public BOkCancelDialog(Window parent, boolean modalInd, String title, int width, int height, boolean isStatusBarDisplayed)
	{
		super(parent, modalInd, title, width, height, isStatusBarDisplayed);
		initializeKeyHandler();
	}

	public int getClickedButtonId()
	{
		// The last button recorded by the click, key and close handlers.
		return (clickedButtonId);
	}

	public void displayErrorMessagesInDialog(boolean flag)
	{
		displayErrorMessagesInDialog = flag;
	}

	public void showProgressWhenProcessing(boolean progress)
	{
		// Read when the next OK or Apply run starts its progress.
		this.showProgress = progress;
	}
	
	public void setProgressLimit(int limit)
	{  
		// Ignored unless a progress window is open. It switches the window from indeterminate to
		// counting up to limit.
		if(progressWindow != null)
		{
			progressWindow.setIndeterminate(false);
			progressWindow.setMaximum(limit);
		}
	}
	
	public void setProgressActivity(String activity)
	{
		// Each call sets the activity text and advances the bar, so call it once per step counted
		// by setProgressLimit.
		if(progressWindow != null)
		{
			progressWindow.setActivity(activity);
			progressWindow.increaseProgress();
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////////////
	// Methods implemented for WindowListener
	// ///////////////////////////////////////////////////////////////////////////////
	public void windowActivated(WindowEvent e)
	{
	}

	public void windowClosed(WindowEvent e)
	{
	}

	public void windowClosing(WindowEvent e)
	{
		// With DO_NOTHING_ON_CLOSE the close box comes here. It is ignored while busy; otherwise
		// it is a Cancel that confirmCancel can refuse.
		if (glassPane.isVisible())
		{
			return;
		}
		performCancelButtonAction();
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowOpened(WindowEvent e)
	{
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// Protected methods, may be overridden by subclass
	// ///////////////////////////////////////////////////////////////////////////////

	/**
	 * Create Main panel. Subclass should create this and then extend onto it.
	 * 
	 * @return BPanel
	 * @exception Exception
	 *                when error occurs.
	 */
	protected BPanel createMainPanel() throws Exception
	{
		BPanel subPanel = new BPanel();
		subPanel.setBorder(DesignGuidelines.PANEL_BORDER);
		return subPanel;
	}

	/**
	 * Validates the user inputs in GUI. This method will be called before calling
	 * the okButtonHandler(), or applyButtonHandler(). Subclass can provide its own
	 * when needed.
	 * 
	 * @exception Exception
	 *                when validation failed.
	 */
	protected void validateUserInputs() throws Exception
	{
		// By default, we assume here it just pass.
		return;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Handler methods: may be overridden by sub-class to perform action
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * @exception Exception
	 *                when error occurs.
	 */
	protected void okButtonHandler() throws Exception
	{
		// This may run on the worker, so the default dispose goes through runOnEdt. An override
		// must dispose the dialog itself if OK should close it.
		runOnEdt(this::dispose);
		return;
	}

	/**
	 * Prompt user to confirm the cancel action, the default is to return true i.e.
	 * proceed with the cancel. If selection is no, then no cancel is performed. This
	 * interface allows users to choose to keep on working with the current window.
	 */
	protected boolean confirmCancel()
	{
		// Returning false keeps the dialog open and skips cancelButtonHandler.
		return true;
	}

	/**
	 * Subclass can do any special wrap up, but the default is to do nothing here.
	 * 
	 * @exception Exception
	 *                when error occurs.
	 */
	protected void cancelButtonHandler() throws Exception
	{
		// A thrown exception is shown and the dialog stays open.
		return;
	}

	protected BPanel createButtonPanel()
	{
		// Also assigns buttonPanel. Subclasses append their buttons to the panel returned here.
		buttonPanel = new BPanel(new EqualsLayout(5));
		buttonPanel.setBorder(DesignGuidelines.PANEL_BORDER);

		// Create a "OK" button.
		String str = ResourceManager.getString(CommonStrings.KEY_OK);
		okButton = new JButton(str);
		okButton.setMnemonic(ResourceManager.getMnemonic(CommonStrings.KEY_OK_MNEMONIC));
		okButton.addActionListener(this);

		// Update tooltip accordingly.
		StringBuffer tipStr = new StringBuffer(ResourceManager.getString(CommonStrings.KEY_OK));
		// The same form as setOkButtonText builds.
		tipStr.append("   ").append(KeyEvent.getKeyText(KeyEvent.VK_ENTER));
		okButton.setToolTipText(tipStr.toString());

		buttonPanel.add(okButton);
		okButton.setDefaultCapable(true);
		// Enter presses OK through the root pane default button. okButtonEnabled keeps this
		// binding in step.
		getRootPane().setDefaultButton(okButton);

		// Create a "CANCEL" button.
		str = ResourceManager.getString(CommonStrings.KEY_CANCEL);

		cancelButton = new JButton(str);
		cancelButton.addActionListener(this);

		cancelButton.setMnemonic(ResourceManager.getMnemonic(CommonStrings.KEY_CANCEL_MNEMONIC));

		// Update tooltip accordingly.
		StringBuffer tipStrCancel = new StringBuffer(ResourceManager.getString(CommonStrings.KEY_CANCEL));
		tipStrCancel.append("   ").append(KeyEvent.getKeyText(KeyEvent.VK_ESCAPE));
		cancelButton.setToolTipText(tipStrCancel.toString());

		buttonPanel.add(cancelButton);

		return buttonPanel;
	}

	public void okButtonEnabled(boolean enabled)
	{

		// Clearing the default button stops Enter from targeting a disabled OK. Enabling restores
		// it.
		if (enabled == true)
		{

			getRootPane().setDefaultButton(okButton);
		}
		else
		{
			getRootPane().setDefaultButton(null);
		}
		okButton.setEnabled(enabled);
	}

	public void cancelButtonEnabled(boolean enabled)
	{
		cancelButton.setEnabled(enabled);
	}

	protected void processKeyEvent(KeyEvent event)
	{
		// While covered, key events are swallowed and focus is pulled to the glass pane, so no
		// field receives typing.
		if (!glassPane.isVisible())
		{
			super.processKeyEvent(event);
		}
		else
		{
			glassPane.grabFocus();
			event.consume();
		}
	}

	protected void showProgressBar(boolean showInd)
	{
		showProgressBar(showInd, false);
	}
	
	protected void showProgressBar(boolean showInd, boolean limit)
	{
		// runningWorker is cleared even with progress display off, so the busy guard is released
		// either way.
		if (!showInd)
		{
			runningWorker = null;
		}
		if(!this.showProgress)
		{
			return;
		}
		
		if(showInd)
		{
			// One progress window per run. A repeated call while it exists only shows the glass
			// pane again.
			if(progressWindow == null)
			{
				this.progressWindow = new BProgressWindow(ResourceManager.getString(CommonStrings.BOkCancelDialog_Please_Wait_Text), this.getTitle(), this, limit);
				progressWindow.startIndeterminate();
			}
			
			// With listeners attached, the glass pane takes the mouse events, so the controls
			// beneath cannot be clicked.
			glassPane.setVisible(true);
			glassPane.addListeners();
		}
		else
		{
			if (progressWindow != null)
			{
				progressWindow.stop();
				progressWindow = null;
			}
			glassPane.setVisible(false);
			glassPane.removeListeners();
		}
	}
	/**
	 * An error occurred, display the error message, either in this dialog, or in the
	 * status bar of the dialog.
	 * 
	 * @param ex
	 *            Exception that caused the error.
	 */
	protected void displayError(Exception ex)
	{
		// Hides progress and frees the busy guard first, so the error is not under the glass pane
		// and the user can retry.
		showProgressBar(false);
		
		if (displayErrorMessagesInDialog == true)
		{
			// Modal. When reached through runOnEdt, the worker thread waits until it is closed.
			JOptionPane.showMessageDialog(this, ex.getMessage(),
				 ResourceManager.getString(CommonStrings.KEY_ERROR), JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			statusBar.displayErrorMessage(ex.getMessage());
		}
	}

	/**
	 * Performs action when the OK button is clicked. First validate inputs, then
	 * perform custom logic.
	 */
	private void performOKButtonAction()
	{
		// Validation errors stop the run here, before okButtonHandler. The finally blocks restore
		// the cursor on every path.
		runOnEdt(() -> { setBusyCursor(); statusBar.clearMessage(); });
		try
		{
			validateUserInputs();
		}
		catch (Exception ex)
		{
			runOnEdt(() -> displayError(ex));
			return;
		}
		finally
		{
			runOnEdt(this::setNormalCursor);
		}

		// The finally above reset the cursor, so it is made busy again for the handler.
		runOnEdt(this::setBusyCursor);
		try
		{
			okButtonHandler();
			// Set only when the handler returns normally.
			clickedButtonId = BUTTON_ID_OK;
		}
		catch (Exception ex)
		{
			runOnEdt(() -> displayError(ex));
			return;
		}
		finally
		{
			runOnEdt(this::setNormalCursor);
		}
	}

	/**
	 * Runs the Swing part of the OK or Apply action on the event dispatching thread
	 * and waits for it.
	 */
	void runOnEdt(Runnable swingPart)
	{
		// invokeAndWait must not be called on the event thread, so the part runs inline there.
		// This lets the key paths share this code.
		if (SwingUtilities.isEventDispatchThread())
		{
			swingPart.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(swingPart);
		}
		catch (InterruptedException | InvocationTargetException ex)
		{
			// An exception from swingPart arrives inside InvocationTargetException and is rethrown
			// unchecked.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Performs action when the CANCEL button is clicked.
	 */
	private void performCancelButtonAction()
	{
		// Runs on the event thread. Unlike OK, Cancel has no worker and no progress.
		setBusyCursor();

		if (statusBar != null)
		{
			statusBar.clearMessage();
		}

		// Process the cancel confirmcancel.
		try
		{
			if (this.confirmCancel() == false)
			{
				return; // The user keeps working.
			}
			this.cancelButtonHandler();
		}
		catch (Exception ex)
		{
			displayError(ex);
			return; // Don't cancel yet.
		}
		finally
		{
			setNormalCursor();
		}

		// If at this point Cancel then can exit.
		clickedButtonId = BUTTON_ID_CANCEL;
		dispose();
	}

	/** Handles escape key. */
	public static final String ESC_KEY = "ESCAPE";

	/**
	 * Initialize the escape key action.
	 */
	void initializeKeyHandler()
	{
		// Closing goes through windowClosing rather than hiding the window, so confirmCancel also
		// applies to the close box.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);

		KeyStroke ksEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		AbstractAction aEscape = new AbstractAction()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				try
				{
					if (!glassPane.isVisible())
					{
						performCancelButtonAction();
					}
				}
				catch (Exception ex)
				{
					// This compiles without a throws clause because the try body throws only
					// unchecked exceptions.
					throw ex;
				}
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ksEscape, ESC_KEY);
		this.getRootPane().getActionMap().put(ESC_KEY, aEscape);
		
		// Built on the constructor path because actionPerformed, windowClosing and the key actions
		// all read glassPane.
		glassPane = new DialogGlassPane(getContentPane());
		setGlassPane(glassPane);
		glassPane.setVisible(false);
		
	}
	
	
	/**
	 * A translucent cover shown during OK or Apply work. The empty listener methods exist only so
	 * the pane takes mouse and key events.
	 */
	class DialogGlassPane extends JPanel implements MouseListener, KeyListener
	{
		public DialogGlassPane(Container parent)
		{
			// Non-opaque, so the translucent fill lets the dialog show through.
			this.setOpaque(false);
			
		}
		public void addListeners()
		{
			addMouseListener(this);
			addKeyListener(this);
		}
		
		public void removeListeners()
		{
			removeMouseListener(this);
			removeKeyListener(this);
		}
		
        public void mouseClicked(MouseEvent event) 
        {

        }
        public void mouseEntered(MouseEvent event) 
        {

        }
        public void mouseExited(MouseEvent event) 
        {

        }
        public void mousePressed(MouseEvent event) 
        {

        }
        public void mouseReleased(MouseEvent event) 
        {

        }
        public void keyPressed(KeyEvent event)
        {

        }
        public void keyReleased(KeyEvent event)
        {

        }
        public void keyTyped(KeyEvent event)
        {

        }
        
        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            // Draws on a copy so the hint and colour do not leak into the shared Graphics.
            Graphics2D g2d = (Graphics2D)g.create();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Color color = UIManager.getColor("Panel.background");
            // Alpha 150 of 255, about 59% cover, tints the content with the panel colour.
            g2d.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 150));
            g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
            g2d.dispose();
        }
    }
}
