/*
 * Retrofit interface for multipart POST uploads. The path argument fills the {path} placeholder,
 * headers are supplied per call, and each vararg part becomes one part of the form. Both methods
 * are declared identically, so they send the same request.
 */
package com.galrafen.you.libs.http.api;

import io.reactivex.rxjava3.core.Flowable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * 上传api
 */
public interface FileUploadApi {

    @Multipart
    @POST("{path}")
    Flowable<ResponseBody> upload(@HeaderMap Map<String, String> headers, @Path("path") String path, @Part MultipartBody.Part... file);

    @Multipart
    @POST("{path}")
    Flowable<ResponseBody> uploadUrl(@HeaderMap Map<String, String> headers, @Path("path") String path, @Part MultipartBody.Part... file);


}
