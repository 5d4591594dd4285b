package PribeNex;

public interface Navigable
{
  /**
   * onResponse finds the answer in getData. onError finds the texts in getErrorTitle and
   * getErrorDetail.
   */
  public abstract void onResponse(HttpRequest request);

  public abstract void onError(HttpRequest request);
}
