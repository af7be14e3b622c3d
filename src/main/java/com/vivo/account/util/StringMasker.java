/*
 * Masks emails and phone numbers for display; input that is empty or of the wrong shape (email
 * without "@", phone with "@") comes back unchanged.
 */
package com.vivo.account.util;

import android.text.TextUtils;

/**
 * 字符串脱敏处理
 */
public class StringMasker {

    /**
     * 邮箱脱敏处理
     */
    public static String maskEmail(String email) {
        if (!TextUtils.isEmpty(email) && email.contains("@")) {
            try {
                String[] _email = email.split("@");
                int _email_0_size = _email[0].length();
                // Local parts of three or fewer characters are kept; a missing domain, as in
                // "abcd@", makes _email[1] throw, and the original string is returned.
                if (_email_0_size > 3) {
                    // 保留账号开头最多4个字符和最后1个字符
                    int emailLength = _email_0_size - 3 > 4 ? 4 : _email_0_size - 3;
                    email = _email[0].substring(0, emailLength) + "**" + _email[0].substring(_email[0].length() - 1) + "@" + _email[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return email;
    }

    /**
     * 处理手机号，将中间最多4个字符替换为*号
     *
     * @param phone 电话号码
     */
    public static String maskPhone(String phone) {
        if (!TextUtils.isEmpty(phone) && !phone.contains("@")) {
            try {
                int startIndex = phone.length();
                // For 11 digits, count is 4 and the start is (11-4)/2=3, so "12345678901" becomes
                // "123****8901"; "123" becomes "1*3".
                int count = Math.min(startIndex / 2, 4);
                if (startIndex >= count + 1) {
                    startIndex = (startIndex - count) / 2;
                    StringBuilder sb = new StringBuilder();
                    sb.append(phone.substring(0, startIndex));
                    for (int i = 0; i < count; i++) {
                        sb.append("*");
                    }
                    sb.append(phone.substring(startIndex + count));
                    phone = sb.toString();
                } else {
                    phone = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return phone;
    }
}
