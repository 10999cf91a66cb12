/*
 * Serializable base for objects passed between screens under the shared key KEY_DATA. Each
 * instance records its own runtime subclass in mClass when it is constructed, so a receiver can
 * tell which concrete type it got.
 */
package com.xz.base.core.ui;

import java.io.Serializable;

/***************************************************************************************************************************************************************************************************
 * *************************************************************************************************************************************************************************************************
 * ****************************************************                        IntentData - 传递数据类的基类             ********************************************************************
 * *************************************************************************************************************************************************************************************************
 * ***************************************************************************************************************************************************************************************************/


public abstract class IntentData implements Serializable {

    /**
     * A fixed value, so serialized instances stay readable while this base class's fields are
     * unchanged.
     */
    private static final long serialVersionUID = -5226171580651076660L;
    /**
     * KEY
     */

    public static String KEY_DATA = "intent_data";

    /**
     * 类 用于获取传递对象的Class
     */
    public Class<? extends IntentData> mClass;

    /**
     * getClass returns the subclass actually being built, so mClass holds that subclass and never
     * IntentData itself.
     */
    public IntentData() {
        // 记录传递对象Class
        mClass = this.getClass();
    }


}
