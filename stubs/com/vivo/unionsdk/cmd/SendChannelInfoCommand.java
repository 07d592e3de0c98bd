/*
 * Stand-in for the vivo union SDK: the command that hands the channel info to the vivo service.
 */
package com.vivo.unionsdk.cmd;

public class SendChannelInfoCommand {
    private String params;

    public void setParams(String params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "SendChannelInfoCommand{params=" + params + "}";
    }
}
