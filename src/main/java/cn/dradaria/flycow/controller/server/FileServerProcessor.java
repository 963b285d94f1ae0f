package cn.dradaria.flycow.controller.server;

import cn.dradaria.flycow.common.utils.URLParser;

public class FileServerProcessor extends ServerProcessor {

    @Override
    public String backup(String action) {
        return null;
    }

    @Override
    public String process(String action) {
        return URLParser.getFilePath(action);
    }
}
