package com.galrafen.you.libs.http.api;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * <p>解析Json数据接口</p>
 * 该接口方便将数据转JavaBean
 */
public interface SparklyXtensionReference extends Serializable {
	/**
	 * <p>数据动态转换到JavaBean</p>
	 * @param map 切换数据的map
	 */
	void parse(JSONObject map);
}
