/* Small replacement for the audio-jack reader SDK's TimeoutTask helper: ends a read that waited too long. */
package unnamed;

import com.norlalin.mobilereader.MobileReader;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {
    private final MobileReader reader;

    public TimeoutTask(MobileReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        DebugLog.log("read timed out");
        reader.close();
        MobileReader.CallInterface listener = MobileReader.getDataListener(reader);
        if (listener != null) {
            listener.call(MobileReader.ReaderStatus.TIMER_OUT);
        }
    }
}
