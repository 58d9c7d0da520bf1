package com.dortano.multicriteriasdk.utils;

/**
 * 标记不混淆的类
 */
public interface NoProguard {
}
