/*
 * Mutable holder for one parsed server reply, filled by ApiObserver.parseResult.
 */
package com.galrafen.you.libs.http.api;

public class ApiResult
{
    public boolean success;

    public int code;

    public String msg;

    public Object items;

    public String timestamp;
}
