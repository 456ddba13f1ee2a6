package com.norratro.utils.service;

// Maps DeviceIdType ordinals to case numbers for switch statements
final class DeviceIdTypeMap
{
    static final int[] $SwitchMap$com$ggee$utils$service$DeviceIdType = new int[DeviceIdType.values().length];

    static
    {
        try
        {
            $SwitchMap$com$ggee$utils$service$DeviceIdType[DeviceIdType.IMEI.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$ggee$utils$service$DeviceIdType[DeviceIdType.WIFIMAC.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$ggee$utils$service$DeviceIdType[DeviceIdType.NONE.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
    }
}
