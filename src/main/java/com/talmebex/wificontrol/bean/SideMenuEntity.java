/*
 * Plain data holder whose public fields callers read and write directly, with no methods or
 * checks.
 */
package com.talmebex.wificontrol.bean;

public class SideMenuEntity {

    public String name;
    public int vuale;
    public int index;
    public int imageResource;
    public int textResource;
}
