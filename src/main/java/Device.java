import android.content.Context;
import android.util.Log;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

/*This Class handles the connectivity with the hardware FOB, using FTDI USB-to-serial bridge. Device is first open()-ed,
   then it exposes following commands:
     - sendCommand(byte[] command, byte[] answer, int timeOut) is the main way to interact with the device. Send the bytes
       of a command to the FOB, and then get its answer in a second buffer.
  	 - close()	stops interaction with device.
 */

public class Device
{
    final private boolean _isDebugLoggingEnabled = false;

	private FT_Device _device = null;					// Opened FTDI device
    private D2xxManager _ftdiDeviceManager; 				// FTDI drivers management class

    private Context _context;

    public Device(Context context)
    {
        _context = context;
        try
        {
            // try to get handler to interface with the driver
            _ftdiDeviceManager = D2xxManager.getInstance(context);
        }
        catch (D2xxManager.D2xxException e)
        {
            // Driver loading failed.  Log the error and trace.
            Log.d("Device.Device()", "Failed to get D2XX instance. Trace follows.");
            e.printStackTrace();
        }
    }

    public int open()
    {
        int devCount;

        if (_ftdiDeviceManager == null) // Driver could not be loaded in the constructor
        {
            return -1; //GENERAL_ERROR
        }

        // get number of connected FTDI devices
        devCount = _ftdiDeviceManager.createDeviceInfoList(_context);
        if (devCount < 1) // No device
        {
            return -1; //DEVICE_NOT_FOUND;
        }

        // retrieve serial for each device
        for (int i = 0; i < devCount; i++)
        {
            D2xxManager.FtDeviceInfoListNode deviceInfo = _ftdiDeviceManager.getDeviceInfoListDetail(i);
            // A single unreadable entry aborts the whole scan, even if a later device would match.
            if (deviceInfo == null) // Error on retrieving device's information
            {
                Log.e("Device.open()", "Failed to retrieve device " + i + " information, aborting.");
                return -1; //GENERAL_ERROR
            }
            else
            {
                // Open device if it seems to be an hardware HopLite (device type 9 with a "CSFRT-" serial number).
                if (deviceInfo.type == 9 &&
                        deviceInfo.serialNumber.startsWith("CSFRT-"))
                {
                    // Only the first matching device is opened; any later matches are never
                    // examined.
                    _device = _ftdiDeviceManager.openByIndex(_context, i);
                    if (_device==null || !_device.isOpen())
                    {
                        Log.e("Device.open()", "Failed to open device " + i + ", aborting.");
                        return -1; //GENERAL_ERROR
                    }

                    // Configure device communication settings.
                    if (!_device.setBaudRate(115200))
                    {
                        Log.e("Device.open()", "Failed to set device " + i + " baud rate, aborting.");
                        // close() releases the handle and clears _device, so a failed
                        // configuration leaves nothing open.
                        close();
                        return -1; //BAD_BAUDRATE
                    }
                    // 8 data bits, one stop bit, no parity (the D2xx constants for these are 0).
                    if (!_device.setDataCharacteristics((byte)8, (byte)0, (byte)0))
                    {
                        Log.e("Device.open()", "Failed to set device " + i + " data characteristics, aborting.");
                        close();
                        return -1; //BAD_CHARACTERISTICS
                    }
                    // No flow control.
                    if (!_device.setFlowControl((short)0,(byte)0, (byte)0))
                    {
                        Log.e("Device.open()", "Failed to set device " + i + " flow control, aborting.");
                        close();
                        return -1; //BAD_FLOW_CONTROL
                    }

                    return 0;
                }
            }
        }

        // If we end here, it means that we found no device. Return with error
        return -1; //DEVICE_NOT_FOUND
    }

    /**
     * Clearing _device makes a second call do nothing.
     */
    public void close()
    {
        // Close device
        if (_device != null)
        {
            _device.close();
            _device = null;
        }
    }

    /**
     * Callers must open() first: with no device the call throws, the catch turns it into -1.
     * Returns 0 on success, -1 on send, read or exception errors, -2 when the reply came back
     * short.
     */
    public int sendCommand(byte[] command, byte[] answer, int timeOut)
    {
        try
        {
            int read;
            // write() returns the count actually sent; any shortfall is treated as a failed
            // command.
            if (command.length != _device.write(command, command.length))
            {
                Log.d("Device.sendCommand()", "Failed to send command.");
                return -1; // Not all bytes were sent
            }

            // Blocks up to timeOut; answer must be sized to the exact reply length, since fewer
            // bytes in time count as failure.
            read = _device.read(answer, answer.length, timeOut);
            if (read < 0)
                return -1; // A read error occurred.
            if (read != answer.length)
            {
                Log.d("Device.sendCommand()", "Failed to receive all answer bytes in time.");
                return -2; // Not all bytes were received. Print error.
            }
        }
        catch (Exception e)
        {
            Log.e("Device.sendCommand()", "Exception caught : " + e.getMessage() + ". Aborting command.");
            return -1; // An exception occurred. Abort and return.
        }

        // All is good.
        return 0;
    }
}
