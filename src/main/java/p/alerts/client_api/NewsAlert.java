/*
 * Holds one news alert's settings as string key/value pairs in a ConfigData, with typed getters
 * and setters that convert to and from those strings and fall back to defaults on missing or
 * unparsable values. An alert can be built empty, from raw server bytes, or from a full list of
 * settings. checkForCorrectInitialization must pass before an alert is sent for creation: it needs
 * all sixteen keys present and a parsable ptnews_bases value. Alerts sort by createDate, which
 * mirrors the creation_date parameter.
 */
package p.alerts.client_api;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Date;

import p.alerts.client_api.util.ConfigData;
import p.alerts.client_api.util.PTNewsSubscription;

public class NewsAlert implements Comparable<NewsAlert>
	{
	  public static enum SEARCH_NEWS_TYPE {EVERYWERE,HEADLINES,IMPORTANT_ONLY};
	  public static enum  NEWS_WORDS_EXPRESSION{AND,OR,NOT};
				
	  /**
	   * Kept both here and as the id parameter; setAlertID updates both, the byte constructor
	   * reads it back, and it may be null when no id was given.
	   */
	  protected String id;
		
		protected ConfigData data;
		/**
		 * Milliseconds also stored as the creation_date string; compareTo reads this field, not
		 * the map.
		 */
		protected long createDate;
		/**
		 * Epoch (0 ms) when no last-event date is known; only the byte constructor fills it from
		 * data.
		 */
		protected Date last_event_date;
		
		public NewsAlert()
			{
				// Only creation_date is set here, so the other fifteen required keys must be
				// filled by setters before checkForCorrectInitialization will pass.
				data=new ConfigData();
				createDate=System.currentTimeMillis();
				data.setParameter("creation_date", createDate+"");
				last_event_date=new Date(0);
			}
		
	  /**
	   * Builds an alert from raw server bytes read as cp1251 text; createDate is read from
	   * creation_date, so loaded alerts sort by the time they were created.
	   */
	  public NewsAlert(byte[] bmRawAlert) throws Exception
			{
		    BufferedReader br= new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bmRawAlert), "cp1251"));
		    data=new ConfigData(br);
		    id=data.getParameter("id");
		    // getCreationDate falls back to the current time when creation_date is missing or
		    // malformed, so such an alert sorts as if created at load time.
		    createDate=getCreationDate().getTime();
		   
		    // Parsed as milliseconds; a missing key gives the epoch, but a non-numeric value
		    // throws NumberFormatException out of the constructor.
		    String par= data.getParameter("last_event_date");
		    if(par!=null)
		    	last_event_date=new Date(Long.parseLong(par));
		    else
		    	last_event_date=new Date(0);
			}
		
		public NewsAlert(String name, boolean use_important_only, SEARCH_NEWS_TYPE type,String email,
				             String smsNumber,String newsBasesForSearch,String sound,Color color,boolean popupWindow,
				             String[] searchWords, NEWS_WORDS_EXPRESSION searchType,
		                 String[] excludeWords, NEWS_WORDS_EXPRESSION excludeType,
		                 int close_alert_after_firups, boolean keep_fireup_alert_history)
		{
		 // Sets every key that checkForCorrectInitialization asks for; a null type, color or
		 // expression throws NullPointerException here, because toString or getRGB is called on
		 // it.
		 data=new ConfigData();
		 data.setParameter("name", name);
		 data.setParameter("use_imp_only", use_important_only+"");
		 data.setParameter("seartch_type", type.toString());
		 data.setParameter("email", email);
		 data.setParameter("phone", smsNumber);
		 data.setParameter("ptnews_bases", newsBasesForSearch);
		 data.setParameter("sound", sound);
		 data.setParameter("color", color.getRGB()+"");
		 data.setParameter("pop_up", popupWindow+"");
		 
		 // Words are stored under indexed keys from 0, e.g. {"oil","gas"} gives search_word.0=oil
		 // and search_word.1=gas; a null or empty array still stores an empty search_word.0 so the
		 // completeness check finds it.
		 if(searchWords==null|| searchWords.length==0)
			 {
				data.setParameter("search_word.0","");
			}
		 else
			 for(int i=0;i<searchWords.length;i++)
		 		 {
			 		data.setParameter("search_word."+i,searchWords[i]);}
		 data.setParameter("search_words_expression", searchType.toString());
		 
		 // Same rule as for search words: at least exclude_word.0 is always written.
		 if(excludeWords==null|| excludeWords.length==0)
		   {
				data.setParameter("exclude_word.0","");
				}
		 else
			 for(int i=0;i<excludeWords.length;i++)
		      {data.setParameter("exclude_word."+i,excludeWords[i]);}
		 data.setParameter("exclude_words_expression", excludeType.toString());
		 
		 data.setParameter("close_after", close_alert_after_firups+"");
		 data.setParameter("keep_history", keep_fireup_alert_history+"");
		 
		 createDate=System.currentTimeMillis();
		 data.setParameter("creation_date", createDate+"");
		 last_event_date=new Date(0);
		}
		
		
		public void setName(String name)
		{
			data.setParameter("name", name);
		}
		 public String getName()
		 {
			return data.getParameter("name");
		 }
		 
		 public void setUseImportantOnly(boolean b)
			{
				data.setParameter("use_imp_only",b+"");
			}
		 public boolean getUseImportantOnly()
		 	{
				try{
				// Boolean.parseBoolean yields false for null or any text other than "true" in any
				// case, so the catch is only a guard.
				return Boolean.parseBoolean(data.getParameter("use_imp_only"));}
			  catch(Exception e){return false;}
		 	}
		 
		 
       public void set_SEARCH_NEWS_TYPE(SEARCH_NEWS_TYPE t)
		{
       	// A null type is stored as EVERYWERE rather than left unset.
       	if(t==null)
       		data.setParameter("seartch_type",SEARCH_NEWS_TYPE.EVERYWERE+"");
       	else
       		data.setParameter("seartch_type",t.toString());
		}
		 
		 public SEARCH_NEWS_TYPE get_SEARCH_NEWS_TYPE()
		 {
		  try
		  {
			// valueOf throws on a null or unknown name, and either case falls back to EVERYWERE.
			return SEARCH_NEWS_TYPE.valueOf(data.getParameter("seartch_type")); 
		  } catch(Exception e)
		  {
			return SEARCH_NEWS_TYPE.EVERYWERE; 
		  }
		 }
		  
		 public void setEmail(String name)
			{
			// Null is stored as an empty string so the email key is present for the completeness
			// check.
			if(name==null)
				data.setParameter("email","");
		  else
		  	data.setParameter("email",name);
			}
		 public String getEmail()
		 {
			String par=data.getParameter("email");
			if(par==null) return ""; else
			return par;
		 }
		 
			public void setPhone(String name)
			{
				if(name==null)
					data.setParameter("phone","");
			  else
			  	data.setParameter("phone",name);
			}
			public String getPhone()
			 {
				String par=data.getParameter("phone");
				if(par==null) return "";
				return par;
			 }
		 
		public void setPTNewsBases(String ptnews_bases)
		{
			data.setParameter("ptnews_bases", ptnews_bases);
		}
	  public String getPTNewsBases()
		 {
			return data.getParameter("ptnews_bases");
		 }
		
		
    public void setSoundSetup(String sound)
			{
			// Null is stored as the marker "none", which getSoundSetup turns back into null, so a
			// null sound round-trips.
			if(sound==null) 
   			data.setParameter("sound","none");
        else
				data.setParameter("sound", sound);
			}
		
	  public String getSoundSetup()
		 {
			String par=data.getParameter("sound");
			if(par!=null)
		   	if(par.equalsIgnoreCase("none")) return null;
			return par;
		 }
	  
	public void setColor(Color c)
		{
		 // "0" marks no color. It cannot clash with black, because getRGB includes full alpha and
		 // gives -16777216 for opaque black.
		 if(c==null)
	  		data.setParameter("color","0");
	  	 else
			 data.setParameter("color", c.getRGB()+"");
		}
		
	  public Color getColor()
		 {
		  try{
		  	String par=data.getParameter("color");
		  	// A missing key makes par null and the call throws, so the method returns red; a
		  	// non-numeric value also returns red.
		  	if(par.equalsIgnoreCase("0")) return null;
		  	return new Color(Integer.parseInt(par));}
		  catch(Exception e){return Color.red;}
		 }
		
    public void setPopupWindow(boolean b)
		  {
			 data.setParameter("pop_up", b+"");
		  }
	  public boolean getPopupWindow()
		 {
			String ret = data.getParameter("pop_up");
			// Only "true", ignoring case, counts; a missing or any other value is false.
			if(ret==null || !ret.equalsIgnoreCase("true"))
				  return false;
			return true;
		 }
	  
   /**
    * Indexes are not checked, so gaps are possible; getSearchWord returns "" both for a missing
    * index and for an empty word.
    */
   public void setSearchWord(int index,String sw)
			{
				data.setParameter("search_word."+index,sw);
			}
	 public String getSearchWord(int index)
		 {
		    String ret=data.getParameter("search_word."+index);
		    if(ret==null) return "";
			  return ret;
		 }
	 
	 
   public void setSearchWordsExpression(NEWS_WORDS_EXPRESSION t)
			{
				data.setParameter("search_words_expression", t.toString());
			}
	  public NEWS_WORDS_EXPRESSION getSearchWordsType()
		 {
		  try{
			// A missing or unknown value falls back to NOT.
			return NEWS_WORDS_EXPRESSION.valueOf(data.getParameter("search_words_expression"));} 
		  catch(Exception e){return NEWS_WORDS_EXPRESSION.NOT;}
		 }
	  
	  
	  public void setExcludeWord(int index,String sw)
			{
				data.setParameter("exclude_word."+index,sw);
			}
	 public String getExcludeWord(int index)
		 {
		    String ret=data.getParameter("exclude_word."+index);
		    if(ret==null) return "";
			  return ret;
		 }
	 public void setExcludeWordsExpression(NEWS_WORDS_EXPRESSION t)
			{
				data.setParameter("exclude_words_expression", t.toString());
			}
	  public NEWS_WORDS_EXPRESSION getExcludeWordsExpression()
		 {
		  try{
			return NEWS_WORDS_EXPRESSION.valueOf(data.getParameter("exclude_words_expression"));} 
		  catch(Exception e){return NEWS_WORDS_EXPRESSION.NOT;}
		 }
		
	  ///////////////////////
	 public void setKeepHistory(boolean b)
	 {
	   data.setParameter("keep_history",b+"");
	 }
	  
		public boolean getKeepHistory()
		 {
			String ret=data.getParameter("keep_history");
			if(ret==null||!ret.equalsIgnoreCase("true"))
				return false;
			return true;
		 }

    public void setCloseAlertAfterFireups(int b)
  	 {
  	   data.setParameter("close_after",b+"");
  	 }
	  
		/**
		 * A missing or non-numeric close_after gives 1.
		 */
		public int getCloseAlertAfterFireups()
		 {
			try
     {
			String ret=data.getParameter("close_after");
			return Integer.parseInt(ret);
     }
			catch(Exception e){return 1;}
		 }
		//////////////////////////////////

		public Date getCreationDate()
		 {
			try{
	 		String par=data.getParameter("creation_date");
	 		return new Date(Long.parseLong(par));
	 		} catch(Exception e)
			{
				return new Date();
			}
		 }

  	/**
  	 * Writes the id into data as well, so toString includes it.
  	 */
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
		
		
		///////////////////////////////
		// checks if all parameters are set
		
		public void checkForCorrectInitialization() throws NotFullyInitilazedException
			{
		 
		 String name= data.getParameter("name");
		 String use_imp_only=data.getParameter("use_imp_only");
		 String seartch_type=data.getParameter("seartch_type");
     String email=data.getParameter("email");
     String phone=data.getParameter("phone");
     String ptnews_bases=data.getParameter("ptnews_bases");
     String sound=data.getParameter("sound");
	   String color=data.getParameter("color");
	   String pop_up=data.getParameter("pop_up");
	   String search_word0=data.getParameter("search_word.0");
	   String search_words_expression=data.getParameter("search_words_expression");
	   String exclude_word0=data.getParameter("exclude_word.0");
	   String exclude_words_expression=data.getParameter("exclude_words_expression");
	  
	   String close_after=data.getParameter("close_after");
	   String keep_history=data.getParameter("keep_history");
	   String creation_date=data.getParameter("creation_date");
		
		if(name==null)System.out.println("a1");
     if(use_imp_only==null)System.out.println("a2");
     if(seartch_type==null)System.out.println("a3");
     if(email==null)System.out.println("a4");
     if(phone==null)System.out.println("a5");
     if(ptnews_bases==null)System.out.println("a6");
     if(sound==null)System.out.println("a7");
     if(color==null)System.out.println("a8");
     if(pop_up==null)System.out.println("a9");
     if(search_word0==null)System.out.println("a10");
     if(search_words_expression==null)System.out.println("a11");
     if(exclude_word0==null)System.out.println("a12");
     if(exclude_words_expression==null)System.out.println("a13");
     if(close_after==null)System.out.println("a14");
     if(keep_history==null)System.out.println("a15");
     if(creation_date==null)System.out.println("a16");
		
		
		 if(name==null||use_imp_only==null ||seartch_type==null || email==null || phone==null || ptnews_bases==null|| sound==null
		  || color==null || pop_up==null || search_word0==null|| search_words_expression==null|| exclude_word0==null|| exclude_words_expression==null
		  || close_after==null|| keep_history==null|| creation_date==null )
		 {
	   	 throw new NotFullyInitilazedException("NewsAlert:\""+name+"\" Some parameters are missing!");
		 }
	   
		 // parsing validates the news databases setting
		 try{
 	     // The subscription object is thrown away; any exception it raises becomes
 	     // NotFullyInitilazedException.
 	     new PTNewsSubscription(ptnews_bases); 
		 }
   	 catch(Exception e)
   	 	{
   	 	   throw new NotFullyInitilazedException("NewsAlert:\""+name+"\" newsDatabases parameter is badly configured!");
   	 	}	
		}
		
		///////////////////////////////
		// for sorting purposes
		
		public int compareTo(NewsAlert another)
		{
		 long thiscreateDate=createDate;
		 long anothercreateDate=another.createDate;
		 return (thiscreateDate <anothercreateDate ? -1 : (thiscreateDate==anothercreateDate ? 0 : 1));
		}

    public Date getLastFireEventDate()
			{
			  // Returns the held Date itself, which is the epoch when no event date was read.
			  return last_event_date;
			}
	}
