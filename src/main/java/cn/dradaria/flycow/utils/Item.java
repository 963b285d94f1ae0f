package cn.dradaria.flycow.utils;

import java.util.HashMap;

/**
 * One record read from an XML message: tag name to text, plus the message's action name.
 */
public class Item {

    private final HashMap<String, String> mData = new HashMap<String, String>();
    private String mActionName;

    public void setItemData(String key, String value) {
        mData.put(key, value);
    }

    /**
     * Returns null for a tag the record did not have.
     */
    public String getItemData(String key) {
        return mData.get(key);
    }

    public void setActionName(String actionName) {
        mActionName = actionName;
    }
}
