package PribeNex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// the zone's full-screen Canvas
public final class AppState extends Canvas
  implements Runnable
{
  /**
   * Full screen mode is set before the size is read, so the stored width and height cover the
   * whole display.
   */
  AppState()
  {
    setFullScreenMode(true);
    AppConfig.screenWidth = getWidth();
    AppConfig.screenHeight = getHeight();
  }

  protected final void paint(Graphics g)
  {
    PribeNexMain.forum.drawScreen(g);
  }

  protected final void keyPressed(int keyCode)
  {
    PribeNexMain.forum.handleKey(keyCode);
  }

  // moves the progress bar and shows the page once it has arrived
  public final void run()
  {
    while (AppConfig.canvasActive)
    {
      PribeNexMain.forum.tick();
      PribeNexMain.forum.repaintIfNeeded();
      try
      {
        // 50 ms gives about 20 ticks a second. An interrupt only goes round again, and
        // canvasActive is checked first.
        Thread.sleep(50L);
      }
      catch (InterruptedException e)
      {
      }
    }
  }
}
