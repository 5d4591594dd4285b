package PribeNex;

public final class HttpRequest
{
  public String url;
  public long bytesRead = 0L;
  public int responseCode = 0;
  public String errorHint = "";
  int priority = 0;
  private int sequence;
  private byte[] data;
  private String method = "GET";
  private Navigable navigable;
  private String userMessage = "";
  private String errorMessage = "";

  public HttpRequest(String paramString, byte[] paramArrayOfByte, Navigable paramNavigable)
  {
    this.url = paramString;
    this.data = paramArrayOfByte;
    this.navigable = paramNavigable;
  }

  final void setSequence(int paramInt)
  {
    this.sequence = paramInt;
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

  public final void setMethod(String paramString)
  {
    this.method = paramString;
  }

  // the request body, or the answer's once setData has stored it
  public final byte[] getData()
  {
    return this.data;
  }

  final void setData(byte[] paramArrayOfByte)
  {
    this.data = paramArrayOfByte;
  }

  public final byte[] getResponseBytes()
  {
    return this.data;
  }

  final void setUserMessage(String paramString)
  {
    this.userMessage = paramString;
  }

  final void setErrorMessage(String paramString)
  {
    this.errorMessage = paramString;
  }

  public final String getErrorTitle()
  {
    return this.userMessage;
  }

  public final String getErrorDetail()
  {
    return this.errorMessage;
  }
}
