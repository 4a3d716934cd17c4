/*
 * Wraps a single push_type String that is read and written through its getter and setter, and it
 * is null until set.
 */
package com.solvario.doloer.bean;

public class PushMessage {
    private String push_type;

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }
}
