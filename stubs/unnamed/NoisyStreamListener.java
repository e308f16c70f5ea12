/* Small replacement for the audio-jack reader SDK's NoisyStreamListener helper: audio about to go to the speaker (reader pulled out) ends the read. */
package unnamed;

import com.norlalin.mobilereader.MobileReader;
import com.norlalin.mobilereader.MobileReaderPlayer;

public class NoisyStreamListener implements MobileReaderPlayer.onNoisyAudioStreamListener {
    private final MobileReader reader;

    public NoisyStreamListener(MobileReader reader) {
        this.reader = reader;
    }

    @Override
    public void onReceiver() {
        DebugLog.log("audio becoming noisy, closing the reader");
        reader.close();
    }
}
