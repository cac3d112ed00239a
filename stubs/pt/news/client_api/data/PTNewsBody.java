// Stand-in for the news library's body (outside this code): the news record's text after its
// headline line.
package pt.news.client_api.data;

import pt.ptnews.data.PTNewsData;

public class PTNewsBody
{
  protected String text;

  public PTNewsBody(PTNewsData data, PTNewsHeadLine headline)
  {
    String all = data.toString();
    int start = headline.toString().length() + 1;
    text = all.length() > start ? all.substring(start) : "";
  }

  public String toString()
  {
    return text;
  }
}
