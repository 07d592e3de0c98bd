/*
 * Checks whether an id string is acceptable. It rejects ids that are empty, longer than 128
 * characters or contain any other character, and ids made only of '0' and '-'.
 */
package com.bytedance.applog.cache;

import android.text.TextUtils;

final class IdUtils {

    private IdUtils() {
    }

    /**
     * 判断 id 是否有效：非空、不超过 128 个字符、只含字母数字和 '-' '_'，且不是全 0
     * @param id 要检查的 id
     * @return 是否有效
     */
    static boolean isValid(String id) {
        if (TextUtils.isEmpty(id) || id.length() > 128) {
            return false;
        }
        boolean allZero = true;
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '-' && c != '_') {
                return false;
            }
            // Both '0' and '-' keep allZero true, so "00-00" and "---" are rejected while "0a"
            // passes.
            if (c != '0' && c != '-') {
                allZero = false;
            }
        }
        return !allZero;
    }
}
