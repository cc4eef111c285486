package com.lorratia.fakegps;

/**
 * Hands each a3.b_2 to MainActivity.convertPointPair. Any other argument type fails the cast.
 */
public final class BleScanResultMapper implements i3.l_2 {
    @Override
    public final Object c(Object obj) {
        return MainActivity.convertPointPair((a3.b_2) obj);
    }
}
