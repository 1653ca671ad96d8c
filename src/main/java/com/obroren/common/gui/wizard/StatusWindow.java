package com.obroren.common.gui.wizard;

/**
 * A window that reports the status of the work in progress to the user, as the
 * {@link WizardDlg} does.
 */
public interface StatusWindow {
}
