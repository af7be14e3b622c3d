/*
 * Type annotation retained at run time, so the helper class it names can be read reflectively from
 * a service interface.
 */
package com.vivo.analytics.client.annotation;

import com.vivo.analytics.client.DatabaseHelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the DatabaseHelper that serves a database service interface. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AdapterClass {
    Class<? extends DatabaseHelper> value();
}
