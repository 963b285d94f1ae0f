package cn.dradaria.share.ui.list;

/**
 * Implemented by the picking screens; the lists report how many of their items are checked.
 */
public interface INumChangeListener {
	void onCheckedNumChanged(int checkedNum, int totalCount);
}
