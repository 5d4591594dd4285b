package PribeNex;

/**
 * One request to the zone's server. Its Navigable is the one handed in with it.
 */
public final class HttpRequest
{
  public String url;
  public long bytesRead = 0L;
  public int responseCode = 0;
  public String errorHint = "";
  int priority = 0;
  private int sequence;
  private byte[] data;
  /**
   * GET unless setMethod changes it.
   */
  private String method = "GET";
  private Navigable navigable;
  private String userMessage = "";
  private String errorMessage = "";

  public HttpRequest(String url, byte[] data, Navigable navigable)
  {
    this.url = url;
    this.data = data;
    this.navigable = navigable;
  }

  final void setSequence(int sequence)
  {
    this.sequence = sequence;
  }

  // 5 puts the request in front of the queue
  final int getPriority()
  {
    return this.priority;
  }

  final Navigable getNavigable()
  {
    return this.navigable;
  }

  public final String getMethod()
  {
    return this.method;
  }

  public final void setMethod(String method)
  {
    this.method = method;
  }

  // the request body, or the answer's once setData has stored it
  public final byte[] getData()
  {
    return this.data;
  }

  final void setData(byte[] data)
  {
    this.data = data;
  }

  /**
   * The same field as getData. After setData it holds the answer instead of the body.
   */
  public final byte[] getResponseBytes()
  {
    return this.data;
  }

  final void setUserMessage(String message)
  {
    this.userMessage = message;
  }

  final void setErrorMessage(String message)
  {
    this.errorMessage = message;
  }

  /**
   * The title comes from setUserMessage and the detail from setErrorMessage. Both are "" until
   * set.
   */
  public final String getErrorTitle()
  {
    return this.userMessage;
  }

  public final String getErrorDetail()
  {
    return this.errorMessage;
  }
}
