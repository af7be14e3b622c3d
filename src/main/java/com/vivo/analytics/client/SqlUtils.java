/*
 * Builds parameterised INSERT SQL from ContentValues and turns the same values into positional
 * bind arguments for an SQLiteStatement. buildInsertSql and toBindArgs both walk the key set, so
 * for one unchanged ContentValues the placeholder order matches the argument order, and
 * bindStatementArgs then binds each argument by its 1-based index.
 */
package com.vivo.analytics.client;

import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;

import com.vivo.analytics.core.log.Logger;

/**
 * Sql语句相关工具类
 */
final class SqlUtils {

    private SqlUtils() {}

    /**
     * 构建insert sql语句
     * @param table 数据表
     * @param values 待插入值
     */
    public static String buildInsertSql(String table, ContentValues values) {
        StringBuilder sqlInsert = new StringBuilder();
        sqlInsert.append("INSERT");
        sqlInsert.append(" INTO ");
        sqlInsert.append(table);
        sqlInsert.append('(');

        // Null and empty values both give size 0, which selects the single-NULL form below.
        int size = (values != null && values.size() > 0) ? values.size() : 0;
        if (size > 0) {
            int n = 0;
            for (String colName : values.keySet()) {
                // For table t with keys a and b this gives "INSERT INTO t(a,b" and then " VALUES
                // (?,?)" after the loop.
                sqlInsert.append((n++ > 0) ? "," : "");
                sqlInsert.append(colName);
            }
            sqlInsert.append(')');
            sqlInsert.append(" VALUES (");
            for (int i = 0; i < size; i++) {
                sqlInsert.append((i > 0) ? ",?" : "?");
            }
        } else {
            // With no columns the result is "INSERT INTO t() VALUES (NULL)".
            sqlInsert.append(") VALUES (NULL");
        }
        sqlInsert.append(')');
        return sqlInsert.toString();
    }

    /**
     * Returns false only for a null statement; null args bind nothing and still return true.
     */
    public static boolean bindStatementArgs(SQLiteStatement statement, Object[] args) {
        if (statement == null) {
            return false;
        }
        StringBuilder appendLog = new StringBuilder();
        for (int i = 0, len = (args != null) ? args.length : 0; i < len; i++) {
            Object value = args[i];
            appendLog.append(value).append(",");
            if (value == null) {
                // SQLite parameter indexes start at 1, so array slot i binds to parameter i + 1.
                statement.bindNull(i + 1);
            } else if (value instanceof String) {
                statement.bindString(i + 1, (String) value);
            } else if (value instanceof Integer) {
                statement.bindLong(i + 1, (Integer) value);
            } else if (value instanceof Long) {
                statement.bindLong(i + 1, (Long) value);
            } else if (value instanceof Double) {
                statement.bindDouble(i + 1, (Double) value);
            } else if (value instanceof byte[]) {
                statement.bindBlob(i + 1, (byte[]) value);
            } else {
                // Any other type, such as Float, Short or Boolean, stops binding at that index
                // with an exception.
                throw new IllegalArgumentException("SQLiteStatement of bind() paramster is unknown type");
            }
        }
        if (Logger.DEBUG) {
            Logger.debug("RealCall", "SQL_INSERT bindStatementArgs:" + appendLog.toString());
        }
        return true;
    }

    public static Object[] toBindArgs(ContentValues contentValues) {
        Object[] bindArgs = null;
        // Returns null rather than an empty array when there are no values; bindStatementArgs
        // treats null as zero arguments.
        int size = (contentValues != null && contentValues.size() > 0) ? contentValues.size() : 0;
        if (size > 0) {
            bindArgs = new Object[size];
            int n = 0;
            for (String key : contentValues.keySet()) {
                bindArgs[n++] = contentValues.get(key);
            }
        }
        return bindArgs;
    }
}
