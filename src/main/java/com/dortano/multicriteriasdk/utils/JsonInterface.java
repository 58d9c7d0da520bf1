package com.dortano.multicriteriasdk.utils;

/**
 * 标记可转为 JSON 的实体
 */
public interface JsonInterface {
}
