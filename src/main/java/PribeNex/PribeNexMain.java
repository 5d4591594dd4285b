package PribeNex;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

// what a game calls: init once, then one call for each job of the zone
public final class PribeNexMain
{
  static String agentInfo;
  static ForumCanvas forum;
  /**
   * Set by init; the job calls without ids use these.
   */
  private static int gameId;
  private static int cpId;

  // the game's MIDlet, the screen to return to, its ids and key; restores the saved session
  public static void init(MIDlet midlet, Displayable homeScreen, int gameId, int cpId, String key)
  {
    AppConfig.midlet = midlet;
    AppConfig.display = Display.getDisplay(midlet);
    AppConfig.homeScreen = homeScreen;
    // A null key throws here.
    AppConfig.keyData = key.getBytes();
    PribeNexMain.gameId = gameId;
    PribeNexMain.cpId = cpId;
    // A saved record replaces the session only if it holds an element with attributes. Otherwise
    // the table set before init stays.
    byte[] saved = ByteCodec.loadState();
    if (saved != null)
    {
      Hashtable[] tables = ByteCodec.decodeTable(saved);
      if (tables.length > 0)
        AppConfig.sessionParams = tables[0];
    }
  }

  static void setAgent(int gameId, int cpId, String info)
  {
    AppConfig.gameId = gameId;
    AppConfig.cpId = cpId;
    agentInfo = info;
  }

  // a new Canvas and ForumCanvas for the job; its number resumes it after the session request
  private static ForumCanvas open(int job, int gameId, int cpId)
  {
    // agentInfo is cleared for every job.
    setAgent(gameId, cpId, "");
    // The AppState constructor sets the screen size, so it must run before ForumCanvas is given
    // that size.
    AppState canvas = new AppState();
    AppConfig.canvas = canvas;
    forum = new ForumCanvas(AppConfig.screenWidth, AppConfig.screenHeight, AppConfig.display);
    // Jobs: 1 enter the zone, 2 coins, 3 Q coins or goods, 4 score, 5 records, 6 points.
    ForumCanvas.pendingAction = job;
    // idle until the job's request, whatever the last zone was left doing
    ForumCanvas.loadState = 0;
    // Set before the thread starts, because run ends at once while this is false.
    AppConfig.canvasActive = true;
    new Thread(canvas).start();
    AppConfig.display.setCurrent(canvas);
    return forum;
  }

  public static void enterZone()
  {
    // Only enterZone sets entering.
    ForumCanvas.entering = true;
    open(1, gameId, cpId).requestLogin();
  }

  public static void payCoins(String coinCount, String goodsId)
  {
    open(2, gameId, cpId).submitCoinPayment(coinCount, goodsId);
  }

  public static void payQCoins(String goodsId, String qdCount)
  {
    open(3, gameId, cpId).submitQbPayment(goodsId, qdCount);
  }

  public static void uploadScore(String score, String gateId, String gateDescription, String gateCount)
  {
    open(4, gameId, cpId).submitScore(score, gateId, gateDescription, gateCount);
  }

  public static void showRecords()
  {
    open(5, gameId, cpId).requestRecord();
  }

  public static void showPoints()
  {
    open(6, gameId, cpId).requestPointsPage();
  }

  // the same jobs for the game that the ids name
  public static void showGameRecords(int gameId, int cpId)
  {
    open(5, gameId, cpId).requestGameAgent(gameId, cpId);
  }

  public static void showGamePoints(int gameId, int cpId)
  {
    open(6, gameId, cpId).requestPointsAgent(gameId, cpId);
  }

  public static void uploadGameScore(String score, String gateId, String gateDescription, String gateCount, int gameId, int cpId)
  {
    open(4, gameId, cpId).submitScoreAgent(score, gateId, gateDescription, gateCount, gameId, cpId);
  }

  /**
   * Goods use job 3, like payQCoins.
   */
  public static void payGoods(String goodsId, String qdCount, int gameId, int cpId)
  {
    open(3, gameId, cpId).submitGoods(goodsId, qdCount, gameId, cpId);
  }
}
