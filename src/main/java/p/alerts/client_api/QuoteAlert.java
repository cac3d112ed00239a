package p.alerts.client_api;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import p.alerts.client_api.util.ConfigData;

/**
 * All alert settings live as string parameters in ConfigData, under NewsAlert's keys where the
 * meaning is the same; the id is kept next to it.
 */
public class QuoteAlert
	{
	  protected String id;
	  protected ConfigData data;

	  public static enum COMPARE_TYPE {GREATER, LESSER};
	  
	  public QuoteAlert(String name,String instr,String sheet,String field,String value,COMPARE_TYPE ct,
	      String collor,String email,String sms, String sound, boolean popupWindow  	  )
			{
				data=new ConfigData();
				data.setParameter("name", name);
				data.setParameter("instr", instr);
				data.setParameter("sheet", sheet);
				data.setParameter("field", field);
				data.setParameter("value", value);
				data.setParameter("compare_type", ct.toString());
				data.setParameter("color", collor);
				data.setParameter("email", email);
				data.setParameter("phone", sms);
				data.setParameter("sound", sound);
				data.setParameter("pop_up", popupWindow+"");
			}

	  /**
	   * Builds an alert from raw server bytes read as cp1251 text.
	   */
	  public QuoteAlert(byte[] bs) throws Exception
			{
			  BufferedReader br= new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bs), "cp1251"));
			  data=new ConfigData(br);
			  id=data.getParameter("id");
			}

	  public void setAlertID(String id)
			{
			 this.id=id;
			 data.setParameter("id", id);
			}

	  public String getAlertID()
	  	{
	  	  return id;
	  	}

		public String toString()
		 {          
		  return data.toString();
		 }

	}
