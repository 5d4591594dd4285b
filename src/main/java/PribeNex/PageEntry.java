package PribeNex;

import java.util.Hashtable;

// one page of the history
final class PageEntry
{
  Hashtable[] elements;
  ServerRequest request;

  PageEntry(Hashtable[] paramArrayOfHashtable, int paramInt, ServerRequest paramServerRequest)
  {
    this.elements = paramArrayOfHashtable;
    this.request = paramServerRequest;
  }
}
