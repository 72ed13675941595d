/*
 * Serializable node of a channel tree, holding an id, a name and two parent id fields, Parent_id
 * and Parent_ID, which Java treats as distinct fields.
 */
package com.torvera.bean;

import java.io.Serializable;

public class ChannelInfo implements Serializable {
    /**
     * Arguments bind by position: the first goes to Parent_id, the second to Parent_ID, then the
     * name, then the channel id. Swapping the first two ints swaps the parents without any error.
     */
    public ChannelInfo(int parent_id, int parent_ID, String channel_name, int channel_id) {
        Parent_id = parent_id;
        Parent_ID = parent_ID;
        Channel_name = channel_name;
        Channel_id = channel_id;
    }

    public ChannelInfo() {
    }

    private int Channel_id;
    private int Parent_ID;    // 父节点id

    public int getChannel_id() {
        return Channel_id;
    }

    public void setChannel_id(int channel_id) {
        Channel_id = channel_id;
    }

    public int getParent_ID() {
        return Parent_ID;
    }

    public void setParent_ID(int parent_ID) {
        Parent_ID = parent_ID;
    }

    public String getChannel_name() {
        return Channel_name;
    }

    public void setChannel_name(String channel_name) {
        Channel_name = channel_name;
    }

    public int getParent_id() {
        return Parent_id;
    }

    public void setParent_id(int parent_id) {
        Parent_id = parent_id;
    }

    private String Channel_name;    // 节点名字
    private int Parent_id;  // 父节点id


}
