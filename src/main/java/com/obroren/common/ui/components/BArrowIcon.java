package com.obroren.common.ui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small filled triangle, such as the arrow of a drop down button.
 *
 */
public class BArrowIcon implements Icon {

  /**
   * true when the arrow points down, false when it points up
   */
  private final boolean down;

  private final int width;

  private final int height;

  public BArrowIcon( boolean down, int width, int height ) {
    this.down = down;
    this.width = width;
    this.height = height;
  }

  public void paintIcon( Component c, Graphics g, int x, int y ) {
    // the triangle is as high as half its base, centred vertically
    int rows = (width + 1) / 2;
    int top = y + (height - rows) / 2;
    g.setColor(c == null || c.isEnabled() ? Color.BLACK : Color.GRAY);
    for (int i = 0; i < rows; i++) {
      int row = down ? top + i : top + rows - 1 - i;
      g.drawLine(x + i, row, x + width - 1 - i, row);
    }
  }

  public int getIconWidth() {
    return width;
  }

  public int getIconHeight() {
    return height;
  }
}
