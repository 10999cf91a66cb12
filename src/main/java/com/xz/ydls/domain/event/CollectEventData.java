/*
 * Wraps a single RingItem so it can travel as event data. The no-argument constructor leaves the
 * item null until setItem is called.
 */
package com.xz.ydls.domain.event;

import com.xz.ydls.domain.entity.RingItem;

public class CollectEventData {

    private RingItem item;

    public CollectEventData() {

    }

    public CollectEventData(RingItem item) {
        this.item = item;
    }

    public RingItem getItem() {
        return item;
    }

    public void setItem(RingItem item) {
        this.item = item;
    }
}
