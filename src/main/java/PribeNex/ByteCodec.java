package PribeNex;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

final class ByteCodec
{
  static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

  // big-endian writes into the packet
  static void writeInt(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    paramArrayOfByte[paramInt1] = (byte)(paramInt2 >> 24);
    paramArrayOfByte[(paramInt1 + 1)] = (byte)(paramInt2 >> 16);
    writeShort(paramArrayOfByte, paramInt1 + 2, (short)paramInt2);
  }

  static void writeShort(byte[] paramArrayOfByte, int paramInt, short paramShort)
  {
    paramArrayOfByte[paramInt] = (byte)(paramShort >> 8);
    paramArrayOfByte[(paramInt + 1)] = (byte)paramShort;
  }

  // the packet's long fields take 4 bytes
  static void writeLong(byte[] paramArrayOfByte, int paramInt, long paramLong)
  {
    writeInt(paramArrayOfByte, paramInt, (int)paramLong);
  }

  static void writeBytes(byte[] paramArrayOfByte1, int paramInt1, byte[] paramArrayOfByte2, int paramInt2)
  {
    System.arraycopy(paramArrayOfByte2, 0, paramArrayOfByte1, paramInt1, paramInt2);
  }

  // its own inverse: the server reads a packet back with the same call
  static byte[] transform(byte[] paramArrayOfByte)
  {
    byte[] arrayOfByte = new byte[paramArrayOfByte.length];
    for (int i = 0; i < paramArrayOfByte.length; i++)
      arrayOfByte[i] = (byte)(paramArrayOfByte[i] ^ (0x5A + i * 7));
    return arrayOfByte;
  }

  // one element whose attributes are the table, read back by decodeTable
  static byte[] encodeTable(Hashtable paramHashtable)
  {
    if (paramHashtable == null)
      return null;
    StringBuffer localStringBuffer = new StringBuffer("<p");
    Enumeration localEnumeration = paramHashtable.keys();
    while (localEnumeration.hasMoreElements())
    {
      Object localObject = localEnumeration.nextElement();
      localStringBuffer.append(' ').append(localObject).append("=\"");
      String str = paramHashtable.get(localObject).toString();
      for (int i = 0; i < str.length(); i++)
      {
        char c = str.charAt(i);
        if ((c == '&') || (c == '<') || (c == '>') || (c == '"') || (c < ' '))
          localStringBuffer.append("&#").append((int)c).append(';');
        else
          localStringBuffer.append(c);
      }
      localStringBuffer.append('"');
    }
    try
    {
      return localStringBuffer.append("/>").toString().getBytes("UTF-8");
    }
    catch (Exception localException)
    {
      return null;
    }
  }

  // one table for each element of the page that has attributes
  static Hashtable[] decodeTable(byte[] paramArrayOfByte)
  {
    String str;
    try
    {
      str = new String(paramArrayOfByte, "UTF-8");
    }
    catch (Exception localException)
    {
      str = new String(paramArrayOfByte);
    }
    Vector localVector = new Vector();
    int i = 0;
    while ((i = str.indexOf('<', i) + 1) > 0)
    {
      if ("/?!".indexOf(str.charAt(i)) >= 0)
        continue;
      Hashtable localHashtable = new Hashtable();
      while (" \t\r\n/>".indexOf(str.charAt(i)) < 0)
        i++;
      while (true)
      {
        while (" \t\r\n".indexOf(str.charAt(i)) >= 0)
          i++;
        if ((str.charAt(i) == '/') || (str.charAt(i) == '>'))
          break;
        int j = str.indexOf('=', i);
        int k = str.indexOf(str.charAt(j + 1), j + 2);
        localHashtable.put(str.substring(i, j).trim(), T9Input.decodeHtmlEntities(str.substring(j + 2, k)));
        i = k + 1;
      }
      if (!localHashtable.isEmpty())
        localVector.addElement(localHashtable);
    }
    Hashtable[] arrayOfHashtable = new Hashtable[localVector.size()];
    localVector.copyInto(arrayOfHashtable);
    return arrayOfHashtable;
  }

  // Base64
  static byte[] decode(String paramString)
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    int i = 0;
    int j = 0;
    for (int k = 0; k < paramString.length(); k++)
    {
      int m = BASE64.indexOf(paramString.charAt(k));
      if (m < 0)
        continue;
      i = i << 6 | m;
      j += 6;
      if (j >= 8)
      {
        j -= 8;
        localByteArrayOutputStream.write(i >> j & 0xFF);
      }
    }
    return localByteArrayOutputStream.toByteArray();
  }

  // the longest start that fits, ending after a '\n' if one comes first
  static String fitWidth(String paramString, Font paramFont, int paramInt)
  {
    for (int i = 0; i < paramString.length(); i++)
    {
      if (paramString.charAt(i) == '\n')
        return paramString.substring(0, i + 1);
      if (paramFont.substringWidth(paramString, 0, i + 1) > paramInt)
        return paramString.substring(0, i);
    }
    return paramString;
  }

  static String[] wrapLines(String paramString, Font paramFont, int paramInt)
  {
    Vector localVector = new Vector();
    while (paramString.length() > 0)
    {
      String str = fitWidth(paramString, paramFont, paramInt);
      if (str.length() == 0)
        str = paramString.substring(0, 1);
      paramString = paramString.substring(str.length());
      if (str.endsWith("\n"))
        str = str.substring(0, str.length() - 1);
      localVector.addElement(str);
    }
    String[] arrayOfString = new String[localVector.size()];
    localVector.copyInto(arrayOfString);
    return arrayOfString;
  }

  // the session kept across starts of the game
  static void saveState(byte[] paramArrayOfByte)
  {
    if (paramArrayOfByte == null)
      return;
    try
    {
      RecordStore localRecordStore = RecordStore.openRecordStore("PribeNex", true);
      if (localRecordStore.getNumRecords() == 0)
        localRecordStore.addRecord(paramArrayOfByte, 0, paramArrayOfByte.length);
      else
        localRecordStore.setRecord(1, paramArrayOfByte, 0, paramArrayOfByte.length);
      localRecordStore.closeRecordStore();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  static byte[] loadState()
  {
    try
    {
      RecordStore localRecordStore = RecordStore.openRecordStore("PribeNex", true);
      byte[] arrayOfByte = localRecordStore.getNumRecords() == 0 ? null : localRecordStore.getRecord(1);
      localRecordStore.closeRecordStore();
      return arrayOfByte;
    }
    catch (Exception localException)
    {
      return null;
    }
  }

  static void openUrl(String paramString)
  {
    try
    {
      AppConfig.midlet.platformRequest(paramString);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
