/*
 * Wraps one row of a typed transfer list: an int type taken from the title, content and padding
 * constants, defaulting to title, and an optional TransferListItem as its data.
 */
package cn.dradaria.share.ui.list;

public class TransListTypedItem {
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_CONTENT = 1;
	public static final int TYPE_PADDING = 2;
    private int type = TYPE_TITLE;
    private TransferListItem mData = null;
    
    public TransListTypedItem(int type, TransferListItem data){
        setType(type);
        setData(data);
    }
    
    
	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public TransferListItem getData() {
		return mData;
	}


	public void setData(TransferListItem mData) {
		this.mData = mData;
	}
}
