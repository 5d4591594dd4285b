package PribeNex;

public interface Navigable
{
  public abstract void onResponse(HttpRequest paramHttpRequest);

  public abstract void onError(HttpRequest paramHttpRequest);
}
