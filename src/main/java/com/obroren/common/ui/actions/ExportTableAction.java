/*
 * Turns a BSortedTable into a delimited text file. actionPerformed asks for a target and confirms
 * any overwrite. It then builds the whole text in memory, from the header and from each row
 * through getRowText, and writes it in one call as UTF-8. The separator field is read on each
 * export, so setSeperator affects the next run.
 */
package com.obroren.common.ui.actions;

import com.obroren.common.define.CommonStrings;
import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.components.BTableCellI;
import com.obroren.common.ui.table.BSortedTable;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * <code>ExportTableAction</code> writes the rows of a table, as the table
 * shows them, to a file the user chooses: a line with the column names, then
 * one line per row, the cells separated by the separator (a comma unless
 * set otherwise).
 */
public class ExportTableAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * These texts are read once when the class loads and follow the bundle's locale at that
     * moment.
     */
    private static final String TITLE = ResourceManager.getString(CommonStrings.ExportAction_KEY_EXPORT_TITLE);
    private static final String FILE_OVERWRITE_WARNING = ResourceManager
            .getString(CommonStrings.ExportAction_KEY_CONFIRM_MESSAGE);
    private static final String FILE_NOT_SAVED = ResourceManager
            .getString(CommonStrings.ExportAction_KEY_SAVEFAILED_MESSAGE);

    private BSortedTable table;

    private String seperator = ",";

    public ExportTableAction(BSortedTable table) {
        super(ResourceManager.getString(CommonStrings.KEY_EXPORT));
        this.table = table;
    }

    public void setSeperator(String seperator) {
        this.seperator = seperator;
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(TITLE);
        // Cancel, or closing the dialog, ends the action without writing anything.
        if (chooser.showSaveDialog(table) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // Only a new file or an explicit Yes proceeds; No or closing the prompt returns and leaves
        // the existing file untouched.
        if (file.exists() && JOptionPane.showConfirmDialog(table, FILE_OVERWRITE_WARNING,
                ResourceManager.getString(CommonStrings.KEY_WARNING), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int col = 0; col < table.getColumnCount(); col++) {
            // The separator goes before every column but the first, so columns A, B and C give
            // "A,B,C" with no trailing separator.
            text.append(col > 0 ? seperator : "").append(table.getColumnName(col));
        }
        text.append(System.lineSeparator());
        for (int row = 0; row < table.getRowCount(); row++) {
            text.append(getRowText(table, row, seperator)).append(System.lineSeparator());
        }
        try {
            // Files.write creates the file or truncates an existing one, so an approved overwrite
            // replaces the old content entirely.
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            // On failure the user sees a message, the built text is discarded and the exception
            // goes no further.
            JOptionPane.showMessageDialog(table, FILE_NOT_SAVED, ResourceManager.getString(CommonStrings.KEY_ERROR),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns the text of the visible cells of the view row, in view order,
     * separated by the separator.
     */
    public static String getRowText(BSortedTable table, int row, String separator) {
        StringBuilder text = new StringBuilder();
        for (int col = 0; col < table.getColumnCount(); col++) {
            Object value = table.getValueAt(row, col);
            text.append(col > 0 ? separator : "");
            // Cells that are BTableCellI supply their own text; any other value goes through the
            // table's convertValueToText with its row and column.
            text.append(value instanceof BTableCellI ? ((BTableCellI) value).getText()
                    : table.convertValueToText(value, row, col));
        }
        return text.toString();
    }
}
