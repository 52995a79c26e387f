package com.anythink.core.common.entity;

/**
 * What parsing a placement's sources found: whether firm 2 stands in its normal or adx group.
 */
public class PlacementState {
    public boolean hasNetworkInNormalGroup;
    public boolean hasNetworkInAdxGroup;
}
