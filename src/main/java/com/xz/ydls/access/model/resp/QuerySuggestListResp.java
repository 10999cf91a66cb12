/*
 * Response listing SuggestKeyword entries, along with BaseResp's success flag and error message.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.SuggestKeyword;

import java.util.List;

/**
 * 推荐搜索关键词列表
 */
public class QuerySuggestListResp extends BaseResp {

    /**
     * Fixed serialization version id. Java serialization reads it only when the class is
     * Serializable through its superclass.
     */
    private static final long serialVersionUID = 1;

    private List<SuggestKeyword> list;

    public QuerySuggestListResp() {

    }

    public QuerySuggestListResp(boolean is_success, String err_msg) {
        super(is_success, err_msg);
    }

    public List<SuggestKeyword> getList() {
        return list;
    }

    public void setList(List<SuggestKeyword> list) {
        this.list = list;
    }
}
