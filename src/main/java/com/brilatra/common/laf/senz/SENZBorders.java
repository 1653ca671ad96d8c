package com.brilatra.common.laf.senz;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;

public class SENZBorders {

	/**
	 * A border which is raised normally and lowered when the mouse is pressed
	 * or when the button is selected.
	 */
	public static class ButtonBorder implements Border, UIResource {

		private final static Border raisedBorder = new ThinBorder(
				ThinBorder.RAISED);
		private final static Border raisedDefaultBorder = new BorderUIResource.CompoundBorderUIResource(
				new BorderUIResource.LineBorderUIResource(Color.gray),
				raisedBorder);
		private final static Border loweredBorder = new ThinBorder(
				ThinBorder.LOWERED);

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
			return raisedBorder.isBorderOpaque();
		}

	}

	/**
	 * This class provides the inset and component drawing parameters for a
	 * thin border. This inset is of thickness 1 pixel.
	 */
	public static class ThinBorder implements Border, UIResource {
		public static final int RAISED = 0;
		public static final int LOWERED = 1;

		/**
		 * The thickness of the bevel (as specified in the border insets)
		 */
		public static final int THICKNESS = 1;
		protected int _type = RAISED;
		protected Color _highlight;
		protected Color _shadow;

		/**
		 * Creates a lowered border.
		 */
		public ThinBorder() {
			this(LOWERED, null, null);
		}

		/**
		 * Specific type constructor (e.g. RAISED/LOWERED).
		 */
		public ThinBorder(int type) {
			this(type, null, null);
		}

		/**
		 * Creates a border of the given type with the given colors; null
		 * colors are taken from the current theme.
		 */
		public ThinBorder(int type, Color highlight, Color shadow) {
			_type = type;
			_highlight = highlight;
			_shadow = shadow;
		}

		public boolean isBorderOpaque() {
			return true;
		}

		public Insets getBorderInsets(Component c) {
			return new Insets(THICKNESS, THICKNESS, THICKNESS, THICKNESS);
		}

		public Color getHightlightColor(Component c) {
			if (_highlight == null)
				_highlight = SENZLookAndFeel.getCurrentSENZTheme()
						.getCompHighlightGradient();
			return _highlight;
		}

		public Color getShadowColor(Component c) {
			if (_shadow == null)
				_shadow = SENZLookAndFeel.getCurrentSENZTheme()
						.getCompShadowGradient();
			return _shadow;
		}

		/**
		 * Paints the border on given graphics, for the specified component
		 */
		public void paintBorder(Component c, Graphics g, int x, int y, int w,
				int h) {
			Color hilite = (_type == RAISED) ? getHightlightColor(c)
					: getShadowColor(c);
			Color shadow = (_type == RAISED) ? getShadowColor(c)
					: getHightlightColor(c);

			g.setColor(hilite);
			for (int i = 0; i < THICKNESS; i++)
				g.drawLine(x + i, y + i, x + w - i - 1, y + i);
			for (int i = 0; i < THICKNESS; i++)
				g.drawLine(x + i, y + i, x + i, y + h - i - 1);
			g.setColor(shadow);
			for (int i = 0; i < THICKNESS; i++)
				g.drawLine(x + w - i - 1, y + i, x + w - i - 1, y + h - i - 1);
			for (int i = 0; i < THICKNESS; i++)
				g
						.drawLine(x + i, y + h - i - 1, x + w - i - 1, y + h - i
								- 1);
		}
	}
}
