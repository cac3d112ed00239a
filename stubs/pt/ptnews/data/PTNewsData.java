// Stand-in for the news library's record (outside this code), in a plain format of its own:
// UTF-8 text, the first line the headline (which is its status key), the rest the body.
package pt.ptnews.data;

import java.nio.charset.StandardCharsets;

public class PTNewsData
{
  protected String text;

  public PTNewsData(byte[] bm)
  {
    text = new String(bm, StandardCharsets.UTF_8);
  }

  public String getPTNewsStatusKey()
  {
    int n = text.indexOf('\n');
    return n < 0 ? text : text.substring(0, n);
  }

  public String toString()
  {
    return text;
  }
}
