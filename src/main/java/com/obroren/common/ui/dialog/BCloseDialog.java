/*
 * Turns the OK/Cancel dialog into a single-button close dialog. Each constructor passes its
 * arguments unchanged to the parent. initialize relabels the OK button with the localized close
 * text and mnemonic, then hides Cancel. The close handler records the close id and then runs the
 * OK path.
 */
package com.obroren.common.ui.dialog;

import com.obroren.common.define.CommonStrings;
import com.obroren.common.ui.ResourceManager;

import java.awt.Window;

public class BCloseDialog extends BOkCancelDialog
{
	public BCloseDialog(Window owner)
	{
		super(owner);
	}

	public BCloseDialog(Window owner, boolean modal)
	{
		super(owner, modal);
	}

	public BCloseDialog(Window owner, boolean modal, boolean isStatusBarDisplayed)
	{
		super(owner, modal, isStatusBarDisplayed);
	}

    public BCloseDialog(Window owner, boolean modal, String title, boolean isStatusBarDisplayed)
    {
	    super(owner, modal, title, isStatusBarDisplayed);
    }

	public BCloseDialog(Window owner, boolean modal, int nWidth, int nHeight, boolean isStatusBarDisplayed)
	{
		super(owner, modal, nWidth, nHeight, isStatusBarDisplayed);
	}

	public BCloseDialog(Window owner, boolean modal, String strTitle, int nWidth, int nHeight, boolean isStatusBarDisplayed)
	{
		super(owner, modal, strTitle, nWidth, nHeight, isStatusBarDisplayed);
	}

	public void initialize() throws Exception
	{
		super.initialize();
		setOkButtonText(ResourceManager.getString(CommonStrings.KEY_CLOSE));
		okButton.setMnemonic(ResourceManager.getMnemonic(CommonStrings.KEY_CLOSE_MNEMONIC));
		
		// With Cancel hidden, the relabelled OK button is the only button left shown.
		setCancelButtonVisible(false);
	}
	
	protected void closeButtonHandler() throws Exception
	{
		// Stores BUTTON_ID_CLOSE as the clicked button first, then reuses the ordinary OK
		// handling.
		clickedButtonId = BUTTON_ID_CLOSE;
        okButtonHandler();
	}
	
}
