/*
 * createDeviceInfoList copies the static bus list into this instance, and the detail lookup and
 * openByIndex index only that copy, so devices plugged in later stay unseen until the next scan.
 */
package com.ftdi.j2xx;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for FTDI's Android D2xx driver manager, for machines without the driver or a USB bus.
   The bus is the public list _attachedDevices: plug FT_Devices there, then scan it with createDeviceInfoList().
 */

public class D2xxManager
{
    public static final List<FT_Device> _attachedDevices = new ArrayList<>();   // Devices plugged on the bus

    public static boolean _isDriverLoaded = true;                               // False makes getInstance() fail

    private List<FT_Device> _deviceList = new ArrayList<>();                    // Snapshot of the last scan

    public static class D2xxException extends Exception
    {
    }

    public static class FtDeviceInfoListNode
    {
        public int type;
        public String serialNumber;
    }

    public static D2xxManager getInstance(Context context) throws D2xxException
    {
        if (!_isDriverLoaded)
            throw new D2xxException(); // Driver could not be loaded
        return new D2xxManager();
    }

    public int createDeviceInfoList(Context context)
    {
        _deviceList = new ArrayList<>(_attachedDevices);
        return _deviceList.size();
    }

    public FtDeviceInfoListNode getDeviceInfoListDetail(int index)
    {
        if (index < 0 || index >= _deviceList.size())
            return null; // No such entry
        FtDeviceInfoListNode node = new FtDeviceInfoListNode();
        node.type = _deviceList.get(index)._type;
        node.serialNumber = _deviceList.get(index)._serialNumber;
        return node;
    }

    public FT_Device openByIndex(Context context, int index)
    {
        if (index < 0 || index >= _deviceList.size())
            return null; // No such entry
        FT_Device device = _deviceList.get(index);
        device._isOpen = true;
        return device;
    }
}
