package com.lorratia.fakegps;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * Hands each Pair to MainActivity.convertPointPair. Any other argument type fails the cast.
 */
public final class PointJsonMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return MainActivity.convertPointPair((Pair) obj);
    }
}
