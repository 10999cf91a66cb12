/*
 * Turns three kinds of source into one PlayableItem for playback events. A RingItem goes through
 * its convert method. A RingInfo becomes a Local item holding its file path, and a URL string
 * becomes a Net item.
 */
package com.xz.ydls.domain.event;

import com.xz.base.core.player.EnumPlayerType;
import com.xz.base.core.player.PlayableItem;
import com.xz.base.core.ringtone.RingInfo;
import com.xz.ydls.domain.entity.RingItem;

public class PlayerEventData {

    private PlayableItem item;

    public PlayerEventData() {

    }

    public PlayerEventData(RingItem item) {
        this.item = item.convert();
    }

    /**
     * The URL slot is null for local items, and the path slot is null for network items.
     */
    public PlayerEventData(RingInfo item) {
        this.item = new PlayableItem(EnumPlayerType.Local,null,item.getPath());
    }

    public PlayerEventData(String url) {
        this.item = new PlayableItem(EnumPlayerType.Net,url,null);
    }

    public PlayableItem getItem() {
        return item;
    }

    public void setItem(PlayableItem item) {
        this.item = item;
    }
}
