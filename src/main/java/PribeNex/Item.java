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
  int type;

  Item(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3)
  {
    this.hasLink = paramBoolean;
    this.tagIndex = paramInt1;
    this.line = paramInt2;
    this.type = paramInt3;
  }

  // the selection under the item, and the colour of its text
  final void paintSelection(int paramInt, Graphics paramGraphics)
  {
    AppConfig.fillImage(paramGraphics, this.x, paramInt, getWidth(), getHeight(), AppConfig.selectImage);
    paramGraphics.setColor(AppConfig.menuSelectColor);
  }

  abstract void paint(int paramInt1, int paramInt2, Graphics paramGraphics);

  abstract int getWidth();

  abstract int getHeight();
}
