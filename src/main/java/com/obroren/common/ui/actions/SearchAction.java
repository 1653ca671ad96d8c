package com.obroren.common.ui.actions;

import com.obroren.common.ui.resource.CommonImageManager;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * An action that searches the component it is installed on. Subclasses know how to search
 * their kind of component.
 */
public abstract class SearchAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public static final String SEARCH_TOOL_TIP = "Search";

    public static final Icon ICON_SEARCH_STATIC = CommonImageManager.getInstance().getIcon(
            "widgets/search_tool_bar_search_icon.png");

    public static final Icon ICON_SEARCH_CLICK = ICON_SEARCH_STATIC;

    public static final Icon ICON_SEARCH_OVER = ICON_SEARCH_STATIC;

    /** The component searched. */
    protected JComponent component;

    public void install(JComponent component) {
        this.component = component;
    }
}
