package PribeNex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

// an input field: typed on the Canvas through T9Input (status 0) or in the phone's TextBox
final class InputItem extends Item
  implements TextListener
{
  int status;
  boolean active = false;
  String name;
  int length;
  int maxSize;
  int bindId;
  // what is drawn: the text, masked for a password
  String displayText = "";
  // the text, what the button sends
  String initialText = "";
  String label = "请输入";
  // 1: FIRE opens the phone's TextBox
  int kind;
  private int constraints;

  /**
   * index, contentType and owner are not kept. status and kind both start from inputMode.
   */
  InputItem(int tagIndex, int line, int index, byte type, int inputMode, int contentType, int inputType, ForumCanvas owner)
  {
    super(true, tagIndex, line, type);
    this.status = inputMode;
    this.kind = inputMode;
    this.constraints = inputType;
  }

  final void setText(String text)
  {
    // null becomes "", so drawing and sending never see null.
    this.initialText = text == null ? "" : text;
    this.displayText = this.initialText;
    // One star for each character, so "abc" shows as "***". The real text stays in initialText.
    if (this.constraints == TextField.PASSWORD)
    {
      StringBuffer masked = new StringBuffer();
      for (int i = 0; i < this.initialText.length(); i++)
        masked.append('*');
      this.displayText = masked.toString();
    }
  }

  final void setValue(String text)
  {
    setText(text);
  }

  public final void onTextChanged(String text)
  {
    setText(text);
  }

  // TextField.NUMERIC or TextField.PASSWORD
  final int getConstraints()
  {
    return this.constraints;
  }

  final int inputType()
  {
    return this.constraints;
  }

  final void paint(int y, int selectedIndex, Graphics g)
  {
    if (this.tagIndex == selectedIndex)
    {
      paintSelection(y, g);
    }
    else
    {
      // Unselected, the text that follows is drawn in the border's colour too.
      g.setColor(AppConfig.borderColor);
    }
    g.drawRect(this.x, y, getWidth(), getHeight() - 1);
    g.drawString(this.displayText, this.x + 3, y + 2, Graphics.LEFT | Graphics.TOP);
  }

  final int getWidth()
  {
    // The width comes from the tag's length, not from the text.
    return this.length;
  }

  final int getHeight()
  {
    // The +4 leaves 2 px above and below the text, which is drawn at y + 2.
    return ByteCodec.font.getHeight() + 4;
  }
}
