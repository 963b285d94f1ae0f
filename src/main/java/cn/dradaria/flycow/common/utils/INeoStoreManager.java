/*
 * Contract for asking whether icon installation is supported and for handing one app item or a
 * list of them to the store.
 */
package cn.dradaria.flycow.common.utils;

import cn.dradaria.flycow.common.model.SecondPassAppItem;

import java.util.List;

public interface INeoStoreManager {

    boolean isSupportIconInstallation();

    void syncToNeoStore(SecondPassAppItem appItem);

    void syncToNeoStore(List<SecondPassAppItem> appItems);


}
