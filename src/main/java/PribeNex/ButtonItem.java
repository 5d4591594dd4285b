package PribeNex;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// a button: FIRE sends its url with the page's input fields of its bindId
final class ButtonItem extends Item
{
  int bindId;
  private String label = "";
  Vector controls;

  /**
   * index and owner are not kept. 2 is the button's item type.
   */
  ButtonItem(int tagIndex, int line, int index, ForumCanvas owner)
  {
    super(true, tagIndex, line, 2);
  }

  final void setLabel(String label)
  {
    this.label = label;
  }

  final void setControls(Vector controls)
  {
    this.controls = controls;
  }

  final void paint(int y, int selectedIndex, Graphics g)
  {
    if (this.tagIndex == selectedIndex)
    {
      paintSelection(y, g);
    }
    else
    {
      // Unselected draws a panel fill with the label in menuColor. Selected lets paintSelection
      // set the colour.
      g.setColor(AppConfig.panelColor);
      g.fillRect(this.x, y, getWidth(), getHeight());
      g.setColor(AppConfig.menuColor);
    }
    g.drawString(this.label, this.x + 4, y + 2, Graphics.LEFT | Graphics.TOP);
    g.setColor(AppConfig.borderColor);
    // drawRect covers one pixel more than its size, hence the -1 on the height.
    g.drawRect(this.x, y, getWidth(), getHeight() - 1);
  }

  final int getWidth()
  {
    // 4 px of padding on each side, matching the label drawn at x + 4. The height's +4 works the
    // same way, 2 px above and 2 px below.
    return ByteCodec.font.stringWidth(this.label) + 8;
  }

  final int getHeight()
  {
    return ByteCodec.font.getHeight() + 4;
  }
}
