package com.obroren.common.ui.dialog;

import com.obroren.common.define.CommonStrings;
import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.panel.BPanel;
import com.obroren.common.ui.util.SwingWorker;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Interface to use when OK, CANCEL and APPLY buttons are needed.
 */
public class BOkCancelApplyDialog extends BOkCancelDialog
{

	/**
	 * Created in createButtonPanel and null until then, so the Apply setters below fail if called
	 * earlier.
	 */
	protected JButton applyButton;

	/**
	 * Constructor with parent frame.
	 * 
	 * @param parentWindow
	 *            Container window.
	 */
	public BOkCancelApplyDialog(Window parentWindow)
	{
		super(parentWindow);
	}

	/**
	 * Constructor with parent frame.
	 * 
	 * @param parentWindow
	 *            Container window.
	 * @param modalInd
	 *            Ind whether this dialog is modal.
	 */
	public BOkCancelApplyDialog(Window parentWindow, boolean modalInd)
	{
		super(parentWindow, modalInd);
	}	

	/**
	 * Constructor with parent frame.
	 * 
	 * @param parentWindow
	 *            Container window.
	 * @param modalInd
	 *            Ind whether this dialog is modal.
	 * @param isStatusBarDisplayed
	 *            Ind whether the status bar is displayed.
	 */
	public BOkCancelApplyDialog(Window parentWindow, boolean modalInd, boolean isStatusBarDisplayed)
	{
		super(parentWindow, modalInd, isStatusBarDisplayed);
	}

	/**
	 * Constructor with parent frame.
	 * 
	 * @param parentWindow
	 *            Container window.
	 * @param modalInd
	 *            Ind whether this dialog is modal.
	 * @param title
	 *            Dialog title.
	 * @param isStatusBarDisplayed
	 *            Ind whether the status bar is displayed.
	 */
	public BOkCancelApplyDialog(Window parentWindow, boolean modalInd, String title, boolean isStatusBarDisplayed)
	{
		super(parentWindow, modalInd, title, isStatusBarDisplayed);
	}

	/**
	 * Constructor with parent frame.
	 * 
	 * @param parentWindow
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
	public BOkCancelApplyDialog(Window parentWindow, boolean modalInd, int width,
	    int height, boolean isStatusBarDisplayed)
	{
		super(parentWindow, modalInd, width, height, isStatusBarDisplayed);
	}

	/**
	 * Constructor with parent frame.
	 * 
	 * @param parentWindow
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
	public BOkCancelApplyDialog(Window parentWindow, boolean modalInd, String title,
	    int width, int height, boolean isStatusBarDisplayed)
	{
		super(parentWindow, modalInd, title, width, height, isStatusBarDisplayed);
	}

	/**
	 * Keeps the tooltip in step with the label: the text, three spaces, then the Ctrl+Enter
	 * accelerator. For "Apply" in an English locale it reads "Apply   Ctrl+Enter". Use this rather
	 * than applyButton.setText.
	 */
	public void setApplyButtonText(String text)
	{
		applyButton.setText(text);

		// Update tooltip accordingly, showing the Ctrl+Enter accelerator.
		String delim = UIManager.getString("MenuItem.acceleratorDelimiter");
		if (delim == null)
		{
			// Not every look and feel defines the delimiter key, so a plus sign is used instead.
			delim = "+";
		}
		
		StringBuffer tipStr = new StringBuffer(text);
		tipStr.append("   ");
		tipStr.append(KeyEvent.getKeyModifiersText(KeyEvent.CTRL_MASK)).append(delim)
		    .append(KeyEvent.getKeyText(KeyEvent.VK_ENTER));

		applyButton.setToolTipText(tipStr.toString());
	}

