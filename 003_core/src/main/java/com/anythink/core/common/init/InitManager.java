package com.anythink.core.common.init;

public class InitManager {
    private static final InitManager INSTANCE = new InitManager();

    public static InitManager getInstance() {
        return INSTANCE;
    }
}
