/*
 * Exports the properties shown in a property panel to a text file, one name and value per line,
 * separated by a tab. The action's label is refreshed from the panel's current selection by
 * setName. When triggered, it opens a save dialog. The dialog's approveSelection forces the
 * extension, asks before overwriting and then calls writeContent. writeContent chooses what to
 * write from the panel's mode and the action's scope, and sends each block through a PrintStream
 * kept in a field, which the dialog closes afterwards.
 */
package com.obroren.common.ui.property.actions;

import com.obroren.common.define.CommonStrings;
import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.property.BPropertyPanel;
import com.obroren.common.ui.property.Property;
import com.obroren.common.ui.property.PropertyModel;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class PropertyExportAction extends AbstractAction { 

	//  Constants
	private static final String TAB_SEPERATOR		= "\t";
	private static final String PERIOD_SEPERATOR	= ".";
	/**
	 * Ends each name and value line and each category header with the platform's line separator.
	 */
	private static final String LINE_SEPARATOR		=  System.getProperty("line.separator");
	private static final String DESCRIPTION			=  ResourceManager.getString (CommonStrings.ExportAction_KEY_EXPORT_DESCRIPTION);
	private static final String DETAILED_DESCRIPTION= ResourceManager.getString (CommonStrings.ExportAction_KEY_EXPORT_DESCRIPTION);
	private static final String TITLE				= ResourceManager.getString (CommonStrings.ExportAction_KEY_EXPORT_TITLE);
	private static final String FILTER_DESCRIPTION  = ResourceManager.getString (CommonStrings.ExportAction_KEY_FILTER_DESCRIPTION);
	private static final String FILE_OVERWRITE_WARNING = ResourceManager.getString (CommonStrings.ExportAction_KEY_CONFIRM_MESSAGE);
	private static final String FILE_NOT_SAVED		= ResourceManager.getString (CommonStrings.ExportAction_KEY_SAVEFAILED_MESSAGE);
	private static final String WARNING_MESSAGE		= ResourceManager.getString (CommonStrings.KEY_WARNING);
	private static final String ERROR_MESSAGE		= ResourceManager.getString (CommonStrings.KEY_ERROR);
	private static final String FILE_EXTENSION		= "txt";

	
	//  Fields
	private PropertyModel		model;
	private BPropertyPanel		parent;
	/**
	 * Copied from the panel once, at construction.
	 */
	private int                 mode;
	/**
	 * Chooses the text in setName and which properties writeContent exports: 1 is the selected
	 * property, 2 is the selected property's category, 3 is all properties; writeContent sends any
	 * other value to its all-properties branch.
	 */
	private int                 scope;
	private String				seperator;
	/**
	 * Opened by each writeContent call and closed by the dialog's finally block, so it stays valid
	 * only during a single export.
	 */
	private PrintStream printStream;
	
	//  Methods
	public PropertyExportAction(BPropertyPanel parent, int scope) {
		putValue(Action.NAME, 				ResourceManager.getString (CommonStrings.KEY_EXPORT));
		putValue(Action.SHORT_DESCRIPTION, 	DESCRIPTION);
		putValue(Action.LONG_DESCRIPTION, 	DETAILED_DESCRIPTION);
		this.seperator = TAB_SEPERATOR;
		this.parent 	= parent;
		// The model and mode are read once here, so this action keeps using the values the panel
		// had when the action was built.
		this.model 		= parent.getModel();
		this.mode 		= parent.getMode();
		this.scope 		= scope;

	}

	/**
	 * Rebuilds the action's label from the current selection, so it must be called before the
	 * label is shown, for example "Export "Port" Property" for scope 1.
	 */
	public void setName() {
		StringBuilder name 		= new StringBuilder(ResourceManager.getString (CommonStrings.KEY_EXPORT));
		Property selectedProperty = parent.getSelectedProperty();
		String label 			= (selectedProperty != null)? selectedProperty.getName()        : null;
		String description 		= (selectedProperty != null)? selectedProperty.getDescription() : null;
		String category 		= (selectedProperty != null)? selectedProperty.getCategory()    : null;

		if (scope == 1) {
			// Falls back to the property's name when it has no description; if both are null, the
			// label stays as the bare export text.
			description  		= ((description != null) ? description : label);
			
			if(description != null) {
			name.append(" \"" + description + "\" ").append(ResourceManager.getString(CommonStrings.KEY_PROPERTY));
			}
		}
		else if ((scope == 2) && 
				(category != null)) {
			if(!category.equals("")) {
				name.append(" " + category + " ").append(ResourceManager.getString(CommonStrings.KEY_PROPERTIES));
			} else {
				// A property with an empty category is labelled with the uncategorized text
				// instead of a blank.
				name.append(" " + ResourceManager.getString(CommonStrings.KEY_UNCATEGORIZED) + " ").append(ResourceManager.getString(CommonStrings.KEY_PROPERTIES));
			}
		}
		else if (scope == 3) {

			name.append(" " + ResourceManager.getString(CommonStrings.KEY_ALL_PROPERTIES));
		}

		putValue(Action.NAME, name.toString());
		name = null;
	}



	public void actionPerformed(ActionEvent arg) {
		doSave();
	}

	/**
	 * The dialog's return value is ignored because all writing happens inside
	 * SaveTableFileChooser.approveSelection.
	 */
	private void doSave() {
		SaveTableFileChooser fc = new SaveTableFileChooser();
		fc.setDialogType(SaveTableFileChooser.SAVE_DIALOG);

	   	fc.setDialogTitle (TITLE);
		fc.setFileSelectionMode (JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled (false);
		fc.addChoosableFileFilter(new CustomFileFilter());
		fc.showSaveDialog(parent);
	}

	private void writeContent (File file) throws IOException {

		// Autoflush is on, and writeDataToStream also flushes after each block.
		printStream = new PrintStream(new FileOutputStream(file), true);
		StringBuilder data = new StringBuilder();

		Property selectedProperty = parent.getSelectedProperty();

		switch (mode) {
		// Mode 1 writes category header lines above the name and value lines; mode 2 writes only a
		// flat name and value list.
		case 1: {
			switch (scope) {

			case 1: {
				if (selectedProperty != null) {
					data.append (selectedProperty.getCategory()).append (LINE_SEPARATOR);	
					data.append (selectedProperty.getName ()).append (seperator);
					data.append (selectedProperty.getValue ()).append (LINE_SEPARATOR);	
					writeDataToStream(data.toString());
				}
				break;
			}
			case 2: {
				
				if (selectedProperty != null) {
					String currentcategory = selectedProperty.getCategory();
					List<Property> catList = model.getPropertiesByCategory(currentcategory);
					// An empty category gets no header line, so its properties appear directly
					// under the previous block.
					if(!currentcategory.equals("")) {
						data.append(currentcategory).append (LINE_SEPARATOR);
					}
					for (Property p : catList) {
						data.append (p.getName ()).append (seperator);
						data.append (p.getValue ()).append (LINE_SEPARATOR);
					}
					writeDataToStream(data.toString());											
				}
				break;
			}
			default: {  /* all properties */

				// The TreeSet sorts categories alphabetically, so an empty category comes first
				// and is written without a header.
				Set <String> sortedCategories = new TreeSet <String> (model.getCategories());
				
				Iterator it = sortedCategories.iterator();
				while(it.hasNext()) {
					StringBuilder catData = new StringBuilder();
					String currentCategory = (String)it.next() ;
					List<Property> catPropList = model.getPropertiesByCategory(currentCategory);
					if(!currentCategory.equals("")) {
						catData.append (currentCategory).append (LINE_SEPARATOR);
					}
					for (Property catNext : catPropList) {
						catData.append (catNext.getName ()).append (seperator);
						catData.append (catNext.getValue ()).append (LINE_SEPARATOR);
					}
					// Each category is written as its own block, and println adds one more
					// separator, so blocks are split by a blank line: category "Net" with port=80
					// gives "Net", "port\t80" and then an empty line.
					writeDataToStream(catData.toString());	
					catData = null;
				}

				break;
			}
			}
			break;
		}
		case 2: {
			switch (scope) {
			case 1: {

				if (selectedProperty != null) {
					data.append (selectedProperty.getName ()).append (seperator);
					data.append (selectedProperty.getValue ()).append (LINE_SEPARATOR);	
				}
				writeDataToStream(data.toString());							
				break;
			}
			default: {   /* all properties */

				List<Property> list = model.getAllProperties();
				for(Property prop : list) {
					data.append (prop.getName ()).append (seperator);
					data.append (prop.getValue ()).append (LINE_SEPARATOR);	
				}

				writeDataToStream(data.toString());	
				data = null;
				break;
			}
			}
			break;
		}
		default: {
			/* other modes are not exported */
			break;
		}
		}		
		// PrintStream keeps write failures to itself; report them
		if (printStream.checkError())
			throw new IOException(FILE_NOT_SAVED);
	}

	
	/* Write the data to streasm to export to file */
	private synchronized void writeDataToStream(String data) {
		// println appends a line separator after data that already ends with one, which leaves a
		// trailing blank line after each block.
		printStream.println(data);
		printStream.flush();
	}

	/* Get the file extension for export file */
	public static  String getExtension(File f) {
		// Returns the lower-cased text after the last dot, for example "Report.TXT" gives "txt"; a
		// leading dot (".txt") or a trailing dot ("a.") gives "".
		String ext = "";
		String s 	= f.getName();
		int i 		= s.lastIndexOf('.');

		if (i > 0 &&  i < s.length() - 1) {
			ext = s.substring(i+1).toLowerCase();
		}
		return ext;
	}


	class CustomFileFilter extends FileFilter {

		public boolean accept(File f) {
			// Directories are always accepted, so the user can browse into folders.
			if(f.isDirectory()) {
				return true;
			}

			String extension = getExtension(f);
			if(extension != null) {
				if(extension.equals(FILE_EXTENSION)){
					return true;
				} else {
					return false;
				}
			}

			return false;

		}

		public String getDescription(){
			return FILTER_DESCRIPTION;
		}
	}

	/* File Chooser Class to identify Cancel option and override approve method
	 * For checking if file exists or not
	 */
	class SaveTableFileChooser extends JFileChooser {
		public void approveSelection() {
			// Replaces JFileChooser's default approval: the dialog closes only once the file has
			// been written.
			String fileName = getSelectedFile().getAbsolutePath();
			fileName = getFileNameWithForcedExtension(fileName, FILE_EXTENSION);
			File file = new File(fileName);
			int storeOption;
			if (file.exists()) {
				storeOption = JOptionPane.showConfirmDialog(this,
						FILE_OVERWRITE_WARNING,
						WARNING_MESSAGE,
						JOptionPane.YES_NO_OPTION);
				if (storeOption != JOptionPane.YES_OPTION) {
					// Returning without calling super keeps the dialog open, so the user can pick
					// another name.
					return;
				}
			} 
			try {
				writeContent(file);
			} catch(IOException e) {
				JOptionPane.showMessageDialog(this,
						FILE_NOT_SAVED,
						ERROR_MESSAGE, JOptionPane.ERROR_MESSAGE);
				// After a failed write, the dialog also stays open.
				return;
			} finally {
				// the stream is not created when the file cannot be opened
				if (printStream != null) {
					printStream.close();
				}
			}


			super.approveSelection();
		}
	}
	
	/**
	 * Appends the extension unless the name already contains it: "report" becomes "report.txt",
	 * "report.csv" becomes "report.csv.txt", and "report.txt" is unchanged.
	 */
	public static String getFileNameWithForcedExtension(String fileName,String ext){		
		String name = new File(fileName).getName();
		if(name.indexOf('.') == -1) {
			fileName = fileName + PERIOD_SEPERATOR + ext;
		} else if(name.indexOf(PERIOD_SEPERATOR+ext) == -1) {
			fileName = fileName + PERIOD_SEPERATOR + ext;
		}
		return fileName;
	}

}
