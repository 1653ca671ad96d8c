package com.obroren.common.gui.wizard;

import java.awt.Component;

/**
 * Thrown by a wizard step whose input is not valid: it names the step, the message shown
 * to the user and the field that gets the focus.
 */
public class ValidationError extends Exception {

    private WizardStep m_step;

    private String m_errMsg;

    private Component m_component;

    public ValidationError(WizardStep step, String errMsg, Component component) {
        super(errMsg);
        m_step = step;
        m_errMsg = errMsg;
        m_component = component;
    }

    public WizardStep getStep() {
        return m_step;
    }

    public String getErrMsg() {
        return m_errMsg;
    }

    public Component getComponent() {
        return m_component;
    }
}
