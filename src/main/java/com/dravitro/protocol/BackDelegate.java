/*
 * One-method callback interface for handling the back key.
 */
package com.dravitro.protocol;

/**
 * 返回键交给fragment先处理，返回true表示已处理
 */
public interface BackDelegate {
    boolean onBack();
}
