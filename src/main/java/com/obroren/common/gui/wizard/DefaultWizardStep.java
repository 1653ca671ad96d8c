package com.obroren.common.gui.wizard;

/**
 * A plain wizard step: a panel with a name and a title whose hooks all pass. Subclasses
 * fill the panel and override the hooks they need.
 */
public class DefaultWizardStep extends AbstractWizardStep {

    public DefaultWizardStep(String name, String title, boolean optional) {
        super(name, title, optional);
    }
}
