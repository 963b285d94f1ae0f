package cn.dradaria.flycow.ui.list;

/**
 * Told by a list when its number of checked items changes.
 */
public interface INumberChangeListener {
    void onCheckedNumChanged(int checkedNum, int count);
}
