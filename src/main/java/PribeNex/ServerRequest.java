package PribeNex;

import java.util.Hashtable;
import java.util.Vector;

// a tag of a page, and the request that its link, button or location makes
final class ServerRequest
{
  String msg;
  byte type;
  // href: a page, fetched with GET
  String path = "";
  // url: an action, sent with POST
  String altPath = "";
  boolean hasLink;
  int xOffset;
  String name;
  String value;
  int bindId;
  String bindAction;
  Vector argList;
  short actionCode;
  int align;
  int color;
  int size;
  int style;
  int length;
  int inputMode;
  int contentType;
  int maxSize;
  int inputType;
  int imageId;
  int hAlign;
  int vAlign;
  int space;
  int height;
  Item item;
  int state;
  boolean isLocation;
  Vector keys;
  Hashtable postParams;

  // the parameters to send: the session values named in keys, the link's arguments, a button's fields
  final void prepare()
  {
    if (this.postParams == null)
      this.postParams = new Hashtable();
    if (this.keys != null)
      for (int i = 0; i < this.keys.size(); i++)
      {
        Object localObject = AppConfig.sessionParams.get(this.keys.elementAt(i));
        this.postParams.put(this.keys.elementAt(i), localObject == null ? "" : localObject);
      }
    if (this.argList != null)
      for (int j = 0; j < this.argList.size(); j++)
      {
        String str = (String)this.argList.elementAt(j);
        int k = str.indexOf('=');
        if (k > 0)
          this.postParams.put(str.substring(0, k), str.substring(k + 1));
      }
    if (this.item instanceof ButtonItem)
    {
      Vector localVector = ((ButtonItem)this.item).controls;
      for (int m = 0; m < localVector.size(); m++)
      {
        InputItem localInputItem = (InputItem)localVector.elementAt(m);
        if (localInputItem.bindId == this.bindId)
          this.postParams.put(localInputItem.name, localInputItem.initialText);
      }
    }
  }
}
