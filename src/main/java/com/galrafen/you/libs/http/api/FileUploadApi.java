package com.galrafen.you.libs.http.api;

import reactive.Call;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import httpannotation.HeaderMap;
import httpannotation.Multipart;
import httpannotation.POST;
import httpannotation.Part;
import httpannotation.Path;

/**
 * 上传api
 */
public interface FileUploadApi {

    /**
     * {path} is filled from the path argument, and each Part becomes one multipart section.
     */
    @Multipart
    @POST("{path}")
    Call<ResponseBody> upload(@HeaderMap Map<String, String> headers, @Path("path") String path, @Part MultipartBody.Part... file);

    /**
     * Same request shape as upload.
     */
    @Multipart
    @POST("{path}")
    Call<ResponseBody> uploadUrl(@HeaderMap Map<String, String> headers, @Path("path") String path, @Part MultipartBody.Part... file);


}
