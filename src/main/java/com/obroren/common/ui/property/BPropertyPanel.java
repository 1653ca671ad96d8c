package com.obroren.common.ui.property;

import com.obroren.common.ui.panel.BPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The <code>BPropertyPanel</code> shows the properties of a
 * <code>PropertyModel</code> as a list of name and value, and lets the
 * user select one. The mode says how the properties are exported:
 * 1 grouped by category, 2 as one flat list.
 */
public class BPropertyPanel extends BPanel {

    private static final long serialVersionUID = 1L;

    private final PropertyModel model;
    private final int mode;
    private final JList<Property> list;

    /**
     * @param model the properties to show
     * @param mode 1 by category, 2 flat
     */
    public BPropertyPanel(PropertyModel model, int mode) {
        super(new BorderLayout());
        this.model = model;
        this.mode = mode;
        list = new JList<Property>(model.getAllProperties().toArray(new Property[0]));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            public Component getListCellRendererComponent(JList<?> l, Object value,
                    int index, boolean isSelected, boolean cellHasFocus) {
                Property p = (Property)value;
                return super.getListCellRendererComponent(l, p.getName() + ": " + p.getValue(),
                    index, isSelected, cellHasFocus);
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public PropertyModel getModel() {
        return model;
    }

    public int getMode() {
        return mode;
    }

    /**
     * @return the property the user selected, or null
     */
    public Property getSelectedProperty() {
        return list.getSelectedValue();
    }
}
