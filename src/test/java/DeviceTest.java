/*
 * Tests Device against the FTDI stub classes under Robolectric, which supplies the application
 * Context that Device is built with. Each test plugs FT_Device objects into the static bus list
 * and then drives open, sendCommand and close. The stub echoes whatever is written, so a good
 * sendCommand fills the answer with the command itself.
 */
import static org.junit.Assert.*;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest
{
    private final byte[] _command = {0x01, 0x02, 0x03};
    private Device _hopLite;

    @Before
    public void setUp()
    {
        // The bus list is static and shared by every test, so it must be emptied here or devices
        // plugged in by an earlier test would still be found.
        D2xxManager._attachedDevices.clear();
        _hopLite = new Device(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensTheFobSendsACommandAndCloses()
    {
        FT_Device other = new FT_Device(9, "FT12345");
        FT_Device fob = new FT_Device(9, "CSFRT-0001");
        D2xxManager._attachedDevices.add(other);
        D2xxManager._attachedDevices.add(fob);

        assertEquals(0, _hopLite.open());
        // Only the type 9 device with this serial is expected to open; the other type 9 device
        // stays closed.
        assertTrue(fob.isOpen());
        assertFalse(other.isOpen());

        byte[] answer = new byte[_command.length];
        assertEquals(0, _hopLite.sendCommand(_command, answer, 100));
        assertArrayEquals(_command, answer);

        _hopLite.close();
        assertFalse(fob.isOpen());
        assertEquals(-1, _hopLite.sendCommand(_command, answer, 100));
    }

    @Test
    public void openFailsWithoutAMatchingDevice()
    {
        assertEquals(-1, _hopLite.open());

        D2xxManager._attachedDevices.add(new FT_Device(9, "FT12345"));
        // A matching serial with type 8 is still expected to fail, so both type and serial have to
        // match.
        D2xxManager._attachedDevices.add(new FT_Device(8, "CSFRT-0001"));
        assertEquals(-1, _hopLite.open());

        D2xxManager._isDriverLoaded = false;
        Device noDriver = new Device(RuntimeEnvironment.getApplication());
        // Restored at once so the cleared flag does not leak into later tests.
        D2xxManager._isDriverLoaded = true;
        assertEquals(-1, noDriver.open());
    }

    @Test
    public void openFailsAndClosesAFobThatRefusesASetting()
    {
        FT_Device fob = new FT_Device(9, "CSFRT-0001")
        {
            @Override
            public boolean setFlowControl(short flowControl, byte xon, byte xoff)
            {
                return false;
            }
        };
        D2xxManager._attachedDevices.add(fob);

        // The refused setting must make open() fail and also close the fob again.
        assertEquals(-1, _hopLite.open());
        assertFalse(fob.isOpen());
    }

    @Test
    public void sendCommandFailsBeforeOpenAndOnAShortReply()
    {
        assertEquals(-1, _hopLite.sendCommand(_command, new byte[_command.length], 100));

        D2xxManager._attachedDevices.add(new FT_Device(9, "CSFRT-0001"));
        assertEquals(0, _hopLite.open());
        // The loopback gives back only three bytes for four slots, and that short reply is
        // expected to give -2.
        assertEquals(-2, _hopLite.sendCommand(_command, new byte[_command.length + 1], 100));
    }
}
