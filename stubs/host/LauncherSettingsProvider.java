// Stand-in for the launcher's settings provider (cn.dradaria.launcher.settings): its workspace screens.
package host;

/**
 * Register under "cn.dradaria.launcher.settings": table workspaceScreens, one row per home-screen
 * page (_id, screenRank).
 */
public class LauncherSettingsProvider extends TableProvider {

    @Override
    protected String[] schema() {
        return new String[]{
                "CREATE TABLE workspaceScreens (_id INTEGER PRIMARY KEY AUTOINCREMENT, screenRank INTEGER)"
        };
    }
}
