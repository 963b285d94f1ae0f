package cn.dradaria.flycow.ui;

/**
 * Implemented by activities that let their current fragment handle Back first.
 */
public interface BackHandlerInterface {
    void setSelectedFragment(BackHandlerFragment selectedFragment);
}
