package cn.dradaria.flycow.utils;

/**
 * The header of an XML message: its action name, sender and receiver, and the raw XML it came
 * from.
 */
public class Action {

    private String mName;
    private String mSource;
    private String mFrom;
    private String mTo;

    public Action(String name, String source) {
        mName = name;
        mSource = source;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setTo(String to) {
        mTo = to;
    }
}
