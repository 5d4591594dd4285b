package PribeNex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// the zone's full-screen Canvas
public final class AppState extends Canvas
  implements Runnable
{
  AppState()
  {
    setFullScreenMode(true);
    AppConfig.screenWidth = getWidth();
    AppConfig.screenHeight = getHeight();
  }

  protected final void paint(Graphics paramGraphics)
  {
    PribeNexMain.forum.drawScreen(paramGraphics);
  }

  protected final void keyPressed(int paramInt)
  {
    PribeNexMain.forum.handleKey(paramInt);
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
        Thread.sleep(50L);
      }
      catch (InterruptedException localInterruptedException)
      {
      }
    }
  }
}
