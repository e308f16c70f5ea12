/* Small replacement for the audio-jack reader SDK's RecorderCallback helper: puts decoded card data into the reader's buffer and tells its listener. */
package unnamed;

import com.norlalin.mobilereader.MobileReader;
import com.norlalin.mobilereader.MobileReaderRecorder;

public class RecorderCallback implements MobileReaderRecorder.Callback {
    private final MobileReader reader;

    public RecorderCallback(MobileReader reader) {
        this.reader = reader;
    }

    @Override
    public void onData(byte[] data, int len) {
        MobileReader.CallInterface listener = MobileReader.getDataListener(reader);
        notify(listener, MobileReader.ReaderStatus.BEGIN_RECEIVE);
        byte[] buffer = MobileReader.getBuffer(reader);
        if (len > buffer.length) {
            DebugLog.log("buffer overflow: " + len);
            notify(listener, MobileReader.ReaderStatus.BUF_OVERFLOW);
            return;
        }
        System.arraycopy(data, 0, buffer, 0, len);
        MobileReader.setBufferLength(reader, len);
        notify(listener, MobileReader.ReaderStatus.END_RECEIVE);
        notify(listener, len > 0 ? MobileReader.ReaderStatus.DECODE_OK : MobileReader.ReaderStatus.DECODE_ERROR);
    }

    @Override
    public void onError() {
        notify(MobileReader.getDataListener(reader), MobileReader.ReaderStatus.RECORDER_ERROR);
    }

    private static void notify(MobileReader.CallInterface listener, MobileReader.ReaderStatus status) {
        DebugLog.log("status " + status);
        if (listener != null) {
            listener.call(status);
        }
    }
}
