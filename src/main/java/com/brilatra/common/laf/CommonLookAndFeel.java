package com.brilatra.common.laf;

import com.brilatra.common.laf.senz.SENZLookAndFeel;
import com.brilatra.common.plaf.CheckBoxUI;
import com.brilatra.common.plaf.LineSeparatorUI;
import com.brilatra.common.plaf.RadioButtonUI;
import com.brilatra.common.plaf.ThinBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicPasswordFieldUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTextFieldUI;
import javax.swing.text.JTextComponent;

/**
 * The element manager look and feel.
 */
public class CommonLookAndFeel extends SENZLookAndFeel {

	/**
	 * Return a short string that identifies this look and feel.
	 */
	public String getName() {
		return "Element Manager Look and Feel";
	}

	/**
	 * Return a string that describes this look and feel.
	 */
	public String getDescription() {
		return "The SAN Router Element Manager Look and Feel";
	}

	/**
	 * Return false to indicate that this is not a native look and feel.
	 */
	public boolean isNativeLookAndFeel() {
		return false;
	}

	/**
	 * Return true to indicate that this look and feel is supported by the
	 * currrent platform.
	 */
	public boolean isSupportedLookAndFeel() {
		return true;
	}

	/**
	 * Initialize the uiClassID to ComponentUI class mapping.
	 * 
	 * @see #getDefaults
	 */
	protected void initClassDefaults(UIDefaults table) {
		// The superclass table is filled first, so these entries replace its mappings for the same
		// keys.
		super.initClassDefaults(table);
		table.putDefaults(new Object[] { "LineSeparatorUI",
				LineSeparatorUI.class.getName(), "TextFieldUI",
				MetalTextFieldUI.class.getName(), "PasswordFieldUI",
				BasicPasswordFieldUI.class.getName(), "CheckBoxUI",
				CheckBoxUI.class.getName(), "RadioButtonUI",
				RadioButtonUI.class.getName(), });
	}

	/**
	 * Initialize the defaults table with the borders, margins, colors and
	 * icons used in this look and feel.
	 * 
	 * @param defaults
	 *            the UITable for this look and feel
	 */
	protected void initComponentDefaults(UIDefaults defaults) {
		// Runs first so the "control" and "window" values read below come from the superclass.
		// They are copied now, not looked up later.
		super.initComponentDefaults(defaults);

		// Shared by several text components. The MarginBorder inside textFieldBorder reads the
		// component's margin, adding 2 pixels left and right.
		InsetsUIResource fieldMargin = new InsetsUIResource(0, 2, 0, 2);

		BorderUIResource.CompoundBorderUIResource textFieldBorder = new BorderUIResource.CompoundBorderUIResource(
				new TextFieldBorder(), new BasicBorders.MarginBorder());

		// One instance is shared by Button, ToggleButton and ToolBar.
		BorderUIResource.CompoundBorderUIResource buttonBorder = new BorderUIResource.CompoundBorderUIResource(
				new ButtonBorder(false), new BasicBorders.MarginBorder());

		BorderUIResource.CompoundBorderUIResource rolloverButtonBorder = new BorderUIResource.CompoundBorderUIResource(
				new ButtonBorder(true), new BasicBorders.MarginBorder());

		defaults.putDefaults(new Object[] {

				"Button.rolloverBorder", rolloverButtonBorder, "Button.border",
				buttonBorder, "Button.margin", new InsetsUIResource(2, 8, 2, 8),

				"ToggleButton.select", new ColorUIResource(0xFF, 0xFF, 0xFF),

				"ToggleButton.border", buttonBorder, "ToggleButton.margin",
				new InsetsUIResource(2, 8, 2, 8),

				"ToolBar.border", buttonBorder,

				"ToolTip.background", new ColorUIResource(0xFF, 0xFF, 0xCC),

				"TextField.margin", fieldMargin,

				"TextField.border", textFieldBorder,

				"PasswordField.margin", fieldMargin,

				"PasswordField.border", textFieldBorder,

				"TextArea.margin", fieldMargin,

				"TextPane.margin", fieldMargin,

				"SplitPane.highlight", defaults.get("control"),

				"SplitPane.shadow", defaults.get("control"),

				"SplitPane.darkShadow", defaults.get("control"),

				"SplitPane.dividerSize", new Integer(8),

				"Viewport.background", defaults.get("window"),

				"OptionPane.errorIcon", makeImageIcon(
						"/com/brilatra/common/laf/images/Error32x32.gif"),

				"OptionPane.informationIcon", makeImageIcon(
						"/com/brilatra/common/laf/images/Inform32x32.gif"),

				"OptionPane.questionIcon", makeImageIcon(
						"/com/brilatra/common/laf/images/Question32x32.gif"),

				"OptionPane.warningIcon", makeImageIcon(
						"/com/brilatra/common/laf/images/Warn32x32b.gif"),

				"Tree.expandedIcon", makeImageIcon(
						"/com/brilatra/common/laf/images/treeex.gif"),

				"Tree.collapsedIcon", makeImageIcon(
						"/com/brilatra/common/laf/images/treecol.gif"),

				"MultiLabel.font", getControlTextFont(),

				"MultiLabel.textIconGap", new Integer(4),

				"MultiLabel.textMargin", new InsetsUIResource(0, 0, 0, 0)

		});

	}

