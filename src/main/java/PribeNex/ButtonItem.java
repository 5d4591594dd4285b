package PribeNex;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// a button: FIRE sends its url with the page's input fields of its bindId
final class ButtonItem extends Item
{
  int bindId;
  private String label = "";
  Vector controls;

  ButtonItem(int paramInt1, int paramInt2, int paramInt3, ForumCanvas paramForumCanvas)
  {
    super(true, paramInt1, paramInt2, 2);
  }

  final void setLabel(String paramString)
  {
    this.label = paramString;
  }

  final void setControls(Vector paramVector)
  {
    this.controls = paramVector;
  }

  final void paint(int paramInt1, int paramInt2, Graphics paramGraphics)
  {
    if (this.tagIndex == paramInt2)
    {
      paintSelection(paramInt1, paramGraphics);
    }
    else
    {
      paramGraphics.setColor(AppConfig.panelColor);
      paramGraphics.fillRect(this.x, paramInt1, getWidth(), getHeight());
      paramGraphics.setColor(AppConfig.menuColor);
    }
    paramGraphics.drawString(this.label, this.x + 4, paramInt1 + 2, Graphics.LEFT | Graphics.TOP);
    paramGraphics.setColor(AppConfig.borderColor);
    paramGraphics.drawRect(this.x, paramInt1, getWidth(), getHeight() - 1);
  }

  final int getWidth()
  {
    return ByteCodec.font.stringWidth(this.label) + 8;
  }

  final int getHeight()
  {
    return ByteCodec.font.getHeight() + 4;
  }
}
