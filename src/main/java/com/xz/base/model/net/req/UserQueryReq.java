/*
 * Paged request that also names one user through user_id.
 */
package com.xz.base.model.net.req;

/**
 * 按用户查询请求 实体
 */
public class UserQueryReq extends BaseQueryReq {
    /**
     * 用户ID
     */
    protected String user_id;

    public UserQueryReq() {
    }

    public UserQueryReq(String user_id) {
        // Sets only user_id, so page_index and page_size stay 0.
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
