package PribeNex;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// the zone's settings and theme; the start sets what the game hands in
public final class AppConfig
{
  // the session: _uuid, _uid, _sid, and the msg and respCode of a bg tag
  public static Hashtable sessionParams = new Hashtable();
  static int screenWidth;
  static int screenHeight;
  static final int softLeftKey = -6;
  static final int softRightKey = -7;
  static Canvas canvas;
  static volatile boolean canvasActive = false;
  static Display display;
  static Displayable homeScreen;
  static MIDlet midlet;
  static int gameId;
  static int cpId;
  static byte[] keyData = new byte[0];
  static int backgroundColor = 0xDDEAF4;
  static int titleColor = 0xFFFFFF;
  static int textColor = 0xFF6600;
  static int hintColor = 0xFF9900;
  static int borderColor = 0x1E5A8C;
  static int scrollBackColor = 0xFFFFFF;
  static int scrollBorderColor = 0x1E5A8C;
  static int scrollBarColor = 0x1E5A8C;
  static int panelColor = 0x0B2A3F;
  static int panelBorderColor = 0x3C78A0;
  static int menuColor = 0xFFFFFF;
  static int menuSelectColor = 0xFFCC00;
  static int[] topColors = { 0x0B2A3F, 0x1E5A8C };
  static int[] stripeColors = { 0, 0x3C78A0, 0x2E6890, 0x1E5A8C };
  static Image headerImage = loadImage("/PribeNex/header.png");
  static Image progressImage = loadImage("/PribeNex/progress.png");
  static Image selectImage = loadImage("/PribeNex/select.png");

  private static Image loadImage(String paramString)
  {
    try
    {
      return Image.createImage(paramString);
    }
    catch (Exception localException)
    {
      return null;
    }
  }

  // 1: the title's font, else the page's
  static void applyFont(Graphics paramGraphics, int paramInt)
  {
    paramGraphics.setFont(paramInt == 1 ? Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM) : ByteCodec.font);
  }

  // the frame line under the title (0) and over the soft key bar (2)
  static void drawBackground(Graphics paramGraphics, int paramInt)
  {
    int i = paramInt == 0 ? ForumCanvas.titleOffset : ForumCanvas.canvasHeight - ForumCanvas.softKeyBarHeight - 1;
    paramGraphics.setColor(borderColor);
    paramGraphics.drawLine(0, i, screenWidth, i);
  }

  // tiles the image over the rectangle
  static void fillImage(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4, Image paramImage)
  {
    int i = paramGraphics.getClipX();
    int j = paramGraphics.getClipY();
    int k = paramGraphics.getClipWidth();
    int m = paramGraphics.getClipHeight();
    paramGraphics.clipRect(paramInt1, paramInt2, paramInt3, paramInt4);
    for (int n = paramInt1; n < paramInt1 + paramInt3; n += paramImage.getWidth())
      for (int i1 = paramInt2; i1 < paramInt2 + paramInt4; i1 += paramImage.getHeight())
        paramGraphics.drawImage(paramImage, n, i1, Graphics.LEFT | Graphics.TOP);
    paramGraphics.setClip(i, j, k, m);
  }
}
