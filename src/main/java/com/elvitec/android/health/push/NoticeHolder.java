package com.elvitec.android.health.push;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表请求的结果: 接口返回的 response 与消息(标题 title、内容 content、日期 date、链接 url)。
 */
class NoticeHolder {
	String response;
	final List<JSONObject> notices = new ArrayList<JSONObject>();
}
