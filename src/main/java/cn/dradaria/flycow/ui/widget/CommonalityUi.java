package cn.dradaria.flycow.ui.widget;

import android.view.Window;
import android.view.WindowManager;

/**
 * Window styling shared by the screens.
 */
public class CommonalityUi {

    public static void setStatusBarColorInverse(Window window, int color) {
        window.setStatusBarColor(color);
    }

    public static void setNaviTranslucent(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
}
