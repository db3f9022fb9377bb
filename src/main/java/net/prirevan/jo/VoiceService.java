/*
 * Records microphone audio in memory and sends it over HTTP for speech-to-text transcription.
 * iniciarGravacao picks an input line, starts it and launches a background thread that copies raw
 * PCM into the shared gravadorStream while gravando is true. pararETranscrever clears that flag,
 * closes the line, then asynchronously measures the recording's loudness, wraps it as WAV and
 * posts it as multipart form data. All state is static, so only one recording exists at a time.
 * The returned future holds the transcript, an empty string, or a fixed marker when there is
 * nothing to send.
 */
package net.prirevan.jo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

public class VoiceService {
    /**
     * Line used by the current recording; replaced on each start.
     */
    private static TargetDataLine microfone;
    /**
     * Buffer the reader thread fills; each start swaps in a new one, which lets an older reader
     * thread notice that it is stale.
     */
    private static volatile ByteArrayOutputStream gravadorStream;
    /**
     * volatile so the reader thread sees a stop request made on another thread.
     */
    private static volatile boolean gravando = false;
    private static final HttpClient client = HttpClient.newHttpClient();
    /**
     * 44100 Hz, 16-bit, mono, signed, little-endian: 2 bytes per frame, so one second of audio is
     * 88200 bytes.
     */
    private static final AudioFormat FORMATO = new AudioFormat(44100.0f, 16, 1, true, false);

