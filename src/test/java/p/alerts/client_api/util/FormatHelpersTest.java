/*
 * Checks the helpers the wire format relies on: hex coding in TextUtil, backslash shielding in
 * FormatFactory, zip packing of named byte arrays in Compressor, and key-value parsing in
 * ConfigData. Each test makes a round trip back to the input, and a few also compare against fixed
 * expected strings.
 */
package p.alerts.client_api.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * J24: the helpers the wire format rests on.
 */
public class FormatHelpersTest
{
  @Test
  public void hexEncodesEachByteAsTwoDigitsAndDecodesBack()
  {
    assertEquals("0aff00", TextUtil.encodeBytesToString(new byte[] {0x0A, (byte)0xFF, 0}));
    byte[] all = new byte[256];
    for (int i = 0; i < all.length; i++)
      all[i] = (byte)i;
    // All 256 byte values must survive; decoding takes the bytes of the encoded text, not the
    // String.
    assertArrayEquals(all, TextUtil.decodeStringToBytes(TextUtil.encodeBytesToString(all).getBytes()));
  }

  @Test
  public void shieldingHidesLineBreaksAndBackslashesAndUnshieldsBack()
  {
    byte[] data = "a\r\n\\b".getBytes();
    byte[] shielded = FormatFactory.simple_shieldData(data);
    assertEquals("a\\n\\r\\\\b", new String(shielded));
    assertArrayEquals(data, FormatFactory.unShieldData(shielded));
    // An escape with an unknown letter, such as p, loses its backslash and keeps the letter.
    assertEquals("apn", new String(FormatFactory.unShieldData("a\\pn".getBytes())));
  }

  @Test
  public void zipOfSeveralEntriesReadsBackAsTheSameMap() throws Exception
  {
    Map<String, byte[]> map = new HashMap<String, byte[]>();
    map.put("one", "first".getBytes());
    // Bytes 13, 10 and 92 and an empty array test that control bytes, backslashes and zero-length
    // entries survive packing.
    map.put("two", new byte[] {0, 13, 10, 92});
    map.put("three", new byte[0]);
    Map<String, byte[]> back = Compressor.DecompressZipObjectsToMap(Compressor.CompressToZipObjects(map));
    assertEquals(map.keySet(), back.keySet());
    for (String k : map.keySet())
      assertArrayEquals(map.get(k), back.get(k));
  }

  @Test
  public void configDataSkipsCommentsSplitsAtTheFirstEqualsAndReadsItsOwnText() throws Exception
  {
    // The # line is skipped, the pair is trimmed and split only at its first '=', a line without
    // '=' is ignored, and a repeated key keeps its last value, leaving two entries.
    ConfigData cd = new ConfigData(new BufferedReader(new StringReader(
        "#name=hidden\n a = b=c \nno equals sign\nk=v\nk=last\n")));
    assertNull(cd.getParameter("#name"));
    assertNull(cd.getParameter("name"));
    assertEquals("b=c", cd.getParameter("a"));
    assertEquals("last", cd.getParameter("k"));
    assertEquals(2, cd.getConfigsHashtable().size());
    // Parsing the toString output again must give an equal table.
    ConfigData back = new ConfigData(new BufferedReader(new StringReader(cd.toString())));
    assertEquals(cd.getConfigsHashtable(), back.getConfigsHashtable());
  }
}
