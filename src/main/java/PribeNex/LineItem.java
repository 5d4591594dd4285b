package PribeNex;

import javax.microedition.lcdui.Graphics;

// a dividing line across the page, lineSize thick in the middle of its height
final class LineItem extends Item
{
  int lineSize = 1;
  private int space;
  private int height;
  private int color;

  LineItem(boolean hasLink, int tagIndex, int line, int index, byte type)
  {
    super(hasLink, tagIndex, line, type);
  }

  final void setup(String lineSize, int space, int height, int color)
  {
    // null keeps 1. A value that is not a number throws NumberFormatException.
    if (lineSize != null)
      this.lineSize = Integer.parseInt(lineSize);
    this.space = space;
    this.height = height;
    this.color = color;
  }

  final void paint(int y, int selectedIndex, Graphics g)
  {
    g.setColor(this.color);
    // The line is centred in the item's height. Height 9 with lineSize 3 puts it at y + 3, since
    // '-' binds before '>>'.
    g.fillRect(this.space, y + (this.height - this.lineSize >> 1), getWidth(), this.lineSize);
  }

  final int getWidth()
  {
    // space is left free at both sides.
    return AppConfig.screenWidth - 2 * this.space;
  }

  final int getHeight()
  {
    return this.height;
  }
}
