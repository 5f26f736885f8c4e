/*
 * Retrofit service interface for generic HTTP calls, each taking per-call headers and a target URL
 * via @Url that is resolved against the base URL. All return the raw ResponseBody, leaving parsing
 * to subscribers such as ApiObserver. Flowable methods emit one response and complete; the Single
 * variants emit one response or an error.
 */
package com.galrafen.you.libs.http.api;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface HttpApi
{

    @GET
    Flowable<ResponseBody> httpGet(@HeaderMap Map<String, String> header, @Url String url);

    /**
     * Each map entry becomes a query parameter; Retrofit rejects a null value with an exception.
     */
    @GET
    Flowable<ResponseBody> httpGet(@HeaderMap Map<String, String> header, @Url String url, @QueryMap Map<String, Object> param);

    @GET
    Single<ResponseBody> httpSingeGet(@HeaderMap Map<String, String> header, @Url String url);

    @GET
    Single<ResponseBody> httpSingeGet(@HeaderMap Map<String, String> header, @Url String url, @QueryMap Map<String, Object> param);

    @PUT
    Flowable<ResponseBody> httpNormalPut(@HeaderMap Map<String, String> header, @Url String url, @Body RequestBody reqbody);

    @PUT
    Flowable<ResponseBody> httpPut(@HeaderMap Map<String, String> header, @Url String url, @QueryMap Map<String, Object> param);

    /**
     * Headers are set one by one; a null argument leaves that header out.
     */
    @PUT
    Flowable<ResponseBody> httpPut(@Header("Content-MD5") String contentMD5, @Header("Content-Disposition") String contentDisposition,
                               @Header("Cache-Control") String cacheControl, @Url String url, @Body RequestBody requestBody);

    @POST
    Flowable<ResponseBody> httpPost(@HeaderMap Map<String, String> header, @Url String url, @Body RequestBody reqbody);

    /**
     * Map entries are sent form-URL-encoded as the request body.
     */
    @FormUrlEncoded
    @POST
    Flowable<ResponseBody> httpPost(@HeaderMap Map<String, String> header, @Url String url, @FieldMap Map<String, Object> param);

    /**
     * Same request shape as the body overload of httpPost; the JSON content type has to come from
     * the RequestBody passed in.
     */
    @POST
    Flowable<ResponseBody> httpPostJson(@HeaderMap Map<String, String> header, @Url String url, @Body RequestBody reqbody);

    @PATCH
    Flowable<ResponseBody> httpPatch(@HeaderMap Map<String, String> header, @Url String url, @Body RequestBody reqbody);


    @DELETE
    Flowable<ResponseBody> httpDelete(@HeaderMap Map<String, String> header, @Url String url);

    @DELETE
    Flowable<ResponseBody> httpDelete(@HeaderMap Map<String, String> header, @Url String url, @QueryMap Map<String, Object> params);

    @HTTP(method = "DELETE", hasBody = true)
    Flowable<ResponseBody> httpDelete(@HeaderMap Map<String, String> header, @Url String url, @Body RequestBody params);

    /**
     * A POST with no parameters; Retrofit sends an empty body.
     */
    @POST
    Flowable<ResponseBody> httpPost(@HeaderMap Map<String, String> header, @Url String url);

}
