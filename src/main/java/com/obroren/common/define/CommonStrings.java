/*
 * Defines the keys under which the library's shared texts are looked up, as string constants whose
 * values are exactly their own names. A constant goes to ResourceManager.getString, which returns
 * the bundle text, or the key unchanged when the entry is missing. A missing entry therefore shows
 * on screen as the raw key name rather than failing. Mnemonic keys go through getMnemonic, which
 * keeps only the upper-cased first character of the text.
 */
package com.obroren.common.define;

/**
 * <code>CommonStrings</code> holds the keys of the texts that the UI library
 * reads through <code>ResourceManager.getString</code> and <code>getMnemonic</code>;
 * the texts themselves are in the <code>CommonStrings.properties</code> bundle.
 */
public class CommonStrings
{
    /**
     * These are generic button texts, each paired with a _MNEMONIC key; the mnemonic entry must
     * start with the letter, since only its first character is read, so a value of "ok" gives the
     * key code of 'O'.
     */
    public static final String KEY_OK = "KEY_OK";
    /**
     * If this entry is missing, getString returns the key itself and getMnemonic yields 'K', the
     * first letter of KEY_OK_MNEMONIC, as for the other KEY_ mnemonics; an empty entry yields 0,
     * meaning no mnemonic.
     */
    public static final String KEY_OK_MNEMONIC = "KEY_OK_MNEMONIC";
    public static final String KEY_CANCEL = "KEY_CANCEL";
    public static final String KEY_CANCEL_MNEMONIC = "KEY_CANCEL_MNEMONIC";
    public static final String KEY_APPLY = "KEY_APPLY";
    public static final String KEY_APPLY_MNEMONIC = "KEY_APPLY_MNEMONIC";
    public static final String KEY_HELP = "KEY_HELP";
    public static final String KEY_HELP_MNEMONIC = "KEY_HELP_MNEMONIC";
    public static final String KEY_CLOSE = "KEY_CLOSE";
    public static final String KEY_CLOSE_MNEMONIC = "KEY_CLOSE_MNEMONIC";
    /**
     * These are message box titles: ExportTableAction uses KEY_WARNING for its overwrite prompt
     * and KEY_ERROR for its failed-save message.
     */
    public static final String KEY_ERROR = "KEY_ERROR";
    public static final String KEY_WARNING = "KEY_WARNING";
    public static final String KEY_INFORMATION = "KEY_INFORMATION";
    public static final String KEY_SHOW = "KEY_SHOW";
    public static final String KEY_SHOW_MNEMONIC = "KEY_SHOW_MNEMONIC";
    public static final String KEY_HIDE = "KEY_HIDE";
    public static final String KEY_HIDE_MNEMONIC = "KEY_HIDE_MNEMONIC";
    /**
     * Singular and plural forms are separate keys, each with its own bundle entry.
     */
    public static final String KEY_SELECT_ALL = "KEY_SELECT_ALL";
    public static final String KEY_DESELECT_ALL = "KEY_DESELECT_ALL";
    public static final String KEY_ITEM = "KEY_ITEM";
    public static final String KEY_ITEMS = "KEY_ITEMS";
    public static final String KEY_SELECTED_ITEM = "KEY_SELECTED_ITEM";
    public static final String KEY_SELECTED_ITEMS = "KEY_SELECTED_ITEMS";
    public static final String KEY_FIND = "KEY_FIND";
    /**
     * ExportTableAction passes this to its AbstractAction constructor as the action's name, the
     * text of buttons and menu items bound to it.
     */
    public static final String KEY_EXPORT = "KEY_EXPORT";
    public static final String KEY_PROPERTY = "KEY_PROPERTY";
    public static final String KEY_PROPERTIES = "KEY_PROPERTIES";
    public static final String KEY_UNCATEGORIZED = "KEY_UNCATEGORIZED";
    public static final String KEY_ALL_PROPERTIES = "KEY_ALL_PROPERTIES";
    /**
     * The part before the underscore groups keys by dialog or action and keeps them apart from the
     * shared KEY_ texts in the one flat bundle.
     */
    public static final String ExportAction_KEY_EXPORT_DESCRIPTION = "ExportAction_KEY_EXPORT_DESCRIPTION";
    /**
     * ExportTableAction reads this into a static field once, when its class loads, so a later
     * locale change does not alter it.
     */
    public static final String ExportAction_KEY_EXPORT_TITLE = "ExportAction_KEY_EXPORT_TITLE";
    public static final String ExportAction_KEY_FILTER_DESCRIPTION = "ExportAction_KEY_FILTER_DESCRIPTION";
    /**
     * This text is shown when the chosen file already exists; only a Yes answer lets the export
     * overwrite it.
     */
    public static final String ExportAction_KEY_CONFIRM_MESSAGE = "ExportAction_KEY_CONFIRM_MESSAGE";
    /**
     * This text is shown when writing the export file throws an IOException; the export is then
     * dropped.
     */
    public static final String ExportAction_KEY_SAVEFAILED_MESSAGE = "ExportAction_KEY_SAVEFAILED_MESSAGE";
    public static final String BOkCancelDialog_Please_Wait_Text = "BOkCancelDialog_Please_Wait_Text";
    public static final String BErrorDialog_FatalError_LABEL = "BErrorDialog_FatalError_LABEL";
    public static final String BErrorDialog_DetailsOn_LABEL = "BErrorDialog_DetailsOn_LABEL";
    public static final String BErrorDialog_DetailsOff_LABEl = "BErrorDialog_DetailsOff_LABEl";
    public static final String BErrorDialog_Reason_LABEL = "BErrorDialog_Reason_LABEL";
    public static final String BErrorDialog_Action_LABEL = "BErrorDialog_Action_LABEL";
    public static final String BErrorDialog_InternalMessage_LABEL = "BErrorDialog_InternalMessage_LABEL";
    public static final String BErrorDialog_FatalExit_MSG = "BErrorDialog_FatalExit_MSG";
    /**
     * These are tooltips and mnemonics of the column customizer's buttons; as with the KEY_
     * mnemonics, only the first character of each _MNEMONIC entry is used.
     */
    public static final String BColumnCustomizerDialog_KEY_UPBUTTON_TOOLTIP = "BColumnCustomizerDialog_KEY_UPBUTTON_TOOLTIP";
    public static final String BColumnCustomizerDialog_KEY_UPBUTTON_MNEMONIC = "BColumnCustomizerDialog_KEY_UPBUTTON_MNEMONIC";
    public static final String BColumnCustomizerDialog_KEY_DOWNBUTTON_TOOLTIP = "BColumnCustomizerDialog_KEY_DOWNBUTTON_TOOLTIP";
    public static final String BColumnCustomizerDialog_KEY_DOWNBUTTON_MNEMONIC = "BColumnCustomizerDialog_KEY_DOWNBUTTON_MNEMONIC";
    public static final String BColumnCustomizerDialog_KEY_SHOW_BUTTON_TOOLTIP = "BColumnCustomizerDialog_KEY_SHOW_BUTTON_TOOLTIP";
    public static final String BColumnCustomizerDialog_KEY_HIDE_BUTTON_TOOLTIP = "BColumnCustomizerDialog_KEY_HIDE_BUTTON_TOOLTIP";
    public static final String BColumnCustomizerDialog_KEY_SELECTALL_TOOLTIP = "BColumnCustomizerDialog_KEY_SELECTALL_TOOLTIP";
    public static final String BColumnCustomizerDialog_KEY_SELECTALL_MNEMONIC = "BColumnCustomizerDialog_KEY_SELECTALL_MNEMONIC";
    public static final String BColumnCustomizerDialog_KEY_DESELECTALL_TOOLTIP = "BColumnCustomizerDialog_KEY_DESELECTALL_TOOLTIP";
    public static final String BColumnCustomizerDialog_KEY_DESELECTALL_MNEMONIC = "BColumnCustomizerDialog_KEY_DESELECTALL_MNEMONIC";
    public static final String BColumnCustomizerDialog_KEY_RESTORE_DEFAULTS = "BColumnCustomizerDialog_KEY_RESTORE_DEFAULTS";
    public static final String BColumnCustomizerDialog_KEY_RESTORE_DEFAULTS_TOOLTIP = "BColumnCustomizerDialog_KEY_RESTORE_DEFAULTS_TOOLTIP";
    public static final String BColumnCustomizerDialog_KEY_RESTOREDEFAULT_MNEMONIC = "BColumnCustomizerDialog_KEY_RESTOREDEFAULT_MNEMONIC";
    public static final String BColumnCustomizerDialog_KEY_ERROR_TITLE = "BColumnCustomizerDialog_KEY_ERROR_TITLE";
    public static final String BColumnCustomizerDialog_KEY_MIN_COLUMN_ERROR = "BColumnCustomizerDialog_KEY_MIN_COLUMN_ERROR";
    public static final String BColumnCustomizerDialog_KEY_FEATURE_TITLE = "BColumnCustomizerDialog_KEY_FEATURE_TITLE";
    public static final String BColumnCustomizerDialog_KEY_FEATURE_TEXT = "BColumnCustomizerDialog_KEY_FEATURE_TEXT";
    public static final String BColumnCustomizerDialog_KEY_HELP_TITLE = "BColumnCustomizerDialog_KEY_HELP_TITLE";
    public static final String BColumnCustomizerDialog_KEY_HELP_TEXT = "BColumnCustomizerDialog_KEY_HELP_TEXT";
    public static final String BColumnCustomizerDialog_KEY_UNSAVED_WARNING = "BColumnCustomizerDialog_KEY_UNSAVED_WARNING";
    public static final String BColumnCustomizerDialog_KEY_CONFIRMATION = "BColumnCustomizerDialog_KEY_CONFIRMATION";
    /**
     * These are items of a table's context menu; TableMenu_KEY_FILTER also names
     * TableFilterAction.
     */
    public static final String TableMenu_KEY_COPY = "TableMenu_KEY_COPY";
    public static final String TableMenu_KEY_FILTER = "TableMenu_KEY_FILTER";
    public static final String TableMenu_KEY_PRINT = "TableMenu_KEY_PRINT";
    public static final String TableMenu_KEY_SIZE_TO_FIT = "TableMenu_KEY_SIZE_TO_FIT";
    public static final String TableMenu_KEY_SIZE_ALL_TO_FIT = "TableMenu_KEY_SIZE_ALL_TO_FIT";
}
