/*
 * Names three int codes, 0 to 2; INSTANCE is a stateless single instance.
 */
package com.sellara.rolly.entity;

public final class IconType {
    public static final int Default = 0;
    public static final int WebImage = 1;
    public static final int Text = 2;
    public static final IconType INSTANCE = new IconType();
}
