package PribeNex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextItem extends Item
{
  private String text;
  int color;
  int size;
  int style;

  TextItem(String paramString, boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, ForumCanvas paramForumCanvas)
  {
    super(paramBoolean, paramInt1, paramInt2, 0);
    this.text = paramString;
  }

  final void paint(int paramInt1, int paramInt2, Graphics paramGraphics)
  {
    // a link is underlined
    paramGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, this.hasLink ? this.style | Font.STYLE_UNDERLINED : this.style, this.size));
    if ((this.hasLink) && (this.tagIndex == paramInt2))
    {
      paintSelection(paramInt1, paramGraphics);
    }
    else
    {
      paramGraphics.setColor(this.color);
    }
    paramGraphics.drawString(this.text, this.x, paramInt1, Graphics.LEFT | Graphics.TOP);
    paramGraphics.setFont(ByteCodec.font);
  }

  final int getWidth()
  {
    return Font.getFont(Font.FACE_SYSTEM, this.style, this.size).stringWidth(this.text);
  }

  final int getHeight()
  {
    return Font.getFont(Font.FACE_SYSTEM, this.style, this.size).getHeight();
  }
}
