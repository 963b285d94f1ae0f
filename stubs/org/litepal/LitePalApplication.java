// Stand-in for LitePal (org.litepal), not served by Maven Central: LitePalApplication, the Application that hands its context to the rest of LitePal.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
