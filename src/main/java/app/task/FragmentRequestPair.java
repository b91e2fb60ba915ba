/*
 * Holds an h0_2 and a ChannelAdapter; SingleMethodTask stores it in a connection's registrations
 * map.
 */
package app.task;

import androidx.fragment.app.h0_2;

import app.bridge2.ChannelAdapter;

public final class FragmentRequestPair {
    public final h0_2 fragment;
    public final ChannelAdapter client;

    public FragmentRequestPair(h0_2 fragment, ChannelAdapter client) {
        this.fragment = fragment;
        this.client = client;
    }
}
