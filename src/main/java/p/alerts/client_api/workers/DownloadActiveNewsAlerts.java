/*
 * Downloads the active news alerts in one request and delivers them, sorted, to an
 * IDownloadNewsAlertsCallBack. A reply starting with fals is a refusal. A reply tagged AA is
 * unshielded by FormatFactory, gets its tag bytes overwritten, and is unpacked by Compressor into
 * a map whose values each become a NewsAlert. Every outcome calls finish, so AlertsSMSandMailAPI
 * removes the worker from its queue.
 */
package p.alerts.client_api.workers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.NewsAlert;
import p.alerts.client_api.interf.IDownloadNewsAlertsCallBack;
import p.alerts.client_api.interf.IWorker;
import p.alerts.client_api.util.Compressor;
import p.alerts.client_api.util.FormatFactory;

public class DownloadActiveNewsAlerts 
  implements IWorker 
{
  
  protected IDownloadNewsAlertsCallBack cb;
  protected AlertsSMSandMailAPI api;
  /**
   * Holder for parsed alerts, cleared before each parse so a repeated answer cannot pile up
   * entries.
   */
  protected ArrayList<NewsAlert> poolNewsEvents;

  public DownloadActiveNewsAlerts(IDownloadNewsAlertsCallBack cb,AlertsSMSandMailAPI api)
  {
    this.cb = cb;
    this.api = api;
    this.poolNewsEvents = new ArrayList<NewsAlert>();
  }  
  
  @Override
  public byte[] getCommand() 
  {            
    return "AlertsDownloadActiveAlerts\tdownload\tnews\r".getBytes();    
  }
  
  @Override
  public void reciveAnswer(byte[] byteArray) 
  {
    // The four-byte minimum covers the fals test and both tag-character checks.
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
      String[] sm = s.split("\t");
      if (sm.length<2)
        cb.alertsDownloadFailed("server refuses our request.");
      else
        cb.alertsDownloadFailed(sm[1]);
      finish();
      return;
    }
    
    if (s.charAt(0)=='A'&&s.charAt(1)=='A')
    {
      try
      {
        byte[] bm = FormatFactory.unShieldData(byteArray);
        // Only the first two bytes of the unshielded buffer are replaced before the zip
        // decompressor reads it; the rest stays as FormatFactory produced it.
        bm[0]=0x50;
        bm[1]=0x4B;
        
        Map<String, byte[]> map = Compressor.DecompressZipObjectsToMap(bm);
        this.poolNewsEvents.clear();
        
        for (Map.Entry<String, byte[]> e : map.entrySet())
        {
          // Map keys are ignored, so every entry is parsed as a news alert.
          NewsAlert na = new NewsAlert(e.getValue());
          poolNewsEvents.add(na);
        }
        
        NewsAlert[] ret = poolNewsEvents.toArray(new NewsAlert[0]);
        // Sorting uses NewsAlert's own natural ordering; if elements cannot be compared, the
        // exception is reported through the catch below.
        Arrays.sort(ret);
        
        
        // call to assigned callback.
        try
        {
          this.cb.alertsDownloaded(ret);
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
        // Any failure in unshielding, unpacking, parsing or sorting becomes a single
        // alertsDownloadFailed call.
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
