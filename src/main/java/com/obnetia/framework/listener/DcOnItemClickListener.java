/*
 * A callback for a tapped item, given its channel id and list position.
 */
package com.obnetia.framework.listener;

public interface DcOnItemClickListener {
    void onClick(String channelId, int pos);
}
