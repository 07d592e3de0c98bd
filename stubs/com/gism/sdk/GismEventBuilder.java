/*
 * Stand-in for the UC Gism analytics SDK's event builders: an event is its name and the fields set.
 */
package com.gism.sdk;

public class GismEventBuilder {
    private final StringBuilder fields;

    private GismEventBuilder(String name) {
        fields = new StringBuilder(name);
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    private GismEventBuilder set(String name, Object value) {
        fields.append(' ').append(name).append('=').append(value);
        return this;
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        return set("isRegisterSuccess", success);
    }

    public GismEventBuilder registerType(String type) {
        return set("registerType", type);
    }

    public GismEventBuilder contentNum(int num) {
        return set("contentNum", num);
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        return set("isPaySuccess", success);
    }

    public GismEventBuilder payAmount(float amount) {
        return set("payAmount", amount);
    }

    public GismEventBuilder level(int level) {
        return set("level", level);
    }

    public GismEventBuilder build() {
        return this;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
