/*
 * Holds a type with its time, size and count; reset() zeroes all but type.
 */
package cn.dradaria.flycow.ui;

public class SelectDataItem {
    int type;
    int timeInSec;
    int size;
    int count;

    public void reset() {
        count = 0;
        size = 0;
        timeInSec = 0;
    }
}
