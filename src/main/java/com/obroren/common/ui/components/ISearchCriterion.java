package com.obroren.common.ui.components;

/**
 * A way of matching a search string against the values of a searched component. The
 * identifier is the label of the criterion in the search tool bar's menu.
 */
public interface ISearchCriterion {

    String getIdentifier();

    boolean matches(String searchString, Object value);
}
