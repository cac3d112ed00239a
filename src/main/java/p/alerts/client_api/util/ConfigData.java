/*
 * Holds string settings in a Hashtable, filled by parsing key=value lines from a reader or by
 * setParameter, and read back with getParameter or written out by toString.
 */
package p.alerts.client_api.util;

import java.io.BufferedReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class ConfigData {
    protected Hashtable<String,String> hConfigTable = new Hashtable<>();
    
    public ConfigData() {
    }
    
    public ConfigData(BufferedReader bfr_config) throws Exception{
        this();
        loadConfiguration(bfr_config);
    }
    
    /**
     * Each line is split at its first '=', so a value may itself contain '='; lines starting with
     * '#' and lines without '=' are skipped, key and value are trimmed, and a repeated key keeps
     * its last value. Example: " port = 80=x " stores port -> "80=x".
     */
    public void loadConfiguration(BufferedReader bfr_config) throws Exception{
        try{
            String str_line;
            int pos;
            String key;
            String val;
            while ((str_line=bfr_config.readLine()) != null ){
                if (str_line.startsWith("#")) continue;
                pos=str_line.indexOf("=");
                if (pos == -1) continue;
                key = str_line.substring(0, pos);
                val = str_line.substring(pos+1);
                setParameter(key.trim(), val.trim());
            }
        }catch (Exception e){
            throw new Exception("Error load/parce config flow. exception="+e.toString());
        }
    }
    
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        // Hashtable iteration order is not defined, so lines come out in no fixed order, each
        // ended by CR LF.
        Iterator<Map.Entry<String,String>> i = hConfigTable.entrySet().iterator();
        while(i.hasNext()){
            Map.Entry<String,String> e = i.next();
            sb.append(e.getKey());
            sb.append("=");
            sb.append(e.getValue());
            sb.append("\r\n");
        }
        return sb.toString();
    }
    
    public void setParameter(String key, String value){
        hConfigTable.put(key, value);
    }
    
    public String getParameter(String key){
       return hConfigTable.get(key);
    }
    
    public void  removeParameter(String key){
        hConfigTable.remove(key);
    }
    
    /**
     * Returns the live table, not a copy, so changes made through it change this object.
     */
    public Hashtable getConfigsHashtable(){
        return hConfigTable;
    }
    
}
