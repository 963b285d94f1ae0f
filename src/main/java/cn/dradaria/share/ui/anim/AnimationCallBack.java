package cn.dradaria.share.ui.anim;

/**
 * Told by FlashSendView when its send animation has finished.
 */
public interface AnimationCallBack {
    void animationEnd();
}
