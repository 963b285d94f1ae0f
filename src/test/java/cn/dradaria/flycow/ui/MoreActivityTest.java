package cn.dradaria.flycow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.utils.PreferenceUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /** Each More item opens its screen; help clears its badge, update shows the version, privacy loads the policy. */
    @Test
    public void itemsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefBoolean(app, "first_cta_check", false);
        PreferenceUtils.setPrefBoolean(app, "has_new_version", true);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        final ListView list = more.findViewById(R.id.list_view);
        HistoryListActivityTest.until(() -> list.getChildCount() == 4
                && list.getChildAt(1).findViewById(R.id.item_tag).getVisibility() == View.VISIBLE);
        assertEquals("Transfer history", ((TextView) list.getChildAt(0).findViewById(R.id.item_name)).getText());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.item_tag).getVisibility());

        Class<?>[] screens = {HistoryListActivity.class, VersionUpgradeActivity.class,
                HelpNotificationActivity.class, PrivatePolicyWebActivity.class};
        Activity[] opened = new Activity[4];
        for (int i = 0; i < 4; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
            Intent intent = shadowOf(more).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            opened[i] = Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup().get();
            assertFalse(opened[i].isFinishing());
        }
        assertEquals("V1.0", ((TextView) opened[1].findViewById(R.id.current_version_tv)).getText());
        assertFalse(PreferenceUtils.getPrefBoolean(app, "has_help_notification", true));
        ArrayList<View> help = new ArrayList<>();
        opened[2].getWindow().getDecorView().findViewsWithText(help,
                app.getString(R.string.str_what_to_do_when_disconnectted_content), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, help.size());
        assertTrue(shadowOf((WebView) opened[3].findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("flycow_privacy.html"));
    }
}
