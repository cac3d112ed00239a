/*
 * Represents one subscription rule parsed from text of the form name:topics:delay:directions,
 * where topics and directions are integer IDs separated by ';' or '*', stored as null and meaning
 * any value. matchDirectionsAndTopics tests a message's topic and direction IDs against the rule,
 * applyAndMask narrows one rule by another in place, isUseful reports whether narrowing left
 * anything, and toString writes the same text form back.
 */
package p.alerts.client_api.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PTNewsSubscriptionElement{
   
    protected final String name;
    protected ArrayList<Integer> topics; // "*" - null
    protected long delay;
    protected ArrayList<Integer> directions;
    
    /**
     * Needs at least four ':'-separated fields, otherwise indexing splStr throws; a non-integer ID
     * or delay throws NumberFormatException. Example: "news:1;2:30:*" gives topics [1, 2], delay
     * 30 and null directions.
     */
    public PTNewsSubscriptionElement(String str) throws Exception{
        String[] splStr = str.split(":");
        name = splStr[0];
        if (!splStr[1].equals("*")){
            topics = new ArrayList<Integer>();
            for (String dir_id : splStr[1].split(";")){
                topics.add(new Integer(dir_id));          
            }
        }
        else
            topics = null;
        
        delay = Long.parseLong(splStr[2]);
         if (!splStr[3].equals("*")){
            directions = new ArrayList<Integer>();
            for (String dir_id : splStr[3].split(";")){
                directions.add(new Integer(dir_id));          
            }
        }
        else
            directions = null;
    }
    
    /**
     * Stores the given lists themselves, so clone passes fresh copies to keep the two objects
     * independent.
     */
    protected PTNewsSubscriptionElement(String name, ArrayList<Integer> topics, long delay, ArrayList<Integer> directions){
        this.name = name;
        this.topics = topics;
        this.delay = delay;
        this.directions = directions;
    }
    
    public String getName(){ return name; }
    public long getDelay(){ return delay; }
    
    /**
     * A null list matches anything; otherwise one shared value is enough. Example: topics [1, 2]
     * and tps [2, 5] match, but an empty tps never matches a non-null topics list.
     */
    public boolean matchDirectionsAndTopics(List<Integer> tps, List<Integer> dirs){
        boolean topics_contains = false;
        boolean directions_contains = false;
        
        if (topics != null){
            for (Iterator<Integer> i = tps.iterator(); i.hasNext();)
                if (topics.contains(i.next())){
                    topics_contains = true;
                    break;
                }
        }else
            topics_contains = true;
       
        if (directions != null){
            for (Iterator<Integer> i = dirs.iterator(); i.hasNext();)
                if (directions.contains(i.next())){
                    directions_contains = true;
                    break;
                }
        }else
            directions_contains = true;
            
        return topics_contains && directions_contains;    
    }
    
    /**
     * False once an intersection has emptied a non-null list, as when directions [1] are masked by
     * [2]; null lists still count as any.
     */
    public boolean isUseful(){
        return (topics == null || !topics.isEmpty()) && (directions == null || !directions.isEmpty());
    }
    
    @Override
    public Object clone(){
        ArrayList o_topics = null;
        ArrayList o_directions = null;
        if (topics != null)
            o_topics = (ArrayList)topics.clone();
     
        if (directions != null)
            o_directions = (ArrayList)directions.clone();
        
        return new PTNewsSubscriptionElement(name,o_topics,delay,o_directions);
    }
        
    /** Пилит текущий объект "и"-ом */
    public PTNewsSubscriptionElement applyMaskAnd(List<PTNewsSubscriptionElement> list){
        // Works on a clone, so this object is untouched; each list element narrows the result in
        // turn and delay ends as the largest seen.
        PTNewsSubscriptionElement ret = (PTNewsSubscriptionElement)clone();
        for (PTNewsSubscriptionElement elem : list){
            applyAndMask(ret, elem);
        }    
        return ret;
    }
    
    /**
     * Mutates elem: null lists take a copy of the mask's list, lists are intersected otherwise,
     * and delay becomes the larger of the two.
     */
    public static void applyAndMask(PTNewsSubscriptionElement elem, PTNewsSubscriptionElement mask){
        // Example: directions [1, 2, 3] masked by [2, 3, 4] become [2, 3]; null masked by [5]
        // becomes a copy of [5], since null means any.
        if (elem.directions == null)
            elem.directions = mask.directions == null ? null : new ArrayList<Integer>(mask.directions);
        else if(mask.directions != null)
            elem.directions.retainAll(mask.directions);
        
        if (elem.delay < mask.delay)
            elem.delay = mask.delay;

        if (elem.topics == null)
            elem.topics = mask.topics == null ? null : new ArrayList<Integer>(mask.topics);
        else if (mask.topics != null)
            elem.topics.retainAll(mask.topics);
    }
    
    /** push object to string */
    @Override
    public String toString(){
        String stopics = "";
        String sdirections = "";
        
        // Writes the form the parsing constructor reads, with '*' for a null list.
        if (topics == null)
            stopics = "*";
        else
            for(Iterator i = topics.iterator(); i.hasNext();)
                stopics += i.next() + (i.hasNext() ? ";" : "");
        
        if (directions == null)
            sdirections = "*";
        else
            for(Iterator i = directions.iterator(); i.hasNext();)
                sdirections += i.next() + (i.hasNext() ? ";" : "");
        
        return name + ":" + stopics + ":" + delay + ":" + sdirections;    
    }
        
}
