package com.vivo.livewallpaper.behavior.state;

import com.vivo.livewallpaper.behavior.protocol.BehaviorStateBean;

/**
 * Publishing copy of the state. It is refilled from the live state before each write.
 */
public class BehaviorStateSnapshot extends BehaviorStateBean
{
    public void copyFrom(BehaviorStateBean state) {
        copyConstruct(state);

        // Only the common part is published when the source state asks for it
        if (state.onlyCommon) {
            aod = null;
            deformer = null;
            theme = null;
            skyLight = null;
        }
    }
}
