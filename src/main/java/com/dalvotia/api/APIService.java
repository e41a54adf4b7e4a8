package com.dalvotia.api;

import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 服务器接口
 */
public interface APIService {

    /**
     * 帐号接口，参数为加密后的json，动作由其中的 ac 决定
     */
    @FormUrlEncoded
    @POST("sdkapi.php")
    Observable<ResponseBody> common(@Field("params") String params);

    /**
     * 数据统计
     */
    @FormUrlEncoded
    @POST("statistics.php")
    Observable<ResponseBody> sendStatistical(@Field("productId") String productId,
                                             @Field("eventType") String eventType,
                                             @Field("operator") String operator,
                                             @Field("network") String network,
                                             @Field("osVersion") String osVersion,
                                             @Field("deviceType") String deviceType,
                                             @Field("lang") String lang,
                                             @Field("langCode") String langCode,
                                             @Field("country") String country,
                                             @Field("uid") String uid,
                                             @Field("userName") String userName,
                                             @Field("productName") String productName,
                                             @Field("amount") String amount,
                                             @Field("charId") String charId,
                                             @Field("orderId") String orderId,
                                             @Field("deviceId") String deviceId,
                                             @Field("ime1") String ime1,
                                             @Field("ime2") String ime2,
                                             @Field("mac") String mac,
                                             @Field("androidId") String androidId,
                                             @Field("advertisingId") String advertisingId,
                                             @Field("dynamicChannelName") String dynamicChannelName,
                                             @Field("cpChannelName") String cpChannelName,
                                             @Field("remark") String remark);
}
