package com.obroren.common.ui.components;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * An editable combo box used as a text field that remembers the texts entered in it. Its
 * action listeners are told once each time Enter is pressed in the field; the entered text is
 * then put on top of the history in the drop down list.
 */
@SuppressWarnings("unchecked")
public class BComboBoxWithHistory extends JComboBox {

    private static final long serialVersionUID = 1L;

    private static final String EDITED = "comboBoxEdited";

    public BComboBoxWithHistory() {
        super(new DefaultComboBoxModel());
        setEditable(true);
    }

    public String getText() {
        Object item = getEditor().getItem();
        return item == null ? "" : item.toString();
    }

    public void setText(String text) {
        getEditor().setItem(text);
    }

    /**
     * Passes on only the event of Enter in the field, not the selection changes it causes.
     */
    @Override
    protected void fireActionEvent() {
        if (!EDITED.equals(getActionCommand())) {
            return;
        }
        String text = getText();
        if (text.length() > 0 && ((DefaultComboBoxModel) getModel()).getIndexOf(text) < 0) {
            insertItemAt(text, 0);
        }
        super.fireActionEvent();
    }
}
