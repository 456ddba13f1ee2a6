/*
 * Three device identifier kinds, declared as NONE, IMEI, WIFIMAC, so their ordinals are 0, 1, 2.
 */
package com.norratro.utils.service;

enum DeviceIdType
{
    NONE,
    IMEI,
    WIFIMAC
}
