package p.alerts.client_api;

/**
 * Only the alert id is kept; the constructors store none of their arguments.
 */
public class QuoteAlert
	{
	  protected String id;

	  enum COMPARE_TYPE {GREATER, LESSER};
	  
	  public QuoteAlert(String name,String instr,String sheet,String field,String value,COMPARE_TYPE ct,
	      String collor,String email,String sms, String sound, boolean popupWindow  	  )
			{
				
			}

	  public QuoteAlert(byte[] bs)
			{
			}

	  public void setAlertID(String id)
			{
			 this.id=id;
			}

	  public String getAlertID()
	  	{
	  	  return id;
	  	}

		public String toString()
		 {          
		  return "implement please!";
		 }

	}
