package com.obroren.common.gui.wizard;

import javax.swing.JComponent;

/**
 * A step of a {@link WizardDlg}. The wizard shows the step's component, reads its name,
 * title and button states, and calls the step back when it is entered, left or validated.
 */
public interface WizardStep {

    /** The component shown for this step; the same instance on every call */
    public JComponent getComponent();

    /** The name shown in the road map and the caption */
    public String getName();

    /** The heading shown above the step */
    public String getStepTitle();

    public String getHelpText();

    public String getHelpId();

    public boolean isOptional();

    /** Whether this step ends the wizard: Finish is shown instead of Next */
    public boolean isFinalStep();

    public boolean getNextButtonEnabled();

    public boolean getPreviousButtonEnabled();

    public boolean getCancelButtonEnabled();

    /** Called when the wizard enters this step */
    public void activated();

    /** Called when the wizard leaves this step for another one */
    public void deactivated();

    /** Called before moving to the next step; a throw keeps the wizard on this step */
    public void preNextStep() throws ValidationError;

    /** Called before moving to the previous step; a throw keeps the wizard on this step */
    public void prePrevStep() throws ValidationError;

    /** Called on Finish or OK; a throw keeps the wizard open */
    public void validateInput() throws ValidationError;
}
