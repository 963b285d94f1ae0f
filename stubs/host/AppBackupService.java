// Stand-in for the app-data backup app's AppBackupService (cn.dradaria.zappdatabackup): a bindable service with no calls.
package host;

import cn.dradaria.zappdatabackup.IAppBackup;

public class AppBackupService extends IAppBackup.Stub {
}
