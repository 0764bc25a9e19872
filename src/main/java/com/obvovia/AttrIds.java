/*
 * Exposes three static int arrays of attribute identifiers, holding one, two and twelve entries,
 * for other code to read.
 */
package com.obvovia;

public final class AttrIds
    {
    public static final int[] attrsSingle = new int[] { 16842828 };
    
    public static final int[] attrsPair = new int[] { 2130771968, 2130771969 };
    
    public static final int[] attrsTwelve = new int[] { 2130771970, 2130771971, 2130771972, 2130771973,
            2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981 };
    }
