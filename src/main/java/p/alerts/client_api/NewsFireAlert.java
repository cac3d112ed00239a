/*
 * A fired news alert read from server bytes. After NewsAlert parses the settings, the news.0
 * parameter is Base64-decoded into PTNewsData, and from it a headline and a full news body are
 * built.
 */
package p.alerts.client_api;

import java.util.Base64;

import pt.news.client_api.data.PTNewsBody;
import pt.news.client_api.data.PTNewsHeadLine;
import pt.ptnews.data.PTNewsData;

public class NewsFireAlert extends NewsAlert
	{
	  protected PTNewsBody ptnewsBody;
	  protected PTNewsHeadLine headline;

	  public NewsFireAlert(byte[] bm) throws Exception
			{
			  super(bm);
			  // A missing news.0 makes the decoder throw NullPointerException and bad Base64
			  // throws IllegalArgumentException; both leave the constructor.
			  String news=this.data.getParameter("news.0");
			  byte[] bmNews=Base64.getDecoder().decode(news);
			  // This local data shadows the inherited ConfigData field for the rest of the
			  // constructor.
			  PTNewsData data=new PTNewsData(bmNews);
			  headline=new PTNewsHeadLine(data.getPTNewsStatusKey());
			  ptnewsBody=new PTNewsBody(data,headline);
			}

    public PTNewsHeadLine getFiredNewsHeadline()
			{
			  return headline;
			}

    public PTNewsBody getFiredNews()
		  {
		    return ptnewsBody;
		  }
	}
