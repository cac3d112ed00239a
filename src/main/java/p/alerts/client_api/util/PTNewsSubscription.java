package p.alerts.client_api.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A subscription is a list of elements written as comma-separated element strings.
 */
public class PTNewsSubscription{
    protected final List<PTNewsSubscriptionElement> l;
    
    public PTNewsSubscription(){
        l = new ArrayList<PTNewsSubscriptionElement>();
    }
    
    public PTNewsSubscription(String str) throws Exception{
        this();
        // An empty element string between commas fails in the element parser and the exception
        // propagates.
        String [] splStr = str.split(",");
        for (String s : splStr)
            addSubscrElement(new PTNewsSubscriptionElement(s)); 
    }
    
    public void addSubscrElement(PTNewsSubscriptionElement elem){
        l.add(elem);
    }
    
    /** @return выборка элементов
    *           @param division имя раздела
    */
    public List<PTNewsSubscriptionElement> getElements(String division){
        ArrayList<PTNewsSubscriptionElement> al = new ArrayList<PTNewsSubscriptionElement>();
        for(Iterator<PTNewsSubscriptionElement> i = l.iterator(); i.hasNext();){
            PTNewsSubscriptionElement elem = i.next();
            // Selects elements whose name equals division exactly; a name may occur more than
            // once.
            if (elem.getName().equals(division))
                al.add(elem);
        }
        return al;
    }
    
    /** формирует результат с помощью остальных подпилок
     *  @remark результат является нестрогим и поэтому может содержать избыточные элементы
    */
    public PTNewsSubscription applyMaskAnd(PTNewsSubscription mask){
        PTNewsSubscription ret = new PTNewsSubscription();
        for(Iterator<PTNewsSubscriptionElement> i = l.iterator(); i.hasNext();){
            PTNewsSubscriptionElement elem = i.next();
            List<PTNewsSubscriptionElement> mask_elems = mask.getElements(elem.getName());
            if (mask_elems.isEmpty())
                continue;
            else{
                for (PTNewsSubscriptionElement mask_elem : mask_elems){
                    // The clone copies the lists, and the intersection copies any list it takes from
                    // elem, so neither subscription is changed.
                    mask_elem = (PTNewsSubscriptionElement)mask_elem.clone(); // чтобы сделанные ниже модификации не отразились на исходной подпилке.
                    PTNewsSubscriptionElement.applyAndMask(mask_elem, elem);
                    // Results with an empty topic or direction list are discarded as matching
                    // nothing.
                    if (mask_elem.isUseful())
                        ret.addSubscrElement(mask_elem);
                }
            }
                
        }
        return ret;
    }
    
    @Override
    public String toString(){
        StringBuilder ret = new StringBuilder();
        for (Iterator i = l.iterator(); i.hasNext();){
            ret.append(i.next().toString());
            if (i.hasNext())
                ret.append(",");
        }
        return ret.toString();
    }
}
