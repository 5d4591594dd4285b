package PribeNex;

import javax.microedition.lcdui.Graphics;

// a dividing line across the page, lineSize thick in the middle of its height
final class LineItem extends Item
{
  int lineSize = 1;
  private int space;
  private int height;
  private int color;

  LineItem(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, byte paramByte)
  {
    super(paramBoolean, paramInt1, paramInt2, paramByte);
  }

  final void setup(String paramString, int paramInt1, int paramInt2, int paramInt3)
  {
    if (paramString != null)
      this.lineSize = Integer.parseInt(paramString);
    this.space = paramInt1;
    this.height = paramInt2;
    this.color = paramInt3;
  }

  final void paint(int paramInt1, int paramInt2, Graphics paramGraphics)
  {
    paramGraphics.setColor(this.color);
    paramGraphics.fillRect(this.space, paramInt1 + (this.height - this.lineSize >> 1), getWidth(), this.lineSize);
  }

  final int getWidth()
  {
    return AppConfig.screenWidth - 2 * this.space;
  }

  final int getHeight()
  {
    return this.height;
  }
}
