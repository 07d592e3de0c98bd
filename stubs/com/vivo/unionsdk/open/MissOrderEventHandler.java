/*
 * Stand-in for the vivo union SDK: receives the paid orders whose completion was not reported.
 */
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List list);
}
