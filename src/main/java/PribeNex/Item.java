package PribeNex;

import javax.microedition.lcdui.Graphics;

// an item of a laid out page; the one whose tagIndex is selected draws selected
abstract class Item
{
  int x;
  int y;
  int line;
  int tagIndex;
  boolean hasLink;
  /**
   * The tag's kind as the subclass passes it: 0 for text, 2 for a button, 5 for a picture. Inputs
   * and lines take theirs from the caller.
   */
  int type;

  Item(boolean hasLink, int tagIndex, int line, int type)
  {
    this.hasLink = hasLink;
    this.tagIndex = tagIndex;
    this.line = line;
    this.type = type;
  }

  // the selection under the item, and the colour of its text
  final void paintSelection(int y, Graphics g)
  {
    // The colour is left set, so paint must draw its text after this call.
    AppConfig.fillImage(g, this.x, y, getWidth(), getHeight(), AppConfig.selectImage);
    g.setColor(AppConfig.menuSelectColor);
  }

  abstract void paint(int y, int selectedIndex, Graphics g);

  abstract int getWidth();

  abstract int getHeight();
}
