/*
 * The table is filled once when the class loads. Each assignment has its own try, so a constant
 * that cannot be resolved leaves only its own slot at 0.
 */
package com.norratro.utils.service;

// Maps DeviceIdType ordinals to case numbers for switch statements
final class DeviceIdTypeMap
{
    /**
     * Sized from values(), so any slot left unassigned reads 0. For example, IMEI (ordinal 1) maps
     * to 1, WIFIMAC (ordinal 2) maps to 2 and NONE (ordinal 0) maps to 3.
     */
    static final int[] caseNumbers = new int[DeviceIdType.values().length];

    static
    {
        try
        {
            caseNumbers[DeviceIdType.IMEI.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            caseNumbers[DeviceIdType.WIFIMAC.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            caseNumbers[DeviceIdType.NONE.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
    }
}
