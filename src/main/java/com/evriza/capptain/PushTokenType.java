package com.evriza.capptain;

/**
 * Kind of native push registration; its ordinal is what the channel stores under "token.type".
 */
public enum PushTokenType {
    /**
     * The stored ordinal maps back to a constant, so keep this order and only append.
     */
    C2DM, GCM
}
