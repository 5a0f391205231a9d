/*
 * Prints each return code and answer buffer instead of asserting, so nothing fails on a wrong
 * result; the expected values are the ones DeviceTest checks.
 */
import java.util.Arrays;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/* Example: does the host's part. Plugs an FTDI device that is no FOB and a FOB into the stand-in's bus, then
   opens the FOB, sends a command twice (the second time with a longer answer buffer than the reply) and closes it.
   Run with: mvn -B -q test -Dtest=Example
 */

@RunWith(RobolectricTestRunner.class)
public class Example
{
    @Test
    public void run()
    {
        D2xxManager._attachedDevices.add(new FT_Device(9, "FT12345"));
        D2xxManager._attachedDevices.add(new FT_Device(9, "CSFRT-0001"));

        Device hopLite = new Device(RuntimeEnvironment.getApplication());
        System.out.println("open() = " + hopLite.open());

        byte[] command = {0x10, 0x20, 0x30, 0x40};
        byte[] answer = new byte[command.length];
        // On success the loopback returns the command, so the answer should print as [16, 32, 48,
        // 64].
        System.out.println("sendCommand() = " + hopLite.sendCommand(command, answer, 500) + ", answer " + Arrays.toString(answer));

        byte[] longAnswer = new byte[command.length + 2];
        // Only four bytes come back for six slots, the short-reply case that DeviceTest expects to
        // give -2; the last two slots stay 0.
        System.out.println("sendCommand() = " + hopLite.sendCommand(command, longAnswer, 500) + ", answer " + Arrays.toString(longAnswer));

        hopLite.close();
        System.out.println("close() done");
    }
}
