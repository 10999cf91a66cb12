/*
 * Wraps one RingItem as event data. The no-argument constructor leaves it null until setItem is
 * called.
 */
package com.xz.ydls.domain.event;

import com.xz.ydls.domain.entity.RingItem;

public class SetCountEventData {

    private RingItem item;

    public SetCountEventData() {

    }

    public SetCountEventData(RingItem item) {
        this.item = item;
    }

    public RingItem getItem() {
        return item;
    }

    public void setItem(RingItem item) {
        this.item = item;
    }

}
