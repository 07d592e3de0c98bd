/*
 * Stand-in for the vivo union SDK: the pages jumpTo opens.
 */
package com.vivo.unionsdk.open;

public class VivoConstants {
    public enum JumpType {
        FORUM
    }
}
