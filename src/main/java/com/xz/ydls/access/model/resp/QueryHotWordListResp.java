/*
 * Hot word search response that holds a list of HotWord on top of BaseResp.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.HotWord;

import java.util.List;

/**
 * 热词搜索
 */
public class QueryHotWordListResp extends BaseResp {

    private List<HotWord> list;


    public QueryHotWordListResp() {
    }

    public QueryHotWordListResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    /**
     * Sets only the list. The inherited success flag and error message keep whatever BaseResp's
     * no-arg constructor gives them.
     */
    public QueryHotWordListResp(List<HotWord> list) {
        this.list = list;
    }

    public List<HotWord> getList() {
        return list;
    }

    public void setList(List<HotWord> list) {
        this.list = list;
    }
}