    public static void iniciarGravacao() {
        // A start request during a recording is ignored.
        if (gravando) return;
        try {
            DataLine.Info info = new DataLine.Info(TargetDataLine.class, FORMATO);
            // Cleared so that, if no device is found now, a line from an earlier recording is
            // never reused.
            microfone = null;

            System.out.println("\n--- [LUA AI: ESCANEANDO MICROFONES DO WINDOWS] ---");
            Mixer.Info[] mixers = AudioSystem.getMixerInfo();

            Mixer.Info melhorMixer = null;

            for (Mixer.Info mixerInfo : mixers) {
                Mixer mixer = AudioSystem.getMixer(mixerInfo);
                if (mixer.isLineSupported(info)) {
                    String nome = mixerInfo.getName().toLowerCase();
                    System.out.println("🎤 Microfone detectado: " + mixerInfo.getName());

                    // Prefere headset/USB/microfone; sem nenhum deles, fica com o primeiro encontrado
                    if (melhorMixer == null || nome.contains("headset") || nome.contains("usb") || nome.contains("microfone") || nome.contains("mic")) {
                        // Every matching name overwrites the choice, so the last matching mixer in
                        // the list wins, not the first.
                        melhorMixer = mixerInfo;
                    }
                }
            }

            if (melhorMixer != null) {
                Mixer mixerEscolhido = AudioSystem.getMixer(melhorMixer);
                microfone = (TargetDataLine) mixerEscolhido.getLine(info);
                System.out.println("✅ [CONECTADO AO MICROFONE]: " + melhorMixer.getName());
            } else if (AudioSystem.isLineSupported(info)) {
                microfone = (TargetDataLine) AudioSystem.getLine(info);
                System.out.println("⚠️ Conectado ao dispositivo padrão genérico.");
            }

            if (microfone == null) {
                System.err.println("❌ Nenhum microfone compatível encontrado!");
                return;
            }

            microfone.open(FORMATO);
            microfone.start();

            // The flag and the new buffer are set only after open and start succeed; if either
            // throws, the catch below leaves gravando false.
            gravando = true;
            gravadorStream = new ByteArrayOutputStream();

            final TargetDataLine linha = microfone;
            final ByteArrayOutputStream destino = gravadorStream;
            new Thread(() -> {
                byte[] buffer = new byte[2048];
                // The loop also stops once a newer recording has replaced gravadorStream, so an
                // old thread never writes into a new buffer; a blocking read finishes before the
                // condition is checked again.
                while (gravando && gravadorStream == destino) {
                    int lidos = linha.read(buffer, 0, buffer.length);
                    if (lidos > 0) destino.write(buffer, 0, lidos);
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            gravando = false;
        }
    }

    public static CompletableFuture<String> pararETranscrever() {
        // When nothing is being recorded, an empty result is returned at once and the network is
        // never used.
        if (!gravando || microfone == null) return CompletableFuture.completedFuture("");
        gravando = false;
        try { microfone.stop(); microfone.close(); } catch (Exception e) {}

        String apiKey = Config.GROQ_API_KEY.get();
        // A blank key, or one equal to the literal shown, returns the SEM_CHAVE marker and sends
        // no request.
        if (apiKey == null || apiKey.trim().isEmpty() || apiKey.equals("SUA_CHAVE_AQUI")) {
            return CompletableFuture.completedFuture("SEM_CHAVE");
        }

        // The bytes are copied on the calling thread before the async work starts.
        byte[] audioRaw = gravadorStream.toByteArray();
        return CompletableFuture.supplyAsync(() -> {
            try {

                // Volume médio das amostras PCM de 16 bits (little-endian)
                long soma = 0;
                int totalAmostras = audioRaw.length / 2;
                for (int i = 0; i < audioRaw.length - 1; i += 2) {
                    // The low byte is masked to stay unsigned while the high byte keeps its sign:
                    // bytes 0x10 then 0xFF give -256 | 16 = -240, which counts as 240.
                    short sample = (short) (((audioRaw[i + 1] << 8) | (audioRaw[i] & 0xFF)));
                    soma += Math.abs(sample);
                }
                // Mean absolute amplitude; an odd trailing byte is ignored, and an empty buffer
                // gives 0, which then counts as silence.
                double volumeMedio = totalAmostras > 0 ? (double) soma / totalAmostras : 0;
                System.out.println("📊 [VOLUME DA SUA VOZ CAPTADO]: " + volumeMedio);

                // Below 15 the recording counts as silence, and the SILENCIO marker is returned
                // with no request sent.
                if (volumeMedio < 15.0) {
                    return "SILENCIO";
                }

                ByteArrayInputStream bais = new ByteArrayInputStream(audioRaw);
                // Frame count is the byte count divided by the 2-byte frame size, so the WAV
                // header matches the raw data.
                AudioInputStream ais = new AudioInputStream(bais, FORMATO, audioRaw.length / FORMATO.getFrameSize());

                ByteArrayOutputStream wavOut = new ByteArrayOutputStream();
                AudioSystem.write(ais, AudioFileFormat.Type.WAVE, wavOut);
                byte[] wavBytes = wavOut.toByteArray();

                // The boundary includes the current time in milliseconds, so it changes from one
                // request to the next.
                String boundary = "----WebKitFormBoundary" + System.currentTimeMillis();
                ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();

                bodyStream.write(("--" + boundary + "\r\n").getBytes());
                bodyStream.write(("Content-Disposition: form-data; name=\"model\"\r\n\r\n").getBytes());
                bodyStream.write(("whisper-large-v3-turbo\r\n").getBytes());

                bodyStream.write(("--" + boundary + "\r\n").getBytes());
                bodyStream.write(("Content-Disposition: form-data; name=\"language\"\r\n\r\n").getBytes());
                bodyStream.write(("pt\r\n").getBytes());

                bodyStream.write(("--" + boundary + "\r\n").getBytes());
                bodyStream.write(("Content-Disposition: form-data; name=\"temperature\"\r\n\r\n").getBytes());
                bodyStream.write(("0\r\n").getBytes());

                bodyStream.write(("--" + boundary + "\r\n").getBytes());
                bodyStream.write(("Content-Disposition: form-data; name=\"prompt\"\r\n\r\n").getBytes());
                bodyStream.write("Lua, comandos de voz no Minecraft em português.\r\n".getBytes());

                bodyStream.write(("--" + boundary + "\r\n").getBytes());
                bodyStream.write(("Content-Disposition: form-data; name=\"file\"; filename=\"audio.wav\"\r\n").getBytes());
                bodyStream.write(("Content-Type: audio/wav\r\n\r\n").getBytes());
                bodyStream.write(wavBytes);
                bodyStream.write(("\r\n").getBytes());
                bodyStream.write(("--" + boundary + "--\r\n").getBytes());

                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(Config.GROQ_URL.get() + "/audio/transcriptions"))
                        .header("Authorization", "Bearer " + apiKey)
                        .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                        .POST(HttpRequest.BodyPublishers.ofByteArray(bodyStream.toByteArray()))
                        .build();

                HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
                // Any status other than 200 yields an empty string, and the body is not parsed.
                if (response.statusCode() != 200) return "";

                JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
                String texto = json.get("text").getAsString().trim();

                // A transcript that mentions legenda or subtitles, or is shorter than 2
                // characters, is discarded as empty.
                if (texto.toLowerCase().contains("legenda") ||
                        texto.toLowerCase().contains("subtitles") ||
                        texto.length() < 2) {
                    return "";
                }

                return texto;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        });
    }

    /**
     * Reads the volatile flag, so callers on any thread see the latest start or stop.
     */
    public static boolean isGravando() { return gravando; }
}
