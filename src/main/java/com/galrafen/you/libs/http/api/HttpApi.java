package com.galrafen.you.libs.http.api;

import reactive.Call;
import reactive.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import httpannotation.Body;
import httpannotation.DELETE;
import httpannotation.FieldMap;
import httpannotation.FormUrlEncoded;
import httpannotation.GET;
import httpannotation.HTTP;
import httpannotation.Header;
import httpannotation.HeaderMap;
import httpannotation.PATCH;
import httpannotation.POST;
import httpannotation.PUT;
import httpannotation.QueryMap;
import httpannotation.Url;

/**
 * Each call takes the URL per request, and headers are passed per call.
 */
public interface HttpApi
{

    @GET
    Call<ResponseBody> httpGet(@HeaderMap Map<String, String> header, @Url String url);

    @GET
    Call<ResponseBody> httpGet(@HeaderMap Map<String, String> header, @Url String url, @QueryMap Map<String, Object> param);

    /**
     * Same request as httpGet, returned as an Observable instead of a Call.
     */
    @GET
    Observable<ResponseBody> httpSingeGet(@HeaderMap Map<String, String> header, @Url String url);

    @GET
    Observable<ResponseBody> httpSingeGet(@HeaderMap Map<String, String> header, @Url String url, @QueryMap Map<String, Object> param);

    @PUT
    Call<ResponseBody> httpNormalPut(@HeaderMap Map<String, String> header, @Url String url, @Body RequestBody reqbody);

    @PUT
    Call<ResponseBody> httpPut(@HeaderMap Map<String, String> header, @Url String url, @QueryMap Map<String, Object> param);

    /**
     * Sends only these three headers instead of a header map; any of them may be null.
     */
    @PUT
    Call<ResponseBody> httpPut(@Header("Content-MD5") String contentMD5, @Header("Content-Disposition") String contentDisposition,
                               @Header("Cache-Control") String cacheControl, @Url String url, @Body RequestBody requestBody);

    @POST
    Call<ResponseBody> httpPost(@HeaderMap Map<String, String> header, @Url String url, @Body RequestBody reqbody);

    /**
     * Sends the map as form fields; the RequestBody overload sends the body as given.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> httpPost(@HeaderMap Map<String, String> header, @Url String url, @FieldMap Map<String, Object> param);

    /**
     * Same request shape as the RequestBody httpPost.
     */
    @POST
    Call<ResponseBody> httpPostJson(@HeaderMap Map<String, String> header, @Url String url, @Body RequestBody reqbody);

    @PATCH
    Call<ResponseBody> httpPatch(@HeaderMap Map<String, String> header, @Url String url, @Body RequestBody reqbody);


    @DELETE
    Call<ResponseBody> httpDelete(@HeaderMap Map<String, String> header, @Url String url);

    @DELETE
    Call<ResponseBody> httpDelete(@HeaderMap Map<String, String> header, @Url String url, @QueryMap Map<String, Object> params);

    @HTTP(method = "DELETE", hasBody = true)
    Call<ResponseBody> httpDelete(@HeaderMap Map<String, String> header, @Url String url, @Body RequestBody params);

    /**
     * Sends a POST with no body and no fields.
     */
    @POST
    Call<ResponseBody> httpPost(@HeaderMap Map<String, String> header, @Url String url);

}
