package PribeNex;

public interface TextListener
{
  /**
   * Gets the whole new text, which InputItem keeps with setText.
   */
  public abstract void onTextChanged(String text);
}
