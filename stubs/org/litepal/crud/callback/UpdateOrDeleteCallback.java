// Stand-in for LitePal (org.litepal), not served by Maven Central: UpdateOrDeleteCallback, told on the main thread how many rows an async update or delete changed.
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {

    void onFinish(int rowsAffected);
}
