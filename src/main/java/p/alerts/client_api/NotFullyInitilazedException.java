/*
 * Checked exception that NewsAlert throws when its settings are missing or malformed.
 */
package p.alerts.client_api;

public class NotFullyInitilazedException extends Exception
	{
	  public NotFullyInitilazedException(String text)
			{
			  super(text);
			}
	}
