package com.velvonex.core.parse.channel;

import com.velvonex.channel.VelvoNexSDK;

/**
 * Gives the channel this app is built with: VelvoNexSDK, the only one.
 */
public class ChannelManager {

    private static ChannelManager instance;
    private Channel mChannel;

    private ChannelManager() {
    }

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /**
     * Made on the first call and kept; every caller shares the one channel.
     */
    public synchronized Channel getChannel() {
        if (mChannel == null) {
            mChannel = new VelvoNexSDK();
        }
        return mChannel;
    }
}
