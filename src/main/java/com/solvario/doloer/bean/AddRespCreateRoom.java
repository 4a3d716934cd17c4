/*
 * Holds only the public room_id string, with no accessors and no constructor beyond the default.
 */
package com.solvario.doloer.bean;

public class AddRespCreateRoom {
    public String room_id;//房间id
}
