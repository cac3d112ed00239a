/*
 * Requests up to limit past firings of news alerts and returns them newest first to an
 * IDownloadNewsFireAlertsHistoryCallBack. The limit goes into the request line built by
 * getCommand. reciveAnswer accepts either a fals refusal or an FE-tagged payload, which it
 * unshields, unzips and parses entry by entry into NewsFireAlert objects. The array is sorted by
 * last fire date before the callback sees it. finish runs after every outcome to remove the worker
 * from the AlertsSMSandMailAPI queue.
 */
package p.alerts.client_api.workers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.NewsAlert;
import p.alerts.client_api.NewsFireAlert;
import p.alerts.client_api.interf.IDownloadNewsFireAlertsHistoryCallBack;
import p.alerts.client_api.interf.IWorker;
import p.alerts.client_api.util.Compressor;
import p.alerts.client_api.util.FormatFactory;

public class DownloadNewsFireAlertsHistory 
  implements IWorker 
{
  
  /**
   * Maximum number of history entries requested, sent as decimal text; it is not range-checked
   * here.
   */
  protected int limit;
  protected IDownloadNewsFireAlertsHistoryCallBack cb;
  protected AlertsSMSandMailAPI api;
  protected ArrayList<NewsFireAlert> poolNewsEvents;

  public DownloadNewsFireAlertsHistory(int limit, IDownloadNewsFireAlertsHistoryCallBack cb,AlertsSMSandMailAPI api)
  {
    this.limit = limit;
    this.cb = cb;
    this.api = api;
    this.poolNewsEvents = new ArrayList<NewsFireAlert>();
  }  
  
  @Override
  public byte[] getCommand() 
  {  
    
    // With limit 50 the line is AlertsGetFireAlertsHistory, download, news and 50 joined by tabs
    // and ended by a carriage return.
    return ("AlertsGetFireAlertsHistory\tdownload\tnews\t"+limit+"\r").getBytes();
    
  }
  
  @Override
  public void reciveAnswer(byte[] byteArray) 
  {
    int length = "fals".length();
    if (byteArray.length<length)
    {
      cb.failedToDownload("strange error occured, answer from server is too small.");
      finish();
      return;
    }
    
    
    String s = new String(byteArray,0,length);
    
    if (s.startsWith("fals"))
    {
      s = new String(byteArray);
      String[] sm = s.split("\t");
      if (sm.length<2)
        cb.failedToDownload("server refuses our request.");
      else
        cb.failedToDownload(sm[1]);
      finish();
      return;
    }
    
    // History answers are recognised by the FE tag, not the AA or AE tags of the active-alert
    // downloads.
    if (s.charAt(0)=='F'&&s.charAt(1)=='E')
    {
      try
      {
        byte[] bm = FormatFactory.unShieldData(byteArray);
        bm[0]=0x50;
        bm[1]=0x4B;
        
        Map<String, byte[]> map = Compressor.DecompressZipObjectsToMap(bm);
        this.poolNewsEvents.clear();
        
        for (Map.Entry<String, byte[]> e : map.entrySet())
        {
          // Entry names are not checked; every entry is parsed as a news fire alert.
          NewsFireAlert na = new NewsFireAlert(e.getValue());
          poolNewsEvents.add(na);
        }
        
        NewsFireAlert[] na = poolNewsEvents.toArray(new NewsFireAlert[0]);
        
        // sort from more recient to old.       
       Arrays.sort(na, new Comparator<NewsAlert>() 
       {
          @Override
          public int compare(NewsAlert o1, NewsAlert o2) 
          {
            // Negating the comparison reverses it: if o1 fired before o2, compareTo is negative,
            // the result is positive, and o2 is placed first.
            return -o1.getLastFireEventDate().compareTo(o2.getLastFireEventDate());
          }
        });
        
       // call to assigned callback.
        try
        {
          this.cb.newsFireAlertsHistoryArrived(na);
        }
        catch (Exception e)
        {
          System.out.println("Warning: Your callback call(newsFireAlertsHistoryArrived) caused exception: "+e);
        } 
        
        finish();
        return;
      }
      catch (Exception e)
      {               
        // Decoding, parsing and sorting failures all collapse into this one message.
        cb.failedToDownload("Exception occured while decomposing server answer. ("+e+")");
        finish();
        return;
      }
    }    
    
    cb.failedToDownload("server sends not undenstandable answer:"+new String(byteArray));
    finish();
    
  }
  
  protected void finish()
  {
    api.jobFinishedRemoveItFromQueue(this);
  }  
  
}
