// Stand-in for the TapAd SDK's pair of two values.
package com.tapsdk.tapad;

public final class ValuePair<A, B> {

    public final A first;
    public final B second;

    public ValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
