/*
 * Stand-in for the push SDK (com.vivo.push), which no registry serves; names as the app calls them.
 * What a receiver may return when a notification arrives (null = show it as sent).
 */
package com.vivo.push.g;

public class b {
}
