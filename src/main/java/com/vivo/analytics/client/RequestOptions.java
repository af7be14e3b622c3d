/*
 * Marker for objects the cursor converter fills; its nested builder is the factory
 * ServiceMethodBuilder hands to the converter factory.
 */
package com.vivo.analytics.client;

/** An object a query fills from its rows (a DbEntity); the builder makes a fresh one per row. */
public interface RequestOptions {

    abstract class RequestOptionsBuilder {
        public abstract RequestOptions build();
    }
}
