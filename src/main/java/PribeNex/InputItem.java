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

  InputItem(int paramInt1, int paramInt2, int paramInt3, byte paramByte, int paramInt4, int paramInt5, int paramInt6, ForumCanvas paramForumCanvas)
  {
    super(true, paramInt1, paramInt2, paramByte);
    this.status = paramInt4;
    this.kind = paramInt4;
    this.constraints = paramInt6;
  }

  final void setText(String paramString)
  {
    this.initialText = paramString == null ? "" : paramString;
    this.displayText = this.initialText;
    if (this.constraints == TextField.PASSWORD)
    {
      StringBuffer localStringBuffer = new StringBuffer();
      for (int i = 0; i < this.initialText.length(); i++)
        localStringBuffer.append('*');
      this.displayText = localStringBuffer.toString();
    }
  }

  final void setValue(String paramString)
  {
    setText(paramString);
  }

  public final void onTextChanged(String paramString)
  {
    setText(paramString);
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

  final void paint(int paramInt1, int paramInt2, Graphics paramGraphics)
  {
    if (this.tagIndex == paramInt2)
    {
      paintSelection(paramInt1, paramGraphics);
    }
    else
    {
      paramGraphics.setColor(AppConfig.borderColor);
    }
    paramGraphics.drawRect(this.x, paramInt1, getWidth(), getHeight() - 1);
    paramGraphics.drawString(this.displayText, this.x + 3, paramInt1 + 2, Graphics.LEFT | Graphics.TOP);
  }

  final int getWidth()
  {
    return this.length;
  }

  final int getHeight()
  {
    return ByteCodec.font.getHeight() + 4;
  }
}
