/*
 * Declares the calls the app makes to its business backend. Each call returns BaseResp or one of
 * the imported typed responses, except upload. Most methods take plain values rather than request
 * objects, while saveLog takes a ready SaveLogReq. BizInterfaceFactory supplies the
 * implementation, so callers depend only on this interface.
 */
package com.xz.ydls.access.interfaces;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.model.net.resp.CheckVersionResp;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.access.model.resp.CollectResp;
import com.xz.ydls.access.model.resp.LoginResp;
import com.xz.ydls.access.model.resp.QueryCollectListResp;
import com.xz.ydls.access.model.resp.QueryConfigInfoResp;
import com.xz.ydls.access.model.resp.QueryHomeDataResp;
import com.xz.ydls.access.model.resp.QueryHotWordListResp;
import com.xz.ydls.access.model.resp.QueryRandomRingListResp;
import com.xz.ydls.access.model.resp.QueryRecommendListResp;
import com.xz.ydls.access.model.resp.QueryRingChannelContentResp;
import com.xz.ydls.access.model.resp.QueryRingChannelIndexListResp;
import com.xz.ydls.access.model.resp.QueryRingChannelListResp;
import com.xz.ydls.access.model.resp.QueryRingInfoResp;
import com.xz.ydls.access.model.resp.QuerySearchListResp;
import com.xz.ydls.access.model.resp.QuerySuggestListResp;
import com.xz.ydls.access.model.resp.QueryUserInfoResp;
import com.xz.ydls.access.model.resp.SendSmsResp;
import com.xz.ydls.access.model.resp.SetCrbtResp;

import net.tsz.afinal.http.AjaxCallBack;

public interface IBizInterface {
    CheckVersionResp checkVersion();

    /**
     * Takes the same mobile value that sendLoginCode takes, together with the code.
     */
    LoginResp login(String mobile, String code);

    BaseResp sendLoginCode(String mobile);

    BaseResp editNickName(String nickName, String userId);

    BaseResp editAvatar(String avatar, String userId);

    QueryUserInfoResp queryUserInfo(String userId);

    /**
     * pageIndex and pageSize select one page of results, the same pair that QueryCollectListReq
     * carries.
     */
    QueryCollectListResp queryCollectList(String userId, int pageIndex, int pageSize);

    /**
     * unCollect and collect take the same user, resource type and resource id, and both return
     * CollectResp.
     */
    CollectResp unCollect(String userId, Integer resourceType, String resourceId);

    CollectResp collect(String userId, Integer resourceType, String resourceId);

    /**
     * keyword and keyId are paired like the keyword and key_id fields of QuerySearchListReq, with
     * the usual page pair.
     */
    QuerySearchListResp querySearchList(String keyword, String keyId, int pageIndex, int pageSize);

    QueryRingInfoResp queryRingInfo(String id);

    QueryRecommendListResp queryRecommendList(Integer type, int pageIndex, int pageSize);

    QueryHotWordListResp queryHotWordList();

    QueryRandomRingListResp queryRandomRingList();

    QueryRingChannelIndexListResp queryRingChannelIndexList();

    QueryRingChannelListResp queryRingChannelList(Integer type);

    /**
     * Combines a channel id and a nullable type with paging.
     */
    QueryRingChannelContentResp queryRingChannelContent(String channelId, Integer type, int pageIndex, int pageSize);

    QueryHomeDataResp queryHomeData();

    BaseResp submitAdvice(String content, String contact, String userId, Integer type, String osVersion, String model);

    QueryConfigInfoResp queryConfigInfo();

    /**
     * openSet and verifySet both answer with SetCrbtResp.
     */
    SetCrbtResp openSet(String userId, String id, Integer type, String mobile);

    SetCrbtResp verifySet(String userId, String code, Integer deviceId, String phoneModel);

    SendSmsResp sendSms(String mobile, Integer resourceType, String resourceId);

    /**
     * Takes the Throwable itself, along with a separate class name and message.
     */
    BaseResp saveErrorLog(String relatedId, Integer type, String className, String msg, Throwable ex);

    BaseResp saveLog(SaveLogReq saveLogReq);

    QuerySuggestListResp querySuggestList(String keyword);

    /**
     * The only void method; its outcome arrives through callBack as a String instead of a return
     * value.
     */
    void upload(String filePath, AjaxCallBack<String> callBack);
}
