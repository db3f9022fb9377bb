// Stand-in for a microphone: a Java Sound mixer whose capture line plays the WAV file named by the system property luaai.mic.wav, so voice input runs without sound hardware.
package standin.audio;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Registered in META-INF/services. Offers one mixer, "Microfone stand-in", only while luaai.mic.wav is set.
 * Its line hands out the file's samples, converted to the format the line was opened with; once they are
 * all read, read() waits as a quiet microphone does until the line is stopped or closed.
 */
public class MicrophoneStandIn extends MixerProvider {
    public static final String PROPERTY = "luaai.mic.wav";
    private static final Mixer.Info INFO = new Mixer.Info("Microfone stand-in", "Lua AI stand-in", "plays " + PROPERTY, "1.0") { };
    private static volatile Capture lastLine;

    /** True once the last opened line has handed out the whole file (a speaker who has finished talking). */
    public static boolean played() {
        return lastLine != null && lastLine.available() == 0;
    }

    @Override
    public Mixer.Info[] getMixerInfo() {
        return System.getProperty(PROPERTY) == null ? new Mixer.Info[0] : new Mixer.Info[] {INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info != INFO || System.getProperty(PROPERTY) == null) throw new IllegalArgumentException("no such mixer: " + info);
        return new Device();
    }

    private abstract static class Base implements Line {
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type type) { return false; }
        public Control getControl(Control.Type type) { throw new IllegalArgumentException("no controls"); }
        /**
         * Listeners are dropped, so no OPEN, START, STOP or CLOSE LineEvent is ever sent, unlike
         * the Line contract, which calls update() on each status change.
         */
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
    }

    private static final class Device extends Base implements Mixer {
        private static final Line.Info TARGET = new Line.Info(TargetDataLine.class);
        public Mixer.Info getMixerInfo() { return INFO; }
        public Line.Info[] getSourceLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[] {TARGET}; }
        public Line.Info[] getSourceLineInfo(Line.Info info) { return new Line.Info[0]; }
        public Line.Info[] getTargetLineInfo(Line.Info info) { return isLineSupported(info) ? new Line.Info[] {TARGET} : new Line.Info[0]; }
        public boolean isLineSupported(Line.Info info) { return TargetDataLine.class.isAssignableFrom(info.getLineClass()); }
        public Line getLine(Line.Info info) {
            if (!isLineSupported(info)) throw new IllegalArgumentException("only a capture line: " + info);
            Capture line = new Capture(System.getProperty(PROPERTY));
            lastLine = line;
            return line;
        }
        public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
        public Line[] getSourceLines() { return new Line[0]; }
        public Line[] getTargetLines() { return lastLine != null && lastLine.isOpen() ? new Line[] {lastLine} : new Line[0]; }
        public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("no sync"); }
        public void unsynchronize(Line[] lines) { }
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
        public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
        /**
         * open and close do nothing and isOpen is always true, whereas a Java Sound mixer normally
         * reports closed until it is opened.
         */
        public void open() { }
        public void close() { }
        public boolean isOpen() { return true; }
    }

    private static final class Capture extends Base implements TargetDataLine {
        private final String file;
        private AudioFormat format;
        private byte[] data = new byte[0];
        private int pos;
        private long framesRead;
        private boolean open, running;

        Capture(String file) { this.file = file; }

        /**
         * The bufferSize argument is ignored. The whole converted file is loaded, and
         * getBufferSize reports its length rather than the requested size.
         */
        public synchronized void open(AudioFormat wanted, int bufferSize) throws LineUnavailableException {
            try (AudioInputStream wav = AudioSystem.getAudioInputStream(new File(file))) {
                AudioInputStream in = wav.getFormat().matches(wanted) ? wav : AudioSystem.getAudioInputStream(wanted, wav);
                data = in.readAllBytes();
            } catch (IOException | UnsupportedAudioFileException | IllegalArgumentException e) {
                LineUnavailableException fail = new LineUnavailableException("cannot play " + file + " as " + wanted + ": " + e.getMessage());
                fail.initCause(e);
                throw fail;
            }
            format = wanted;
            pos = 0;
            open = true;
        }
        public void open(AudioFormat format) throws LineUnavailableException { open(format, AudioSystem.NOT_SPECIFIED); }
        public void open() throws LineUnavailableException { open(new AudioFormat(44100f, 16, 1, true, false)); }

        public synchronized int read(byte[] b, int off, int len) {
            int frame = format.getFrameSize();
            // A length that is not a whole number of frames is cut down here, where
            // TargetDataLine.read is specified to throw IllegalArgumentException.
            len -= len % frame;
            while (open && running && pos >= data.length) {
                try { wait(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return 0; }
            }
            if (!open || !running) return 0;
            // This returns as soon as any bytes are left, even fewer than len. TargetDataLine.read
            // is specified to block until the full amount is read, unless the line is stopped,
            // closed or flushed.
            int n = Math.min(len, data.length - pos);
            System.arraycopy(data, pos, b, off, n);
            pos += n;
            framesRead += n / frame;
            return n;
        }

        public synchronized void start() { running = true; notifyAll(); }
        public synchronized void stop() { running = false; notifyAll(); }
        public synchronized void close() { open = false; running = false; notifyAll(); }
        public synchronized boolean isOpen() { return open; }
        public synchronized boolean isRunning() { return running; }
        public synchronized boolean isActive() { return running && pos < data.length; }
        public synchronized int available() { return data.length - pos; }
        public void drain() { }
        public synchronized void flush() { pos = data.length; notifyAll(); }
        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return data.length; }
        public synchronized int getFramePosition() { return (int) framesRead; }
        public synchronized long getLongFramePosition() { return framesRead; }
        public synchronized long getMicrosecondPosition() { return (long) (framesRead * 1_000_000L / format.getFrameRate()); }
        public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
        public Line.Info getLineInfo() { return new DataLine.Info(TargetDataLine.class, format); }
    }
}
