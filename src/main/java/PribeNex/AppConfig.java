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
  /**
   * MIDP gives the soft keys no standard code. These are the values this zone takes for left and
   * right.
   */
  static final int softLeftKey = -6;
  static final int softRightKey = -7;
  static Canvas canvas;
  /**
   * AppState.run reads this on its own thread and loops while it is true. Setting it false ends
   * that loop after at most one more tick.
   */
  static volatile boolean canvasActive = false;
  static Display display;
  static Displayable homeScreen;
  static MIDlet midlet;
  static int gameId;
  static int cpId;
  /**
   * Empty until PribeNexMain.init stores the game's key.
   */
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
  /**
   * Each of these is null if its png is absent from the jar, because loadImage catches the
   * exception from createImage.
   */
  static Image headerImage = loadImage("/PribeNex/header.png");
  static Image progressImage = loadImage("/PribeNex/progress.png");
  static Image selectImage = loadImage("/PribeNex/select.png");

  private static Image loadImage(String name)
  {
    try
    {
      return Image.createImage(name);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  // 1: the title's font, else the page's
  static void applyFont(Graphics g, int part)
  {
    g.setFont(part == 1 ? Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM) : ByteCodec.font);
  }

  // the frame line under the title (0) and over the soft key bar (2)
  static void drawBackground(Graphics g, int part)
  {
    // Part 0 gives y = titleOffset. Any other part gives the row one pixel above the soft key bar.
    int y = part == 0 ? ForumCanvas.titleOffset : ForumCanvas.canvasHeight - ForumCanvas.softKeyBarHeight - 1;
    g.setColor(borderColor);
    g.drawLine(0, y, screenWidth, y);
  }

  // tiles the image over the rectangle
  static void fillImage(Graphics g, int x, int y, int width, int height, Image image)
  {
    // clipRect can only narrow the clip, so the old clip is saved here and restored at the end.
    // Without that, later drawing would stay confined to this rectangle.
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    g.clipRect(x, y, width, height);
    // Tiles start at x,y and step by the image size, and the clip cuts the last column and row. A
    // 10 px image over width 25 draws at x, x+10 and x+20, and the third tile shows 5 px.
    for (int tileX = x; tileX < x + width; tileX += image.getWidth())
      for (int tileY = y; tileY < y + height; tileY += image.getHeight())
        g.drawImage(image, tileX, tileY, Graphics.LEFT | Graphics.TOP);
    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }
}
