/*
 * Settings succeed only while the device is open, written bytes queue up for read to return in
 * order, and close() drops any unread bytes, so a reopened device starts empty.
 */
package com.ftdi.j2xx;

import java.util.ArrayDeque;

/* Stand-in for an FTDI device and the hardware behind it: a serial loopback, as a loopback plug on a real port.
   write() queues the bytes, read() hands them back in order; on a closed device both return -1.
 */

public class FT_Device
{
    final int _type;
    final String _serialNumber;
    boolean _isOpen = false;

    private final ArrayDeque<Byte> _waitingBytes = new ArrayDeque<>();   // Written, not yet read

    public FT_Device(int type, String serialNumber)
    {
        _type = type;
        _serialNumber = serialNumber;
    }

    public boolean isOpen()
    {
        return _isOpen;
    }

    // Settings only take on an open device.
    public boolean setBaudRate(int baudRate)
    {
        return _isOpen;
    }

    public boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity)
    {
        return _isOpen;
    }

    public boolean setFlowControl(short flowControl, byte xon, byte xoff)
    {
        return _isOpen;
    }

    public int write(byte[] data, int length)
    {
        if (!_isOpen)
            return -1;
        for (int i = 0; i < length; i++)
            _waitingBytes.add(data[i]);
        return length;
    }

    // Returns at once with the bytes waiting, up to length; no wait for more.
    public int read(byte[] data, int length, long timeout)
    {
        if (!_isOpen)
            return -1;
        int read = 0;
        while (read < length && !_waitingBytes.isEmpty())
            data[read++] = _waitingBytes.poll();
        return read;
    }

    public void close()
    {
        _isOpen = false;
        _waitingBytes.clear();
    }
}
