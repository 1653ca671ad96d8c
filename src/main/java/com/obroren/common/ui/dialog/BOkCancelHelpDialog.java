package com.obroren.common.ui.dialog;

import com.obroren.common.define.CommonStrings;
import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.panel.BPanel;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Interface to use when OK, CANCEL, and HELP buttons are needed.
 */
public class BOkCancelHelpDialog extends BOkCancelDialog
{

	/**
	 * Created in createButtonPanel, so the Help setters fail before the button panel exists.
	 */
	protected JButton helpButton;

	// //////////////////////////////////////////////////
	// Overwrite actionPerformed from BOkCancelDialog.
	// //////////////////////////////////////////////////
	public void actionPerformed(ActionEvent event)
	{
		// Help runs directly on the event thread, with no worker, and leaves the dialog open.
		if (event.getSource() == this.helpButton)
		{
			performHelpButtonAction();
		}
		else
		{
			super.actionPerformed(event);
		}
	}

	/**
	 * The tooltip is the text, three spaces, then F1, for example "Help   F1".
	 */
	public void setHelpButtonText(String text)
	{
		helpButton.setText(text);

		StringBuffer tipStr = new StringBuffer(text);
		tipStr.append("   ").append(KeyEvent.getKeyText(KeyEvent.VK_F1));
		helpButton.setToolTipText(tipStr.toString());
	}

	public void setHelpButtonVisible(boolean flag)
	{
		helpButton.setVisible(flag);
	}

	/**
	 * Constructor which sets default parent frame.
	 * 
	 * @param parent
	 *            Container window.
	 */
	public BOkCancelHelpDialog(Window parent)
	{
		super(parent);
	}

	/**
	 * Constructor which sets default size.
	 * 
	 * @param parent
	 *            Container window.
	 * @param modalInd
	 *            Ind whether this dialog is modal.
	 */
	public BOkCancelHelpDialog(Window parent, boolean modalInd)
	{
		super(parent, modalInd);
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
	public BOkCancelHelpDialog(Window parent, boolean modalInd, boolean isStatusBarDisplayed)
	{
		super(parent, modalInd, isStatusBarDisplayed);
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
	 * @param isStatusBarDisplayed
	 *            Ind whether the status bar is displayed
	 */
	public BOkCancelHelpDialog(Window parent, boolean modalInd, String title, boolean isStatusBarDisplayed)
	{
		super(parent, modalInd, title, isStatusBarDisplayed);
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
	public BOkCancelHelpDialog(Window parent, boolean modalInd, int width, int height, boolean isStatusBarDisplayed)
	{
		super(parent, modalInd, width, height, isStatusBarDisplayed);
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
	public BOkCancelHelpDialog(Window parent, boolean modalInd, String title, int width, int height, boolean isStatusBarDisplayed)
	{
		super(parent, modalInd, title, width, height, isStatusBarDisplayed);
	}

	// ////////////////////////////////////////////////////////
	// Write some custom logic for the interface
	// ////////////////////////////////////////////////////////
	protected void helpButtonHandler() throws Exception
	{
		// Override getHelpText to change only the message, or this method to replace the box. An
		// exception goes to displayError.
		JOptionPane.showMessageDialog(this, getHelpText());
		return;
	}

	protected String getHelpText()
	{
		return ("Place Your Help Message Here");
	}

	/**
	 * Creates the button panel, override the method in super class. Add Ok, Cancel and
	 * Help button.
	 */
	protected BPanel createButtonPanel()
	{
		// Help is appended after the OK and Cancel buttons.
		buttonPanel = super.createButtonPanel();

		// Add a Help button.
		String str = ResourceManager.getString(CommonStrings.KEY_HELP);
		helpButton = new JButton(str);
		helpButton.addActionListener(this);

		helpButton.setMnemonic(ResourceManager.getMnemonic(CommonStrings.KEY_HELP_MNEMONIC));

		setHelpButtonText(ResourceManager.getString(CommonStrings.KEY_HELP));

		buttonPanel.add(helpButton);

		return buttonPanel;
	}

	/**
	 * Disabling also turns off F1, because the key action checks isEnabled.
	 */
	public void helpButtonEnabled(boolean enabled)
	{
		helpButton.setEnabled(enabled);
	}

	/**
	 * Performs action when the Help button is clicked.
	 */
	private void performHelpButtonAction()
	{
		try
		{
			helpButtonHandler();
		}
		catch (Exception ex)
		{
			displayError(ex);
		}

		// Recorded even when the handler failed.
		clickedButtonId = BUTTON_ID_HELP;
		return;
	}

	/** Handles F1 key. */
	public static final String F1_KEY = "F1";

	/**
	 * Initialize the F1 key action.
	 */
	void initializeKeyHandler()
	{
		// Escape and the glass pane are set up first. The F1 action reads glassPane.
		super.initializeKeyHandler();

		// Process the help button response.
		KeyStroke ksHelp = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false);

		AbstractAction aHelp = new AbstractAction()
		{
			public void actionPerformed(ActionEvent aEvent)
			{
				try
				{
					// F1 is ignored while busy, or while Help is disabled or hidden, so it does
					// only what a click could do.
					if (!glassPane.isVisible() && helpButton.isEnabled() && helpButton.isVisible())
					{
						performHelpButtonAction();
					}
				}
				catch (Exception ex)
				{
				}
			}
		};
		// The action-map key must differ from the Escape key on the same root pane.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ksHelp, F1_KEY);
		this.getRootPane().getActionMap().put(F1_KEY, aHelp);
	}
}
