/*
 * Pairs a HistoryListItem with one of five row kinds, so one list can mix date headers, device
 * headers, content rows and two sizes of padding.
 */
package cn.dradaria.flycow.model;

public class HistoryListTypedItem {
    public static final int TYPE_DATE_TITLE = 0;
    public static final int TYPE_DEVICE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;
    public static final int TYPE_PADDING = 3;
    public static final int TYPE_PADDING_LARGE = 4;
    /**
     * One more than the highest type value, so every type falls between 0 and TYPE_COUNT - 1.
     */
    public static final int TYPE_COUNT = 5;

    private int mType;
    private HistoryListItem mData;

    public HistoryListTypedItem(int type, HistoryListItem data) {
        this.mType = type;
        this.mData = data;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public HistoryListItem getData() {
        return mData;
    }

    public void setData(HistoryListItem data) {
        this.mData = data;
    }
}
