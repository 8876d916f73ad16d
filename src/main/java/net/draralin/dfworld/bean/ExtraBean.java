/*
 * Holds a key string and a value string, set by the constructor and exposed only through getters.
 */
package net.draralin.dfworld.bean;

public class ExtraBean {
    private String key;
    private String value;

    public ExtraBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
