/*
 * Shows an error or notice dialog built on BOkCancelDialog, with a severity icon, a bold caption,
 * an external message, an optional reason and action, and an internal message hidden behind a
 * toggle button. The constructor runs initialize(), which must create the components through the
 * createMainPanel and createButtonPanel overrides, because the setters called next dereference
 * those components. Each setter stores its value and updates the matching component, hiding it
 * when the value is null. Severity, from 0 to 3, indexes both ERROR_NAMES and the shared
 * ERROR_IMAGES icon array, which is filled once per class. Pressing the details button toggles the
 * internal message panel and repacks the dialog.
 */
package com.obroren.common.ui.dialog;

import com.obroren.common.define.CommonStrings;
import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.components.BButton;
import com.obroren.common.ui.panel.BPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class BErrorDialog extends BOkCancelDialog implements ActionListener 
	{
	private static final long   serialVersionUID = 1L;
	
    /**
     * Severity levels; each value is also an index into ERROR_NAMES and ERROR_IMAGES, so their
     * order must match.
     */
    public static final int     INFO_LEVEL  = 0;
    public static final int     WARN_LEVEL  = 1;
	public static final int	    CRITICAL_LEVEL = 2;
	public static final int     FATAL_LEVEL	= 3;

	public static final String FATAL = ResourceManager.getString(CommonStrings.BErrorDialog_FatalError_LABEL);
	public static final String CRITICAL = ResourceManager.getString(CommonStrings.KEY_ERROR);
	public static final String WARN = ResourceManager.getString(CommonStrings.KEY_WARNING);
	public static final String INFO = ResourceManager.getString(CommonStrings.KEY_INFORMATION);
	
	public static final String[] ERROR_NAMES = new String[] {INFO, WARN, CRITICAL, FATAL };
	
	/**
	 * Static and filled lazily by the first instance; later dialogs reuse the same icons.
	 */
	public static Icon[] ERROR_IMAGES  = null;
									
    private static final String DEFAULT_TITLE = "Error";
    public static final String DetailsOn_LABEL = ResourceManager.getString(CommonStrings.BErrorDialog_DetailsOn_LABEL);
    public static final String DetailsOff_LABEL = ResourceManager.getString(CommonStrings.BErrorDialog_DetailsOff_LABEl);
    public static final String Reason_LABEL = ResourceManager.getString(CommonStrings.BErrorDialog_Reason_LABEL);
    public static final String Action_LABEL = ResourceManager.getString(CommonStrings.BErrorDialog_Action_LABEL);
    public static final String InternalMessage_LABEL = ResourceManager.getString(CommonStrings.BErrorDialog_InternalMessage_LABEL);
	public static final String FatalDefault_MSG = ResourceManager.getString(CommonStrings.BErrorDialog_FatalExit_MSG);    
	public static final Dimension InternalMessage_DefaultView_SIZE = new Dimension(300,100);

	public static final Font Caption_FONT;
	public static final Font Message_FONT;
	static {
		Font currentFont = UIManager.getFont("Label.font");
		Caption_FONT 		= new Font(currentFont.getFamily(), Font.BOLD, currentFont.getSize() + 1);
		Message_FONT 		= new Font(currentFont.getFamily(), currentFont.getStyle(), currentFont.getSize());
	}
	
    private DetailsButton   detailsButton;
    private BPanel        buttonPanel;
    private MessageArea		extMsgLabel;
    private MessageArea		reasonLabel;
    private MessageArea 	intMsgArea;

    private BPanel intMsgPanel;
    private JLabel			imageLabel;
    private JLabel			captionLabel;
    private MessageArea     actionLabel;

    private boolean			optionOn = false;

    private String			externalMessage;
    private String			internalMessage;
    private String			reason;	
    private String			action;
    private String			errCaption;

    private int severity = -1;
    
    
    public BErrorDialog(Window owner, String dialogCaption, String extMessage, String intMessage, 
    		String reason, String action, int level, boolean optionOn, boolean modalpar)
    {
    	// A null caption falls back to DEFAULT_TITLE.
    	super(owner, modalpar, dialogCaption != null ? dialogCaption : DEFAULT_TITLE, false);
    	try
    	{
        	initialize();
        	initializeImages();
        	setExternalMessage(extMessage);
        	setInternalMessage(intMessage);
        	setReason(reason);
        	setAction(action);
        	setSeverity(level);
        	setOptionOn(optionOn);
    	}
        catch (Exception ex )
        {    
        		ex.printStackTrace();
        		throw new HeadlessException(ex.getMessage());
        }
    }
    
    public String getExternalMessage()
	{
		return externalMessage;
	}
    public void setExternalMessage(String extDescr)
	{
		this.externalMessage = extDescr;
		extMsgLabel.setText(extDescr);
	}
	
    public String getInternalMessage()
	{
		return internalMessage;
	}
    /**
     * The details button is shown only when there is an internal message, and the text is prefixed
     * by its own label line.
     */
    public void setInternalMessage(String intMessage)
	{
		this.internalMessage = intMessage;
		detailsButton.setVisible(intMessage != null);
		if (intMessage != null) 
			intMsgArea.setContent(InternalMessage_LABEL + ":", intMessage);
		else 
			intMsgArea.setText(intMessage);
		
		// Preferred height is always 100; width is at least 300, or the panel's current width when
		// wider.
		Dimension d = new Dimension(InternalMessage_DefaultView_SIZE);
		Dimension d2 = intMsgPanel. getSize();
		if (d2.width > d.width) d.width = d2.width;
		intMsgPanel.setPreferredSize(d);
		// Follows the button state, so panels already expanded stay expanded when the message
		// changes.
		intMsgPanel.setVisible(detailsButton.isOnStatus());
	}
	
    public int getSeverity()
	{
		return severity;
	}
	
    /**
     * Rejects values outside 0..3 before they are used as array indexes.
     */
    public void setSeverity(int _level)
	{
    	if (_level <0 || _level > FATAL_LEVEL)
    		throw new IllegalArgumentException("Invalid severity level: " + _level);
		this.severity = _level;
		imageLabel.setIcon(getErrorImage());
    	// E.g. WARN_LEVEL with caption "Disk" shows the WARN name, then ": Disk".
    	if (this.errCaption != null)
    		this.captionLabel.setText(getDefaultCaption() + ": " + errCaption);
    	else
    		this.captionLabel.setText(getDefaultCaption());
	}
	
    public String getReason()
	{
		return reason;
	}
    /**
     * Hidden when null; otherwise shown as "<Reason_LABEL>: <reason>".
     */
    public void setReason(String reason)
	{
		this.reason = reason;
		this.reasonLabel.setVisible(reason != null);
		if (reason != null)
			this.reasonLabel.setText(Reason_LABEL + ": " + reason);
		else
			this.reasonLabel.setText(reason);
	}
	
    public String getAction()
	{
		return action;
	}
    public void setAction(String action)
	{
		this.action = action;
		this.actionLabel.setVisible(action != null);
		if (action != null)
			this.actionLabel.setText(Action_LABEL + ": " + action);
		else
			this.actionLabel.setText(action);
	}

    public String getErrorCaption()
	{
		return this.errCaption;
	}
    
        public void setErrorCaption(String _caption)
	{
		this.errCaption = _caption;
    	if (_caption != null)
    		this.captionLabel.setText(getDefaultCaption() + ": " + errCaption);
    	else
    		this.captionLabel.setText(getDefaultCaption());
	}
	
    public boolean isOptionOn()
	{
		return optionOn;
	}
	
    /**
     * Passes the flag to setCancelButtonVisible, so false leaves only the other buttons.
     */
    public void setOptionOn(boolean optionOn)
	{
		this.optionOn = optionOn;
		setCancelButtonVisible(optionOn);
	}
	
	/**
	 * Returns the empty string until a severity has been set, since severity starts at -1.
	 */
	public String getDefaultCaption()
	{
		if (severity >= 0)
			return ERROR_NAMES[severity];
		return "";	
    }

	public void actionPerformed(ActionEvent e) {
		// The superclass handles its own buttons first; only the details button is handled here.
		super.actionPerformed(e);
		if (e.getSource() == detailsButton)
			detailsPressed();
	}

    protected void detailsPressed()
    {
        detailsButton.initiateStatus(!detailsButton.isOnStatus());
        intMsgPanel.setVisible(detailsButton.isOnStatus());
        // pack() resizes the dialog to fit the panel that was just shown or hidden.
        pack();
        validate();
    }
        
    protected BPanel createButtonPanel()
    {
    	buttonPanel = super.createButtonPanel();
    	// Arguments map to (onName, offName): the button reads DetailsOff_LABEL while the panel is
    	// shown and DetailsOn_LABEL while it is hidden.
    	detailsButton = new DetailsButton(DetailsOff_LABEL, DetailsOn_LABEL);
    	detailsButton.addActionListener(this);
	    buttonPanel.add(detailsButton);
	    return buttonPanel;
    }
	
    protected BPanel createMainPanel()
    {
    	// Builds a grid with the icon in column 0 and caption, external message, reason and action
    	// in rows 0 to 3 of column 1, followed by the internal message panel in row 4.
    	imageLabel = new JLabel("", JLabel.RIGHT);
    	imageLabel.setVerticalAlignment(JLabel.CENTER);
    	imageLabel.setBorder(new EmptyBorder(0, 5, 5, 5));
    	
    	captionLabel = new JLabel("", JLabel.LEFT);
    	captionLabel.setFont(Caption_FONT);
    	
    	extMsgLabel = new MessageLabel();
    	extMsgLabel.setFont(Message_FONT);
    	
    	reasonLabel = new MessageLabel();
    	reasonLabel.setFont(Message_FONT);    	
    	
    	actionLabel = new MessageLabel();
    	actionLabel.setFont(Message_FONT);    	
    	
    	intMsgArea = new MessageArea();
    	// Matches the label's background so the scrolling area blends with the message labels.
    	intMsgArea.setBackground(extMsgLabel.getBackground());
    	intMsgArea.setStyleFont(Message_FONT);
    	intMsgArea.setStyleBackground(extMsgLabel.getBackground());
    	
    	intMsgPanel = new BPanel(new BorderLayout());
    	JScrollPane scrollPane = new JScrollPane(intMsgArea);
    	intMsgPanel.add(scrollPane, BorderLayout.CENTER);
    	intMsgPanel.setPreferredSize(InternalMessage_DefaultView_SIZE);
    	
    	
    	
    	BPanel mainPanel = new BPanel(new GridBagLayout());
    	mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    	GridBagConstraints mainConstraints = new GridBagConstraints();
    	mainConstraints.fill = GridBagConstraints.NONE;
    	mainConstraints.gridwidth=GridBagConstraints.REMAINDER;
    	mainConstraints.anchor = GridBagConstraints.EAST;
    	mainConstraints.gridx = 0;
    	mainConstraints.gridy = 0;
    	mainConstraints.weightx = 0;
    	mainConstraints.weighty = 0;
    	mainConstraints.gridwidth = 1;
    	mainConstraints.gridheight = 1;
    	mainConstraints.insets = new Insets(3, 0, 3, 0);
    	mainPanel.add(imageLabel, mainConstraints);
    	mainConstraints.gridx++;
    	mainConstraints.weightx = 1;
    	mainConstraints.weighty = 0.5;
    	mainConstraints.gridwidth = 6;
    	mainConstraints.insets = new Insets(3, 3, 3, 3);
    	mainConstraints.anchor = GridBagConstraints.WEST;
    	mainPanel.add(captionLabel, mainConstraints);
    	mainConstraints.gridy++;
    	// From here on, the text rows stretch both ways; the icon and caption keep their natural
    	// size.
    	mainConstraints.fill = GridBagConstraints.BOTH;
    	mainPanel.add(extMsgLabel, mainConstraints);
    	mainConstraints.gridy++;
    	mainPanel.add(reasonLabel, mainConstraints);
    	mainConstraints.gridy++;
    	mainPanel.add(actionLabel, mainConstraints);
    	mainConstraints.gridy++;
    	mainConstraints.gridwidth=2;
    	mainPanel.add(intMsgPanel, mainConstraints);
    	
    	return mainPanel;
    }
    /**
     * Returns early after the first call, so icon changes in the look and feel do not affect later
     * dialogs.
     */
    private void initializeImages() 
    {
    	if (ERROR_IMAGES != null) return;
        ERROR_IMAGES = new Icon[ERROR_NAMES.length];
        ERROR_IMAGES[CRITICAL_LEVEL] = UIManager.getIcon("OptionPane.errorIcon");
        ERROR_IMAGES[WARN_LEVEL] = UIManager.getIcon("OptionPane.warningIcon");
        ERROR_IMAGES[INFO_LEVEL] = UIManager.getIcon("OptionPane.informationIcon");
        ERROR_IMAGES[INFO_LEVEL].getIconHeight();
        ERROR_IMAGES[INFO_LEVEL].getIconWidth();
         // Loaded from a resource path relative to the ResourceManager class.
         ERROR_IMAGES[FATAL_LEVEL] = new ImageIcon(ResourceManager.class.getResource("images/fatal_16.gif"));  
    }
    
	/**
	 * Returns null while severity is still -1.
	 */
	public Icon getErrorImage()
	{
	   if (severity >= 0)
		    return ERROR_IMAGES[severity];
		return null;
	}
	public static void main(String argv[])
	{
		try
		{
			BErrorDialog dialog = new BErrorDialog(new JFrame(), "title", "ext msg", "int msg", "reason", "action", BErrorDialog.FATAL_LEVEL, true, true);
			dialog.setSize(new Dimension(200,200));
			dialog.setVisible(true);
		}
		catch (Exception ex){ex.printStackTrace();}
	}
	
    /**
     * Toggle button whose text follows onStatus; it starts off.
     */
    static class  DetailsButton extends BButton
    {
	   private static final long serialVersionUID = 1L;
	   private boolean onStatus = false;
	   public String onName, offName; 
	   public Runnable onAction, offAction;
	   
	   public DetailsButton(String onName, String offName)
	   {
	   	   setOffName(offName);
	   	   setOnName(onName);
		   initiateStatus(false);   
	   }
	   
	   public void initiateStatus(boolean status)
	   {
	   	   onStatus = status;
	   	   setText(status ? onName : offName);
	   }
	   public boolean isOnStatus(){return onStatus;}
	   public String getOffName()
	   {
		   return offName;
	   }
	   public void setOffName(String offName)
	   {
		   this.offName = offName;
	   }
	   public String getOnName()
	   {
		   return onName;
	   }
	   public void setOnName(String onName)
	   {
		   this.onName = onName;
	   }
    }
	
	/**
	 * Read-only text pane with its own styled document and two paragraph styles, a label indented
	 * by 10 and a message with no indent.
	 */
	static class MessageArea extends JTextPane
	{
		StyleContext styles = new StyleContext();
		DefaultStyledDocument doc = new DefaultStyledDocument(styles);
		Style labelStyle;
		Style msgStyle;
		Font font;
		
		public MessageArea()
		{
			// Field initializers have already run here, so styles and doc exist when initStyles is
			// called, including the MessageLabel override.
			super();
			initStyles();
			setDocument(doc);
		}
		public void initStyles()
		{
			labelStyle = styles.addStyle(null, null);
			msgStyle = styles.addStyle(null, null);
			StyleConstants.setLeftIndent(labelStyle, 10);
			StyleConstants.setLeftIndent(msgStyle, 0);
			setEditable(false);
		}
		public void setStyleBackground(Color bgColor)
		{
			if (bgColor != null)
			{
				StyleConstants.setBackground(labelStyle, bgColor);
				StyleConstants.setBackground(msgStyle, bgColor);
			}
		}
		public void setStyleFont(Font font)
		{
			if (font != null)
			{
				StyleConstants.setFontFamily(labelStyle, font.getFamily());
				StyleConstants.setFontSize(labelStyle, font.getSize());
				// Bold is set only when the font style is exactly BOLD, so a bold italic font is
				// not bolded.
				StyleConstants.setBold(labelStyle, font.getStyle() == Font.BOLD);
				StyleConstants.setFontFamily(msgStyle, font.getFamily());
				StyleConstants.setFontSize(msgStyle, font.getSize());
				StyleConstants.setBold(msgStyle, font.getStyle() == Font.BOLD);
			}
		}
		/**
		 * Clears the pane, then writes an optional label line and the message, setting the logical
		 * style before each insert so the text, inserted with null attributes, takes that
		 * paragraph style.
		 */
		public void setContent(String label, String str)
		{
			setText("");
			try {
				if (label != null) 
				{
					doc.setLogicalStyle(doc.getLength()-1, labelStyle);
					doc.insertString(doc.getLength(), label + "\n", null);
				}
				doc.setLogicalStyle(doc.getLength()-1, msgStyle);
				doc.insertString(doc.getLength(), str, null);
			} catch (BadLocationException e) 
			{
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Same as MessageArea but styled like a label, using the look and feel's label background and
	 * Message_FONT.
	 */
	static class MessageLabel extends MessageArea
	{
		public void initStyles()
		{
			labelStyle = styles.addStyle(null, null);
			msgStyle = styles.addStyle(null, null);
			StyleConstants.setLeftIndent(labelStyle, 10);
			StyleConstants.setLeftIndent(msgStyle, 0);
			setEditable(false);
			super.setBackground(javax.swing.UIManager.getColor("Label.background"));
			setStyleFont(Message_FONT);
			setStyleBackground(javax.swing.UIManager.getColor("Label.background"));
		}
	}
}
