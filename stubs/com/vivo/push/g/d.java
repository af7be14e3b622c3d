/*
 * Stand-in for the push SDK (com.vivo.push), which no registry serves; names as the app calls them.
 * A notification message. The stand-in sends none: only pass-through messages (see e).
 */
package com.vivo.push.g;

public class d {
}
