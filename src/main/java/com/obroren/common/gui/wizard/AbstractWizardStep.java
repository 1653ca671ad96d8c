package com.obroren.common.gui.wizard;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A wizard step that is its own panel. It keeps the step's name, title and optional flag;
 * the buttons are enabled, the step is not final, and every hook passes unless a subclass
 * says otherwise.
 */
public abstract class AbstractWizardStep extends JPanel implements WizardStep {

    private String m_name;

    private String m_title;

    private boolean m_optional;

    public AbstractWizardStep(String name, String title, boolean optional) {
        m_name = name;
        m_title = title;
        m_optional = optional;
    }

    public JComponent getComponent() {
        return this;
    }

    public String getName() {
        return m_name;
    }

    public String getStepTitle() {
        return m_title;
    }

    public String getHelpText() {
        return null;
    }

    public String getHelpId() {
        return null;
    }

    public boolean isOptional() {
        return m_optional;
    }

    public boolean isFinalStep() {
        return false;
    }

    public boolean getNextButtonEnabled() {
        return true;
    }

    public boolean getPreviousButtonEnabled() {
        return true;
    }

    public boolean getCancelButtonEnabled() {
        return true;
    }

    public void activated() {
    }

    public void deactivated() {
    }

    public void preNextStep() throws ValidationError {
    }

    public void prePrevStep() throws ValidationError {
    }

    public void validateInput() throws ValidationError {
    }

    /**
     * The HTML line of this step in the road map, or null for the wizard's default line
     */
    public String getFormattedStepName(boolean isCurrent) {
        return null;
    }
}
