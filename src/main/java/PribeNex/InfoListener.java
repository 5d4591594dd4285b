package PribeNex;

/**
 * Registered with ForumCanvas.setInfoListener and called when a bg tag returns to the game.
 */
public interface InfoListener
{
  // the zone has left a msg and respCode in AppConfig.sessionParams
  public abstract void notifyInfo(boolean shown);
}
