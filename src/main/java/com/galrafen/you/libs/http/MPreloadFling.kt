package com.galrafen.you.libs.http

import com.alibaba.fastjson.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Event bus for HTTP error codes.
 *
 * Provides methods for adding and removing listeners, checking their presence, and notifying them of error codes.
 */
object MPreloadFling {

    /**
     * Iteration walks a snapshot, so a listener may unregister itself inside onHttpErrorCode
     * without disturbing the notification in progress.
     */
    private val listeners: CopyOnWriteArrayList<SVectorExternal> =
        CopyOnWriteArrayList()


    /**
     * 1.判断监听器是否注册
     */
    fun isListenerRegistered(listener: SVectorExternal): Boolean {
        return listeners.contains(listener)
    }

    /**
     * 1.通知请求code错误监听器
     */
    fun notifyErrorCodeListeners(code: Int, mContent: String, mEmail: String) {
        for (listener in listeners) {
            listener.onHttpErrorCode(code, mContent, mEmail)
        }
    }

    /**
     * 1.注册请求错误监听
     */
    fun registerErrorCodeListener(listener: SVectorExternal) {
        // Registering the same listener twice is ignored, so each listener is called once per
        // notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * 1.注销请求错误监听
     */
    fun unregisterErrorCodeListener(listener: SVectorExternal) {
        listeners.remove(listener)
    }

    fun notifyErrorCodeListeners(code: Int, jsonObject: JSONObject) {
        for (listener in listeners) {
            listener.onHttpErrorCode(code, jsonObject)
        }
    }
}
