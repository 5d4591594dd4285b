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
    // Values put again overwrite earlier ones, and keys from an earlier call stay in the table.
    if (this.postParams == null)
      this.postParams = new Hashtable();
    if (this.keys != null)
      for (int i = 0; i < this.keys.size(); i++)
      {
        Object value = AppConfig.sessionParams.get(this.keys.elementAt(i));
        // A session value that is missing is sent as "".
        this.postParams.put(this.keys.elementAt(i), value == null ? "" : value);
      }
    if (this.argList != null)
      for (int j = 0; j < this.argList.size(); j++)
      {
        String argument = (String)this.argList.elementAt(j);
        int equals = argument.indexOf('=');
        // Arguments without '=' or with an empty name are skipped. The split is at the first '=',
        // so "a=b=c" gives a with "b=c".
        if (equals > 0)
          this.postParams.put(argument.substring(0, equals), argument.substring(equals + 1));
      }
    // Session keys first, then arguments, then fields, so a later source wins on the same name.
    if (this.item instanceof ButtonItem)
    {
      Vector controls = ((ButtonItem)this.item).controls;
      for (int m = 0; m < controls.size(); m++)
      {
        InputItem input = (InputItem)controls.elementAt(m);
        // Only fields with the button's bindId are sent, under their name with the typed text.
        // controls must be set for a button.
        if (input.bindId == this.bindId)
          this.postParams.put(input.name, input.initialText);
      }
    }
  }
}
