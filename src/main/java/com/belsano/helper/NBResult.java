/*
 * Callback through which every SDK outcome reaches the game as an integer code and a string map;
 * DEFAULT_RESULT is the one map sent when a code has no details.
 */
package com.belsano.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 的结果回调：每个结果码的含义见 README 的结果码表
 */
public interface NBResult {
    Map<String, String> DEFAULT_RESULT = new HashMap<String, String>();

    /**
     * 收到结果
     *
     * @param nbResultCode 结果码
     * @param result       结果参数
     */
    void onResult(int nbResultCode, Map<String, String> result);
}
