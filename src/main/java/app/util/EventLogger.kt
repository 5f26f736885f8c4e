/*
 * Records events through two sinks: the tracking methods turn alternating key/value arguments into
 * a JSONObject for the ThinkingAnalytics SDK, and, when AppInfo's logging flag is on and the event
 * is not excluded, they also build an Aliyun SLS Log. That log carries the pairs as biz_data plus
 * a shared block of device, app, account and location fields. logMap feeds only the SLS path, from
 * a whole map. A record is queued only when SlsLogManager has a client, while the analytics call
 * runs regardless of that gate.
 */
package app.util

import android.content.Context
import android.os.Build
import cn.thinkingdata.android.TDFirstEvent
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.alibaba.fastjson.JSON
import com.aliyun.sls.android.producer.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.galrafen.you.libs.base.SparklyLonglashes
import core.AppInfo
import core.UserSession
import org.json.JSONObject
import java.util.TimeZone

class EventLogger {
    companion object {
        /**
         * Adds the fields every SLS record carries: identifiers read from PreferenceStore and
         * MmkvStore with empty-string defaults, package name and version from AppUtils, Build
         * manufacturer and model, the current epoch milliseconds as text, the default time zone
         * ID, and a fresh random event id. The event name goes in as event_name.
         */
        private fun addDeviceInfo(log: Log, key: String) {
            log.putContent(
                "device_id",
                PreferenceStore.getInstance().getString("te_device_id", "")
            )
            log.putContent("os", "android")
            log.putContent(
                "os_version",
                PreferenceStore.getInstance().getString("version_name", "")
            )
            log.putContent("bundle_id", AppUtils.getPackageName(SparklyLonglashes.getContext()))
            log.putContent("app_version", AppUtils.getVersionName(SparklyLonglashes.getContext()))
            log.putContent("manufacturer", Build.MANUFACTURER)
            log.putContent("device_model", Build.MODEL)
            log.putContent("time", System.currentTimeMillis().toString())
            log.putContent("time_zone", TimeZone.getDefault().id)
            log.putContent("account_id", UserSession.getInstance().accountId)
            log.putContent(
                "adid",
                PreferenceStore.getInstance().getString("adjust_adid", "")
            )
            log.putContent("udid", AppInfo.udid)
            log.putContent("env", "prod")
            log.putContent("evnet_id", "e_c_" + RandomStringUtil.generateRandomString())
            log.putContent("event_name", key)
            log.putContent(
                "country",
                MmkvStore.getInstance()
                    .getString("geocoding_location_county", "")
            )
            log.putContent(
                "location",
                MmkvStore.getInstance()
                    .getString("geocoding_location", "")
            )
        }

        /**
         * Works like trackEvent, but every value must be a non-null String and the SDK receives a
         * TDFirstEvent; an odd argument count fails the require with IllegalArgumentException
         * before anything is sent.
         */
        fun trackFirstEvent(te: ThinkingAnalyticsSDK, key: String, vararg params: String) {
            require(params.size % 2 == 0) { "params must be a valid list of key,value pairs" }
            val observed =
                JSONObject()
            var biz_data =
                ""
            val obsLog =
                Log()

            var i = 0
            while (i < params.size) {
                val eachKey = params[i++]
                val value = params[i++]
                // Each pair is serialized on its own, so ("a","1","b","2") gives
                // {"a":"1"}{"b":"2"}, which the replace below turns into {"a":"1","b":"2"}.
                biz_data += toJson(eachKey to value)
                if (value != null) {
                    observed.put(eachKey, value)
                }
            }
            // The SLS record is built only when logging is enabled and this event name is not in
            // excludedEvents; the analytics call at the end runs either way.
            if (AppInfo.isLoggingEnabled && !AppInfo.excludedEvents.contains(key)) {
                // Joins the single-pair JSON objects into one object
                obsLog.putContent(
                    "biz_data",
                    biz_data.replace("}{", ",")
                )
                addDeviceInfo(obsLog, key)
                // Without an SLS client the prepared record is dropped with no error.
                if (SlsLogManager.getInstance(SparklyLonglashes.getContext()).client != null) {
                    SlsLogManager.getInstance(SparklyLonglashes.getContext())
                        .client.addLog(obsLog)
                    DebugLog.debug("LogProducerCallbackfirst", key)
                }
            }

            // The same pairs are sent as a TDFirstEvent instead of a plain track call.
            te.track(TDFirstEvent(key, observed))
        }


        /**
         * Values may be null here: a null value stays out of the JSONObject given to the analytics
         * SDK but still goes through toJson into biz_data.
         */
        fun trackEvent(te: ThinkingAnalyticsSDK, key: String, vararg params: String?) {
            require(params.size % 2 == 0) { "params must be a valid list of key,value pairs" }
            val pairs =
                JSONObject()
            var biz_data =
                ""
            val obsLog =
                Log()

            var i = 0
            while (i < params.size) {
                val eachKey = params[i++]
                val value = params[i++]
                biz_data += toJson(eachKey to value)
                if (value != null) {
                    pairs.put(eachKey, value)
                }
            }
            if (AppInfo.isLoggingEnabled && !AppInfo.excludedEvents.contains(key)) {
                // Joins the single-pair JSON objects into one object
                obsLog.putContent(
                    "biz_data",
                    biz_data.replace("}{", ",")
                )
                addDeviceInfo(obsLog, key)
                if (SlsLogManager.getInstance(SparklyLonglashes.getContext()).client != null) {
                    DebugLog.debug("LogProducerCallback", key)
                    SlsLogManager.getInstance(SparklyLonglashes.getContext())
                        .client.addLog(obsLog)
                }
            }

            te.track(key, pairs)
        }

        /**
         * Forwards to the nullable-value overload, using the SDK instance held by
         * SparklyLonglashes.getInstance().
         */
        fun trackEvent(context: Context, key: String, vararg params: String) {
            trackEvent(SparklyLonglashes.getInstance().teInstance, key, *params)
        }

        /**
         * Sends the whole map, serialized by fastjson, as biz_data to SLS only, behind the same
         * enabled and excluded gate; nothing reaches the analytics SDK.
         */
        fun logMap(key: String, map: Map<String?, Any?>) {
            val log =
                Log()
            if (AppInfo.isLoggingEnabled && !AppInfo.excludedEvents.contains(key)) {
                log.putContent(
                    "biz_data",
                    JSON.toJSONString(
                        map
                    )
                )
                addDeviceInfo(log, key)
                if (SlsLogManager.getInstance(SparklyLonglashes.getContext()).client != null) {
                    SlsLogManager.getInstance(SparklyLonglashes.getContext())
                        .client.addLog(log)
                }
            }
        }

        /**
         * Builds one Gson JsonObject from the pairs, converting each value with a new Gson
         * instance; the trackers pass one pair per call, which yields a single-key object such as
         * {"k":"v"}.
         */
        fun toJson(vararg pairs: Pair<String?, Any?>): String {
            val builder =
                JsonObject()
            for (pair in pairs) {
                builder.add(pair.first, Gson().toJsonTree(pair.second))
            }
            return builder.toString()
        }
    }
}
