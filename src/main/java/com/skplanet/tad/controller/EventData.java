/*
 * Carries what an event report needs: client id, slot number as text, bypass value, products and
 * test flag. create fills a fresh instance, and copy and clone both return a field-by-field
 * shallow copy made by Object.clone.
 */
package com.skplanet.tad.controller;

public class EventData implements Cloneable {
    public String clientId;
    public String slotNo;
    public String bypass;
    public String products;
    public boolean testMode;
    
    @Override
    public Object clone() throws CloneNotSupportedException{
        return copy();
    }
    
    public static EventData create(String clientId, int slotNo, String bypass, String products, boolean testMode) {
        EventData data = new EventData();
        
        data.clientId = clientId;
        data.slotNo = slotNo + "";
        data.bypass = bypass;
        data.products = products;
        data.testMode = testMode;
        
        return data;
    }
    
    public EventData copy() throws CloneNotSupportedException {
        return (EventData)super.clone();
    }
}
