/*
 * Stand-in for the push SDK (com.vivo.push), which no registry serves; names as the app calls them.
 * Listener told the state after turning push on (0 = on).
 */
package com.vivo.push;

public interface a_2 {
    void a(int state);
}
