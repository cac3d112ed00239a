// Stand-in for the news library's headline (outside this code): its text is the news record's
// status key.
package pt.news.client_api.data;

public class PTNewsHeadLine
{
  protected String text;

  public PTNewsHeadLine(String key)
  {
    text = key;
  }

  public String toString()
  {
    return text;
  }
}
