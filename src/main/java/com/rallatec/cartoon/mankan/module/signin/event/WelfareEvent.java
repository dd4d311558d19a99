/*
 * Carries one integer code, whose meaning is set by whoever posts it.
 */
package com.rallatec.cartoon.mankan.module.signin.event;

public class WelfareEvent {

    public int code;

}
