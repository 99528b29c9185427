/*
 * Reads the stream in fixed 64-byte frames, with no header and no resync, and decodes each frame
 * into pressures, pulse, model and serial number for an ECGCallback. run fills one reused buffer
 * on each pass and then calls parseResult. While paused, run sleeps and takes no bytes.
 */
package unnamed;

import android.os.SystemClock;

import com.galdadex.library.IOReaderSender;

import java.nio.charset.StandardCharsets;

class MeasureResultReader extends DeviceDataThread
{
    String tag = MeasureResultReader.class.getSimpleName();

    EcgSummaryDevice.ECGCallback callback;

    public MeasureResultReader(EcgSummaryDevice.ECGCallback callback, IOReaderSender sender)
    {
        this.callback = callback;
        this.sender = sender;
    }

    @Override
    public void run()
    {
        super.run();

        // One buffer is reused; parseResult copies out everything it needs before the next fill.
        byte[] packageData = new byte[64];

        while (!stopped)
        {
            if (paused)
            {
                SystemClock.sleep(1000L);
                continue;
            }

            // Frame edges come only from this count, so one lost byte shifts every later frame.
            for (int i = 0; i < 64; i++)
            {
                packageData[i] = (byte) takeByte();
            }

            try
            {
                parseResult(packageData);
            }
            catch (NumberFormatException e)
            {
                // a frame with a non-hex value is skipped
            }
        }
    }

    // Values are sent as ASCII hex digits at fixed offsets of the 64-byte frame
    private void parseResult(byte[] buffer)
    {
        if (paused)
        {
            return;
        }

        String sysString = new String(new byte[]{buffer[6], buffer[7], buffer[8], buffer[9]}, StandardCharsets.UTF_8);
        // Four hex digits are divided by 128, so "3C00" gives 15360 / 128 = 120. Any non-hex
        // character makes parseInt throw, and run skips the frame.
        int sys = Integer.parseInt(sysString, 16) / 128;
        String diaString = new String(new byte[]{buffer[10], buffer[11], buffer[12], buffer[13]}, StandardCharsets.UTF_8);
        // Diastolic pressure uses the same four-digit, divide-by-128 scaling as systolic.
        int dia = Integer.parseInt(diaString, 16) / 128;
        String pulseString = new String(new byte[]{buffer[14], buffer[15]}, StandardCharsets.UTF_8);
        // Two hex digits with no scaling, so "48" gives 72.
        int pulse = Integer.parseInt(pulseString, 16);
        // Model and serial number are passed on as raw text without checks.
        String model = new String(new byte[]{buffer[30], buffer[31], buffer[32]}, StandardCharsets.UTF_8);
        String serialNo = new String(new byte[]{buffer[33], buffer[34], buffer[35], buffer[36], buffer[37], buffer[38], buffer[39], buffer[40]}, StandardCharsets.UTF_8);

        // A local copy keeps the null check and the call on the same reference.
        EcgSummaryDevice.ECGCallback callback = this.callback;

        // With no callback, the frame is parsed and then dropped.
        if (callback != null)
        {
            callback.onSummary(sys, dia, pulse, model, serialNo);
        }
    }

    @Override
    public void toStop()
    {
        super.toStop();
    }
}
