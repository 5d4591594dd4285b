package PribeNex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A run of text with its own colour, size and style; a link is drawn underlined.
 */
final class TextItem extends Item
{
  private String text;
  int color;
  int size;
  int style;

  TextItem(String text, boolean hasLink, int tagIndex, int line, int index, ForumCanvas owner)
  {
    super(hasLink, tagIndex, line, 0);
    this.text = text;
  }

  final void paint(int y, int selectedIndex, Graphics g)
  {
    // a link is underlined
    g.setFont(Font.getFont(Font.FACE_SYSTEM, this.hasLink ? this.style | Font.STYLE_UNDERLINED : this.style, this.size));
    if ((this.hasLink) && (this.tagIndex == selectedIndex))
    {
      paintSelection(y, g);
    }
    else
    {
      g.setColor(this.color);
    }
    g.drawString(this.text, this.x, y, Graphics.LEFT | Graphics.TOP);
    // Sets the page font back, since this item changed it.
    g.setFont(ByteCodec.font);
  }

  final int getWidth()
  {
    // Measured in the tag's own style and size, not in ByteCodec.font.
    return Font.getFont(Font.FACE_SYSTEM, this.style, this.size).stringWidth(this.text);
  }

  final int getHeight()
  {
    return Font.getFont(Font.FACE_SYSTEM, this.style, this.size).getHeight();
  }
}
