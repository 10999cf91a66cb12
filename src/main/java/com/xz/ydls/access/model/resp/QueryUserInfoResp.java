/*
 * Response to a user info query: the BaseResp status plus the User found.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.User;

/**
 * 查询用户信息返回信息
 */
public class QueryUserInfoResp extends BaseResp {

    private User user;

    public QueryUserInfoResp() {
    }

    /**
     * Status-only response; user stays null, so check the status before reading the user.
     */
    public QueryUserInfoResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
