/*
 * Response that returns a list of ids, on top of the success flag and error message that BaseResp
 * holds.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;

import java.util.List;

/**
 * 点赞列表
 */
public class CollectResp extends BaseResp {

   /**
    * The ids are plain strings and stay null unless setCollected_id_list is called.
    */
   private List<String> collected_id_list;

    public CollectResp() {
    }

    public CollectResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    public List<String> getCollected_id_list() {
        return collected_id_list;
    }

    public void setCollected_id_list(List<String> collected_id_list) {
        this.collected_id_list = collected_id_list;
    }
}
