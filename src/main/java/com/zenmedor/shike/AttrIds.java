/*
 * Two fixed arrays of attribute ids; themeAttrs holds the same five values, in the same order, as
 * b.a.
 */
package com.zenmedor.shike;

public final class AttrIds {

    public static final int[] customAttrs = new int[] { 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981 };
    
    public static final int[] themeAttrs = new int[] { 16842948, 2130771968, 2130771969, 2130771970, 2130771971 };
}
