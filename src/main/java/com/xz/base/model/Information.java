/*
 * Serializable holder of four public string fields. The three-argument constructor sets weidu,
 * dulian1 and dw, while bfb stays null unless it is assigned directly.
 */
package com.xz.base.model;

import java.io.Serializable;

/**
 * <li>类说明：定位信息实体类
 */
public class Information implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 纬度
     */
    public String weidu;
    /**
     * 经度
     */
    public String dulian1;

    public String dw;

    public String bfb;

    public Information(String weidu, String dulian1, String dw) {
        super();
        this.weidu = weidu;
        this.dulian1 = dulian1;
        this.dw = dw;
    }

    public Information() {
        super();
    }

}
