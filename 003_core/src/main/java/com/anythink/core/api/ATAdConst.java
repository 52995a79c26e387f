package com.anythink.core.api;

public class ATAdConst {

    /**
     * The currency an ad source's prices are given in.
     */
    public static class CURRENCY {
        public static final int USD = 1;
        public static final int RMB_CENT = 3;
    }
}
