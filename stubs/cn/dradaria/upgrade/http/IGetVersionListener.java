// Stand-in for the maker's upgrade SDK: IGetVersionListener, the result of a version check.
package cn.dradaria.upgrade.http;

import cn.dradaria.upgrade.model.VersionData;

public interface IGetVersionListener {
    void onGetNewVersion(VersionData data);

    void onGetNoVersion();

    void onError(int errorCode);
}