	/**
	 * Get the defaults.
	 */
	public UIDefaults getDefaults() {
		return super.getDefaults();
	}

	/**
	 * Create an image icon.
	 * 
	 * @param gifFile
	 *            the gif file
	 */
	private Object makeImageIcon(final String gifFile) {
		// The icon is loaded on first lookup, not when the defaults are built. A missing resource
		// logs to stderr and yields an empty ImageIcon instead of null.
		return new UIDefaults.LazyValue() {
			public Object createValue(UIDefaults table) {
				URL resource = getClass().getResource(gifFile);

				if (resource == null) {
					System.err
							.println("Error - could not load image: " + gifFile);
					return new ImageIcon();
				}

				return new ImageIcon(resource);
			}
		};
	}

	private static void drawFlush3DBorder(Graphics g, int x, int y, int w, int h) {
		// Draw relative to the border origin, then undo the translation so the caller's Graphics
		// is left unchanged.
		g.translate(x, y);
		g.setColor(MetalLookAndFeel.getControlDarkShadow());
		// The dark rectangle at 0,0 and the highlight one at 1,1 are both w-2 by h-2, giving a
		// groove. With w=10 the dark edges sit at x 0 and 8 and the light ones at 1 and 9.
		g.drawRect(0, 0, w - 2, h - 2);
		g.setColor(MetalLookAndFeel.getControlHighlight());
		g.drawRect(1, 1, w - 2, h - 2);
		g.setColor(MetalLookAndFeel.getControl());
		// Recolors the two corners where the dark and light rectangles cross, so they blend with
		// the control color.
		g.drawLine(0, h - 1, 1, h - 2);
		g.drawLine(w - 1, 0, w - 2, 1);
		g.translate(-x, -y);
	}

	private static void drawDisabledBorder(Graphics g, int x, int y, int w, int h) {
		g.translate(x, y);
		g.setColor(MetalLookAndFeel.getControlShadow());
		// A w-1 by h-1 rectangle covers exactly w by h pixels.
		g.drawRect(0, 0, w - 1, h - 1);
		g.translate(-x, -y);
	}

	/**
	 * A border which is raised normally and lowered when the mouse is pressed
	 * or when the button is selected.
	 */
	private static class ButtonBorder implements Border, UIResource {

		/**
		 * Shared by every ButtonBorder, so these are created once for the class.
		 */
		private final static Border raisedBorder = new UIResourceThinBorder(ThinBorder.RAISED);
		private final static Border raisedDefaultBorder = new BorderUIResource.CompoundBorderUIResource(
				new BorderUIResource.LineBorderUIResource(Color.gray),
				raisedBorder);
		private final static Border loweredBorder = new UIResourceThinBorder(ThinBorder.LOWERED);

		private boolean isRollover;

		private final static Insets insets = new Insets(2, 2, 2, 2);

		public ButtonBorder(boolean isRollover) {
			this.isRollover = isRollover;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int w,
				int h) {
			if (c instanceof AbstractButton) {
				AbstractButton b = (AbstractButton) c;
				ButtonModel model = b.getModel();
				// Selected or pressed always wins and draws lowered. In rollover mode nothing at
				// all is painted until the mouse is over the button.
				if (model.isSelected() || model.isPressed()) {
					loweredBorder.paintBorder(c, g, x, y, w, h);
				} else if (!isRollover || model.isRollover()) {
					if (b instanceof JButton && ((JButton) b).isDefaultButton()) {
						raisedDefaultBorder.paintBorder(c, g, x, y, w, h);
					} else {
						raisedBorder.paintBorder(c, g, x, y, w, h);
					}
				}
			}
		}

		public Insets getBorderInsets(Component c) {
			return insets;
		}

		public boolean isBorderOpaque() {
			// Opacity is reported from the raised border even when the lowered border, or nothing,
			// is painted.
			return raisedBorder.isBorderOpaque();
		}

	}

	/**
	 * Draw a border around text fields. Use a flush3d border for editable
	 * text fields, the plain thin border for non-editable text fields and a
	 * 1 pixel wide plain border for disabled ones.
	 */
	private static class TextFieldBorder extends ThinBorder implements
			UIResource {

		private final static Insets insets = new Insets(2, 2, 2, 2);

		public void paintBorder(Component c, Graphics g, int x, int y, int w,
				int h) {
			// Components that are not text components have no editable state, so enabled ones
			// always get the flush 3D look.
			if (!(c instanceof JTextComponent)) {
				if (c.isEnabled()) {
					drawFlush3DBorder(g, x, y, w, h);
				} else {
					drawDisabledBorder(g, x, y, w, h);
				}
				return;
			}
			if (c.isEnabled()) {
				if (((JTextComponent) c).isEditable()) {
					drawFlush3DBorder(g, x, y, w, h);
				} else {
					super.paintBorder(c, g, x, y, w, h);
				}
			} else {
				drawDisabledBorder(g, x, y, w, h);
			}
		}

		public Insets getBorderInsets(Component c) {
			// Disabled components take ThinBorder's insets instead of the fixed 2-pixel ones.
			if (c.isEnabled()) {
				return insets;
			}
			return super.getBorderInsets(c);
		}

	}

	/**
	 * A ThinBorder that is also a UIResource.
	 */
	private static class UIResourceThinBorder extends ThinBorder implements
			UIResource {

		public UIResourceThinBorder(int type) {
			super(type);
		}

	}

}
