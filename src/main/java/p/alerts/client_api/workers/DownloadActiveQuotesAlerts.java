/*
 * Fetches the active quote alerts with one download request and passes them, in map iteration
 * order, to an IDownloadQuotesAlertsCallBack. reciveAnswer rejects replies under four bytes and
 * turns a fals reply into a failure message. For an AE-tagged reply it unshields and unzips the
 * payload, building one QuoteAlert per map entry. finish runs on every path so AlertsSMSandMailAPI
 * can remove this worker from its queue.
 */
package p.alerts.client_api.workers;

import java.util.ArrayList;
import java.util.Map;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.QuoteAlert;
import p.alerts.client_api.interf.IDownloadQuotesAlertsCallBack;
import p.alerts.client_api.interf.IWorker;
import p.alerts.client_api.util.Compressor;
import p.alerts.client_api.util.FormatFactory;

public class DownloadActiveQuotesAlerts 
  implements IWorker 
{
  
  
  protected IDownloadQuotesAlertsCallBack cb;
  protected AlertsSMSandMailAPI api;
  /**
   * Reused between answers and cleared before each parse.
   */
  protected ArrayList<QuoteAlert> poolQuotesEvents;

  public DownloadActiveQuotesAlerts(IDownloadQuotesAlertsCallBack cb,AlertsSMSandMailAPI api)
  {
    this.cb = cb;
    this.api = api;
    this.poolQuotesEvents = new ArrayList<QuoteAlert>();
  }  
  
  @Override
  public byte[] getCommand() 
  {            
    // The third field selects quote alerts; the news download sends news in this slot.
    return "AlertsDownloadActiveAlerts\tdownload\tquotes\r".getBytes();
  }
  
  @Override
  public void reciveAnswer(byte[] byteArray) 
  {
    int length = "fals".length();
    if (byteArray.length<length)
    {
      cb.alertsDownloadFailed("strange error occured, answer from server is too small.");
      finish();
      return;
    }
    
    
    String s = new String(byteArray,0,length);
    
    if (s.startsWith("fals"))
    {
      s = new String(byteArray);
      // For fals, tab, not logged in the callback receives not logged in.
      String[] sm = s.split("\t");
      if (sm.length<2)
        cb.alertsDownloadFailed("server refuses our request.");
      else
        cb.alertsDownloadFailed(sm[1]);
      finish();
      return;
    }
    
    if (s.charAt(0)=='A'&&s.charAt(1)=='E')
    {
      try
      {
        // As in the news variant, the tag bytes are replaced with 0x50 0x4B so the zip reader
        // sees the bytes it expects at the start.
        byte[] bm = FormatFactory.unShieldData(byteArray);
        bm[0]=0x50;
        bm[1]=0x4B;
        
        Map<String, byte[]> map = Compressor.DecompressZipObjectsToMap(bm);
        this.poolQuotesEvents.clear();
        
        // Entry names are not checked and no sort is applied, so the order is whatever the
        // decompressed map yields.
        for (Map.Entry<String, byte[]> e : map.entrySet())
        {
          QuoteAlert qa = new QuoteAlert(e.getValue());
          poolQuotesEvents.add(qa);
        }
        
        try
        {
          // The callback gets a fresh array, so later clearing of the pool does not change it.
          this.cb.alertsDownloaded(poolQuotesEvents.toArray(new QuoteAlert[0]));
        }
        catch (Exception e)
        {
          System.out.println("Warning: Your callback call(alertsDownloaded) caused exception: "+e);
        } 
        
        finish();
        return;
      }
      catch (Exception e)
      {               
        // A malformed payload, or an entry QuoteAlert cannot parse, ends the whole download with
        // this one message.
        cb.alertsDownloadFailed("Exception occured while decomposing server answer. ("+e+")");
        finish();
        return;
      }
    }    
    
    cb.alertsDownloadFailed("server sends not undenstandable answer:"+new String(byteArray));
    finish();
    
  }
  
  protected void finish()
  {
    api.jobFinishedRemoveItFromQueue(this);
  }  
  
}
