/*
 * Keeps the set of account type numbers that IMManager accepts. init fills it with 1, 2 and 3, and
 * isValidType checks membership; both run under the class lock.
 */
package com.vivo.im.account;

import java.util.HashSet;
import java.util.Set;

/**
 * Account kinds that IMManager can sign in: 1 NameAccount, 2 EmailAccount, 3 PhoneAccount.
 */
public final class AccountHelper {

    private static final Set<Integer> TYPES = new HashSet<>();

    private AccountHelper() {
    }

    public static synchronized void init() {
        // A second call to init finds the set already filled and does nothing. Before the first
        // call, every type is invalid.
        if (TYPES.isEmpty()) {
            TYPES.add(1);
            TYPES.add(2);
            TYPES.add(3);
        }
    }

    public static synchronized boolean isValidType(int type) {
        return TYPES.contains(type);
    }
}
