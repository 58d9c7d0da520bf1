/*
 * Parses the raw Alipay payment result string. The constructor splits it on semicolons, takes the
 * braced values of resultStatus, result and memo, then splits result on ampersands to get success
 * and sign; the getters only read what it set. Empty or null input leaves every field null.
 */
package com.elvitec.android.health.entity;

import android.text.TextUtils;

/**
 * 支付宝支付结果信息
 */
public class PayResult {

	/** 处理结果状态码 */
	private String resultStatus;

	/**
	 * 同步返回需要验证的信息
	 */
	private String result;

	/** 结果信息 */
	private String memo;

	/** 处理结果 */
	private String success;
	/** 签名 */
	private String sign;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			}
			// The second test is needed because "resultStatus" also starts with "result"; without
			// it the status part would be parsed as the result.
			if (resultParam.startsWith("result") && !resultParam.startsWith("resultStatus")) {
				result = gatValue(resultParam, "result");
				// Quotes are stripped before splitting, so for result={a&success="true"&sign="x"}
				// success becomes true and sign becomes x.
				String[] orderResParams = result.replaceAll("\"", "").split("&");
				for (String orderParam : orderResParams) {
					if (orderParam.startsWith("success")) {
						success = getResultValue(orderParam, "success");
					}
					if (orderParam.startsWith("sign")) {
						sign = getResultValue(orderParam, "sign");
					}
				}
			}
			if (resultParam.startsWith("memo")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	/** 取出 key={...} 中花括号内的值 */
	private String gatValue(String content, String encoding) {
		String prefix = encoding + "={";
		// Takes the text between the first "key={" and the last "}", so memo={ok} gives ok; a part
		// with no closing brace makes substring throw.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	/** 取出 key= 之后的值 */
	private String getResultValue(String content, String encoding) {
		String prefix = encoding + "=";
		return content.substring(content.indexOf(prefix) + prefix.length());
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @return the resultStatus
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * @return the sign
	 */
	public String getSign() {
		return sign;
	}

	/**
	 * @return the success
	 */
	public String getSuccess() {
		return success;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

}
