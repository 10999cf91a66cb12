/*
 * Adds nothing to BaseReq, so only the inherited fields are sent.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

public class QueryRandomRingListReq extends BaseReq {

}
