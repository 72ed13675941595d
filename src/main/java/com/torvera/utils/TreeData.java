package com.torvera.utils;

import com.torvera.bean.ChannelListItemInfo;

import java.util.List;

/**
 * The channel tree of CourseListAcitivity. all holds every channel; shown is the adapter's list of
 * visible rows, which this class fills and changes in place: a top-level channel (one whose parent
 * is not in all), then, under each open channel, its children in the order of all.
 */
public class TreeData {
    private List<ChannelListItemInfo> all;
    private List<ChannelListItemInfo> shown;

    public TreeData(List<ChannelListItemInfo> all, List<ChannelListItemInfo> shown) {
        this.all = all;
        this.shown = shown;
        shown.clear();
        for (ChannelListItemInfo item : all) {
            int count = 0;
            boolean hasParent = false;
            for (ChannelListItemInfo other : all) {
                if (other.getParentId() == item.getId()) {
                    count++;
                }
                if (other.getId() == item.getParentId()) {
                    hasParent = true;
                }
            }
            item.setAccount(count);
            if (!hasParent) {
                item.setLevel(0);
                shown.add(item);
                if (item.isOpen()) {
                    addChildren(item, shown.size());
                }
            }
        }
    }

    /**
     * 展开: shows the item's children, and below each open child its own children.
     */
    public void open(ChannelListItemInfo item) {
        item.setOpen(true);
        addChildren(item, shown.indexOf(item) + 1);
    }

    /**
     * 收起: hides every row below the item that lies deeper in the tree.
     */
    public void close(ChannelListItemInfo item) {
        item.setOpen(false);
        int index = shown.indexOf(item) + 1;
        while (index < shown.size() && shown.get(index).getLevel() > item.getLevel()) {
            shown.remove(index);
        }
    }

    private int addChildren(ChannelListItemInfo parent, int index) {
        for (ChannelListItemInfo child : all) {
            if (child.getParentId() == parent.getId() && child != parent) {
                child.setLevel(parent.getLevel() + 1);
                shown.add(index++, child);
                if (child.isOpen()) {
                    index = addChildren(child, index);
                }
            }
        }
        return index;
    }
}
