/*
 * Builds a PacketReader from the supplied listener and reader and stores it as the inherited
 * delegate. MeterListener declares callbacks for a final measurement result and for pressure
 * samples.
 */
package unnamed;

import com.galdadex.library.HFBase;
import com.galdadex.library.IOReaderSender;

import java.util.List;

public class BloodPressureMeter extends HFBase
{
    public BloodPressureMeter(MeterListener callback, IOReaderSender reader)
    {
        delegate = new PacketReader(callback, reader);
    }


    public interface MeterListener
    {

        void onResult(int errorCode, String pressureHigh, String pressureLow, int heartRate);

        void onPressureData(List<Integer> data, boolean irregularHeartbeat);
    }
}
