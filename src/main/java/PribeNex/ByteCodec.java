package PribeNex;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

/**
 * Byte and string helpers: packet fields, the page markup, Base64, line wrapping and the saved
 * record.
 */
final class ByteCodec
{
  /**
   * The page font; items measure and draw their plain text with it.
   */
  static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

  // big-endian writes into the packet
  static void writeInt(byte[] buffer, int offset, int value)
  {
    buffer[offset] = (byte)(value >> 24);
    buffer[(offset + 1)] = (byte)(value >> 16);
    // writeShort takes the low 16 bits. 0x01020304 is written as 01 02 03 04.
    writeShort(buffer, offset + 2, (short)value);
  }

  static void writeShort(byte[] buffer, int offset, short value)
  {
    buffer[offset] = (byte)(value >> 8);
    buffer[(offset + 1)] = (byte)value;
  }

  // the packet's long fields take 4 bytes
  static void writeLong(byte[] buffer, int offset, long value)
  {
    // The cast keeps only the low 32 bits of the value.
    writeInt(buffer, offset, (int)value);
  }

  static void writeBytes(byte[] buffer, int offset, byte[] source, int length)
  {
    // source is read from index 0. buffer needs offset + length bytes, else System.arraycopy
    // throws.
    System.arraycopy(source, 0, buffer, offset, length);
  }

  // its own inverse: the server reads a packet back with the same call
  static byte[] transform(byte[] data)
  {
    byte[] result = new byte[data.length];
    for (int i = 0; i < data.length; i++)
      result[i] = (byte)(data[i] ^ (0x5A + i * 7));
    return result;
  }

  // one element whose attributes are the table, read back by decodeTable
  static byte[] encodeTable(Hashtable table)
  {
    // null in gives null out.
    if (table == null)
      return null;
    StringBuffer xml = new StringBuffer("<p");
    // Hashtable order, so the order of the attributes is not fixed.
    Enumeration keys = table.keys();
    while (keys.hasMoreElements())
    {
      Object key = keys.nextElement();
      xml.append(' ').append(key).append("=\"");
      String value = table.get(key).toString();
      for (int i = 0; i < value.length(); i++)
      {
        char c = value.charAt(i);
        // Characters that would end the value or break the markup become numeric references, e.g.
        // '"' becomes &#34; and a newline becomes &#10;.
        if ((c == '&') || (c == '<') || (c == '>') || (c == '"') || (c < ' '))
          xml.append("&#").append((int)c).append(';');
        else
          xml.append(c);
      }
      xml.append('"');
    }
    try
    {
      return xml.append("/>").toString().getBytes("UTF-8");
    }
    catch (Exception e)
    {
      return null;
    }
  }

  // one table for each element of the page that has attributes
  static Hashtable[] decodeTable(byte[] data)
  {
    String xml;
    try
    {
      xml = new String(data, "UTF-8");
    }
    catch (Exception e)
    {
      // Falls back to the platform's default encoding.
      xml = new String(data);
    }
    Vector elements = new Vector();
    int i = 0;
    // indexOf gives -1 when no '<' is left, and +1 makes it 0, which ends the loop. Otherwise i
    // points just past the '<'.
    while ((i = xml.indexOf('<', i) + 1) > 0)
    {
      // Closing tags, <? and <! elements carry no attributes, so they are skipped.
      if ("/?!".indexOf(xml.charAt(i)) >= 0)
        continue;
      Hashtable attributes = new Hashtable();
      // Skips the element name.
      while (" \t\r\n/>".indexOf(xml.charAt(i)) < 0)
        i++;
      while (true)
      {
        while (" \t\r\n".indexOf(xml.charAt(i)) >= 0)
          i++;
        if ((xml.charAt(i) == '/') || (xml.charAt(i) == '>'))
          break;
        // Each value must follow '=' directly in quotes. The character after '=' is the quote, and
        // the next same character ends the value.
        int equals = xml.indexOf('=', i);
        int end = xml.indexOf(xml.charAt(equals + 1), equals + 2);
        attributes.put(xml.substring(i, equals).trim(), T9Input.decodeHtmlEntities(xml.substring(equals + 2, end)));
        i = end + 1;
      }
      // Elements with no attributes are dropped, so a table's index is not the element's position
      // in the page.
      if (!attributes.isEmpty())
        elements.addElement(attributes);
    }
    Hashtable[] result = new Hashtable[elements.size()];
    elements.copyInto(result);
    return result;
  }

  // Base64
  static byte[] decode(String base64)
  {
    // Characters outside the alphabet, such as '=' padding and line breaks, are skipped. Each
    // letter adds 6 bits, and a byte is written once 8 are gathered. "TQ" gives 19 and 16, 12
    // bits, one byte 0x4D, and the 4 bits left over are dropped. High bits shifted out of the int
    // do not matter, because only the low bitCount + 8 are read.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int bits = 0;
    int bitCount = 0;
    for (int index = 0; index < base64.length(); index++)
    {
      int value = BASE64.indexOf(base64.charAt(index));
      if (value < 0)
        continue;
      bits = bits << 6 | value;
      bitCount += 6;
      if (bitCount >= 8)
      {
        bitCount -= 8;
        out.write(bits >> bitCount & 0xFF);
      }
    }
    return out.toByteArray();
  }

  // the longest start that fits, ending after a '\n' if one comes first
  static String fitWidth(String text, Font font, int width)
  {
    // The '\n' stays in the returned start so wrapLines knows the line ended there. If the first
    // character alone is too wide, the result is "".
    for (int i = 0; i < text.length(); i++)
    {
      if (text.charAt(i) == '\n')
        return text.substring(0, i + 1);
      if (font.substringWidth(text, 0, i + 1) > width)
        return text.substring(0, i);
    }
    return text;
  }

  static String[] wrapLines(String text, Font font, int width)
  {
    Vector lines = new Vector();
    while (text.length() > 0)
    {
      String line = fitWidth(text, font, width);
      // A "" line would never shrink the text. Taking one character, even one too wide, keeps the
      // loop moving.
      if (line.length() == 0)
        line = text.substring(0, 1);
      text = text.substring(line.length());
      // "a\n\nb" gives "a", "" and "b". A trailing newline adds no empty line.
      if (line.endsWith("\n"))
        line = line.substring(0, line.length() - 1);
      lines.addElement(line);
    }
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }

  // the session kept across starts of the game
  static void saveState(byte[] data)
  {
    if (data == null)
      return;
    try
    {
      RecordStore store = RecordStore.openRecordStore("PribeNex", true);
      // The store keeps a single record, and the first one added to a new store gets id 1.
      if (store.getNumRecords() == 0)
        store.addRecord(data, 0, data.length);
      else
        store.setRecord(1, data, 0, data.length);
      store.closeRecordStore();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  static byte[] loadState()
  {
    try
    {
      RecordStore store = RecordStore.openRecordStore("PribeNex", true);
      // null when nothing has been saved or the store cannot be read.
      byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
      store.closeRecordStore();
      return data;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  static void openUrl(String url)
  {
    try
    {
      // A failure is only printed; the caller is not told.
      AppConfig.midlet.platformRequest(url);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
