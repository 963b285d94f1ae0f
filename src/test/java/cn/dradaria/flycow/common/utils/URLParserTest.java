package cn.dradaria.flycow.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTP routes rest on URLParser's mapping of a request path to an action name. */
@RunWith(RobolectricTestRunner.class)
public class URLParserTest {

    @Test
    public void mapsRequestPathsToActions() {
        assertEquals("gettask", URLParser.getActionType("/gettask"));
        assertEquals("file", URLParser.getActionType("/31/sdcard/DCIM/a.jpg"));
        assertEquals("applist", URLParser.getActionType("/4/data/app/x.apk"));
        assertEquals("applist", URLParser.getActionType("/30/wechat"));
        assertEquals("errorlist", URLParser.getActionType("/AppList"));
        assertEquals("", URLParser.getActionType(""));
    }

    @Test
    public void splitsTypeAndPath() {
        assertEquals("31", URLParser.getFileType("//31/sdcard/a.jpg"));
        assertEquals("/sdcard/a.jpg", URLParser.getFilePath("/31/sdcard/a.jpg"));
    }
}
