/*
 * Callback contract for HTTP error codes, given as JSON or strings.
 */
package com.galrafen.you.libs.http;

import com.alibaba.fastjson.JSONObject;

public interface SVectorExternal {
    void onHttpErrorCode(int errorCode, JSONObject errorJson);

    void onHttpErrorCode(int errorCode, String errMsg, String dataInfo);
}