	public void setApplyButtonVisible(boolean flag)
	{
		applyButton.setVisible(flag);
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// Methods implemented for ActionListener
	// ///////////////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent event)
	{
		// Apply runs on a worker so a long handler does not block the dialog. The dialog stays
		// open afterwards unless the handler closes it.
		if (event.getSource() == this.applyButton)
		{
			// Recorded even when the click is refused below because work is already running.
			clickedButtonId = BUTTON_ID_APPLY;

			// Only one OK or Apply run at a time. runningWorker covers the case where progress
			// display is off and the glass pane never shows.
			if (runningWorker != null || glassPane.isVisible())
			{
				return;
			}
			
			SwingWorker worker = new SwingWorker()
            {
                @Override
                public Object construct()
                {
                    performApplyButtonAction();
                    return null;
                }
                
                @Override
                public void finished()
                {
                    // displayError may already have cleared runningWorker, and a newer run may own
                    // it now. Only the run that still owns the slot hides the progress.
                    if (runningWorker == this)
                    {
                        showProgressBar(false);
                    }
                }
            };
            // Claimed on the event thread before the worker starts, so the next click sees it.
            runningWorker = worker;
            showProgressBar(true);
            worker.start();
			
		}
		else
		{
			super.actionPerformed(event);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// Button panel
	// ///////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates the button panel, override the method in super class. Add Apply
	 * button.
	 */
	protected BPanel createButtonPanel()
	{
		// Apply is appended after the OK and Cancel buttons the superclass creates.
		BPanel buttonPanel = super.createButtonPanel();
		
		applyButton = new JButton(ResourceManager.getString(CommonStrings.KEY_APPLY));
		applyButton.addActionListener(this);

		applyButton.setMnemonic(ResourceManager
		    .getMnemonic(CommonStrings.KEY_APPLY_MNEMONIC));

		// Sets the label again so the Ctrl+Enter tooltip is built too.
		setApplyButtonText(ResourceManager.getString(CommonStrings.KEY_APPLY));

		buttonPanel.add(applyButton);

		return (buttonPanel);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// APPLY method: overridden by sub-class to perform the apply button logic
	// ///////////////////////////////////////////////////////////////////////////
	protected void applyButtonHandler() throws Exception
	{
		// The default does nothing. It may run off the event thread, so Swing work in an override
		// should go through runOnEdt. A thrown exception is shown through displayError.
		return;
	}

	/**
	 * Performs action when the Apply button is clicked. First validate inputs, then
	 * perform custom logic.
	 */
	private void performApplyButtonAction()
	{
		// Called from the worker for a click, but on the event thread for Ctrl+Enter. runOnEdt
		// runs inline in that case.
		runOnEdt(() -> { setBusyCursor(); statusBar.clearMessage(); });
		try
		{
			this.validateUserInputs();
		}
		catch (Exception ex)
		{
			// displayError also frees the busy guard, so Apply can be pressed again after the
			// input is fixed.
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
			this.applyButtonHandler();
			// Also set here because Ctrl+Enter skips actionPerformed. A failed handler leaves the
			// value unchanged.
			clickedButtonId = BUTTON_ID_APPLY;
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

	/** Handles Ctrl+Enter key. */
	public static final String APPLY_KEY = "CNTL_ENTER";

	/**
	 * Initialize the Ctrl+Enter key action.
	 */
	void initializeKeyHandler()
	{
		// Runs first so the Escape binding and glassPane exist. This runs from the base
		// constructor, before this class's field initializers.
		super.initializeKeyHandler();

		// Process the Apply button response.
		KeyStroke ksApply = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK, false);
		AbstractAction aApply = new AbstractAction()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				try
				{
					// Ctrl+Enter does the apply work directly on the event thread, with no worker
					// or progress, and only when nothing else runs.
					if (runningWorker == null && !glassPane.isVisible())
					{
						performApplyButtonAction();
					}
				}
				catch (Exception ex)
				{
				}
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Ctrl+Enter work whichever child has focus. The action-map
		// key must differ from the Escape and F1 keys.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ksApply, APPLY_KEY);
		this.getRootPane().getActionMap().put(APPLY_KEY, aApply);
	}
	
}
