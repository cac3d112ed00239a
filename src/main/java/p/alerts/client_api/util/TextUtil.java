package p.alerts.client_api.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Helper methods for strings, byte arrays and hash codes
 *
 */
public class TextUtil
{
    /**
     * <code>encodeBytesToString(byte[])</code> is for getting a String
     * representation of the Bytes
     * 
     * @return String String is built of each byte, by exchanging each byte
     *  to the byte's two-digit hex presentation, for example 0x10 produces <code>10</code>
     */
    public static String encodeBytesToString(byte[] inBytesArr)
    {
        // Each byte becomes two lowercase hex digits: {0x0A, 0xFF} gives "0aff".
        StringBuffer sb = new StringBuffer(inBytesArr.length);
        ByteArrayInputStream bais = new ByteArrayInputStream(inBytesArr);
        while (bais.available() != 0)
        {
            sb.append(normalizeTo(Integer.toHexString(bais.read()), 2, "0"));
        }
        try
        {
            bais.close();
        }
        catch (Exception e)
        {}
        return sb.toString();
    }
    
    /* Private constructor to prevent instantiation */
    private TextUtil()
    {
    }
    
    /**
     * <code>decodeStringToBytes(byte[])</code> is reverse method for 
     * <code>encodeBytesToString(byte[])</code>
     * 
     * @see #encodeBytesToString
     */
    public static byte[] decodeStringToBytes(byte[] sInString)
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(sInString);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (bais.available() != 0)
        {
            byte[] arr = new byte[2];
            bais.read(arr, 0, 2);
            // Reads two characters per byte; an odd-length input leaves a zero byte in the last
            // pair and the parse throws NumberFormatException.
            baos.write(Integer.parseInt(new String(arr), 16));
        }
        byte[] output = baos.toByteArray();
        try
        {
            baos.close();
            bais.close();
        }
        catch (Exception e)
        {}
        return output;
    }
    
    /**
     * <code>normalizeTo(String, int, String)</code> brings the specified
     * String to the necessary length by prepending the sChar string
     */
    public static String normalizeTo(String sSrc, int lFinLength, String sChar)
    {
        String result = sSrc;
        try
        {
            // Prepends sChar until the length reaches lFinLength; a longer sSrc is returned
            // unchanged, and an empty sChar would loop forever.
            while (result.length() < lFinLength)
            {
                result = sChar + result;
            }
        }
        catch (Exception e)
        {
            result = sSrc;
        }
        return result;
    }
    
    /**
     * Normalizes byte array to right justified using specified <code>byte b</code> 
     * for padding
     * @param bm - input byte array to normalize
     * @param length - result length
     * @param b - padding byte
     * @return normalized byte array
     */
    public static byte[] normalizeToRight(byte[] bm, int length, byte b)
    {
        byte[] returnBm = new byte[length];
        // Longer input is cut to length, keeping its leading bytes; {1,2,3}, length 5, pad 0 gives
        // {0,0,1,2,3}.
        int iToCopy = bm.length > length ? length : bm.length;
        int iSize = length - iToCopy;
        System.arraycopy(bm, 0, returnBm, iSize, iToCopy);
        Arrays.fill(returnBm, 0, iSize, b);
        return returnBm;
    }    
    
    /**
     * Normalizes byte array to left justified using specified <code>byte b</code> 
     * for padding
     * @param bm - input byte array to normalize
     * @param length - result length
     * @param b - padding byte
     * @return normalized byte array
     */
    public static byte[] normalizeToLeft(byte[] bm, int length, byte b)
    {
        byte[] returnBm = new byte[length];
        // {1,2,3}, length 5, pad 9 gives {1,2,3,9,9}.
        int iToCopy = bm.length > length ? length : bm.length;
        System.arraycopy(bm, 0, returnBm, 0, iToCopy);
        Arrays.fill(returnBm, iToCopy, length, b);
        return returnBm;
    }
    
    /** calculates hash code starting from the initial value 17
     * @see #continueGenerateHashcode(int, String[])
    */
    public static int generateHashcode(String[] strngsToCalculate){
        return continueGenerateHashcode(17,strngsToCalculate);
    }
    
    public static int continueGenerateHashcode(int iHashCode, String[] strngsToCalculate) {
        for(int i=0; i<strngsToCalculate.length; i++) {
            // Multiplying by 37 overflows int silently, which is acceptable for a hash; a null
            // element throws NullPointerException.
            iHashCode = iHashCode * 37 + strngsToCalculate[i].hashCode();
        }
        return iHashCode;
    }
    
     /** calculates hash code starting from the initial value 17
     * @see #continueGenerateHashcode(int, Iterator)
    */
    public static int generateHashcode(Iterator i){
        return continueGenerateHashcode(17,i);
    }
    
    public static int continueGenerateHashcode(int iHashCode, Iterator i) {
        while(i.hasNext()) {
            iHashCode = iHashCode * 37 + i.next().hashCode();
        }
        return iHashCode;
    }
       
    /**
     * Converts all entries in Collection to String using delimeter. The result appears like:
     * first_entry_string<delimeter>entry_string,...<delimeter>last_entry_string
     */
    public static String convertCollectionToDelimitedString(Collection c, String delimeter){
        StringBuilder sb = new StringBuilder();
        for (Iterator i = c.iterator(); i.hasNext();){
            sb.append(String.valueOf(i.next()));
            if (i.hasNext())
                sb.append(delimeter);
        }
        return sb.toString();
    }
    
    
}
