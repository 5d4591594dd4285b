package PribeNex;

import java.util.Hashtable;

// one page of the history
final class PageEntry
{
  Hashtable[] elements;
  ServerRequest request;

  /**
   * id is not kept.
   */
  PageEntry(Hashtable[] elements, int id, ServerRequest request)
  {
    this.elements = elements;
    this.request = request;
  }
}
