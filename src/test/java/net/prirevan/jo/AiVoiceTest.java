/*
 * Exercises AI chat replies, push-to-talk and pet speech from start to finish against the local
 * AiProviderServer and a shell script that acts as the speech program. setup boots TestHost once,
 * starts the server and writes the script, whose path goes into the luaai.tts property so that
 * LuaVoiceService runs it. Before each test the config values in CHANGED are saved, and they are
 * restored after it, so provider settings never carry over from one test to the next. Each test
 * summons a Lua pet with a charged battery and points the provider at ai.url(). It then sends chat
 * or presses the voice key and ticks the host until an answer shows up, checking the pet's state
 * and the last request the server recorded.
 */
package net.prirevan.jo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.audio.MicrophoneStandIn;
import standin.services.AiProviderServer;

/** J11 (AI replies through the providers' stand-in), J05 (push-to-talk) and J06 (pet speech). */
class AiVoiceTest {
    /**
     * Every config value a test may set; restore writes the saved values back for each of them.
     */
    private static final List<ModConfigSpec.ConfigValue<String>> CHANGED = List.of(Config.AI_PROVIDER, Config.GROQ_API_KEY,
            Config.GROQ_MODEL, Config.GROQ_URL, Config.GEMINI_API_KEY, Config.GEMINI_MODEL, Config.GEMINI_URL, Config.OLLAMA_URL, Config.OLLAMA_MODEL);
    /**
     * Shared by all tests; ai.last is the most recent request it received, or null when reset.
     */
    private static AiProviderServer ai;
    /**
     * Temporary folder holding the script, its "go" flag file, the "spoken" log and the WAV files.
     */
    private static Path dir;
    private final Map<ModConfigSpec.ConfigValue<String>, String> saved = new HashMap<>();

    @BeforeAll
    static void start() throws IOException {
        TestHost.boot();
        // The second argument is the text that heldVoiceKeySendsTheTranscriptAsThePlayersChat
        // later expects back as the transcript.
        ai = new AiProviderServer(0, "Lua, patrulha a área");
        dir = Files.createTempDirectory("luaai-voice");
        // The speech program: waits while no "go" file exists (5 s at most), then logs its arguments.
        Path script = dir.resolve("fala.sh");
        // printf writes each argument followed by '|', so one call logs a line like
        // "-v|pt-br|text|".
        Files.writeString(script, "#!/bin/sh\ncd '" + dir + "'\ni=0\nwhile [ ! -e go ] && [ $i -lt 100 ]; do sleep 0.05; i=$((i+1)); done\n"
                + "printf '%s|' \"$@\" >> spoken\necho >> spoken\n");
        // It must be executable, because ProcessBuilder starts it directly, with no shell in
        // front.
        script.toFile().setExecutable(true);
        // While "go" exists, the script logs at once; only the pet-speech test removes it, to hold
        // the script.
        Files.createFile(dir.resolve("go"));
        System.setProperty("luaai.tts", script.toString());
    }

    @AfterAll
    static void stop() {
        // The properties are cleared so later test classes see no speech program or microphone
        // file left over from this one.
        ai.close();
        System.clearProperty("luaai.tts");
        System.clearProperty(MicrophoneStandIn.PROPERTY);
    }

    @BeforeEach
    void save() {
        CHANGED.forEach(v -> saved.put(v, v.get()));
    }

    @AfterEach
    void restore() {
        saved.forEach(ModConfigSpec.ConfigValue::set);
    }

    /**
     * The expected reply drops the "lua" prefix and the "#acao:" tag, and shows the model name
     * that went out in the request; the patrol action must also have run.
     */
    @Test
    void groqAnswerIsShownAndItsActionRuns() {
        TestHost host = new TestHost();
        LuaBatEntity lua = summonLua(host);
        groq("gsk_teste");
        Config.GROQ_MODEL.set("modelo-groq");

        assertEquals("§b[Lua]§r: Ouvi: conte uma piada (modelo-groq)", reply(host, "lua conte uma piada #acao:patrol"));
        assertTrue(lua.isEmPatrulha());
        assertEquals("/openai/v1/chat/completions", ai.last.path());
        assertEquals("Bearer gsk_teste", ai.last.headers().get("Authorization"));
        assertEquals("modelo-groq", JsonParser.parseString(ai.last.text()).getAsJsonObject().get("model").getAsString());
    }

    @Test
    void geminiAnswerIsShownAndItsActionRuns() {
        TestHost host = new TestHost();
        LuaBatEntity lua = summonLua(host);
        Config.AI_PROVIDER.set("GEMINI");
        Config.GEMINI_API_KEY.set("chave-gemini");
        Config.GEMINI_MODEL.set("gemini-teste");
        // The trailing slash still yields a single-slash path, and the key goes in the query
        // rather than in a header.
        Config.GEMINI_URL.set(ai.url() + "/v1beta/");

        // A freshly summoned pet starts out sitting, so the follow action is seen as this flag
        // turning false.
        assertTrue(lua.isOrderedToSit());
        assertEquals("§b[Lua]§r: Ouvi: conte uma piada (gemini-teste)", reply(host, "lua conte uma piada #acao:follow"));
        assertFalse(lua.isOrderedToSit());
        assertEquals("/v1beta/models/gemini-teste:generateContent", ai.last.path());
        assertEquals("key=chave-gemini", ai.last.query());
    }

    @Test
    void ollamaAnswerIsShownAndItsActionRuns() {
        TestHost host = new TestHost();
        LuaBatEntity lua = summonLua(host);
        Config.AI_PROVIDER.set("OLLAMA");
        Config.OLLAMA_URL.set(ai.url());
        Config.OLLAMA_MODEL.set("llama-teste");

        // Recall removes the pet and hands LUA_CORE back to the player's inventory.
        assertEquals("§b[Lua]§r: Ouvi: conte uma piada (llama-teste)", reply(host, "lua conte uma piada #acao:recall"));
        assertFalse(lua.isAlive());
        assertTrue(host.player.getInventory().items.stream().anyMatch(s -> s.is(LuaAI.LUA_CORE.get())));
        assertEquals("/api/chat", ai.last.path());
    }

    /**
     * The expected lines are the "padrao" array from /lua_dialogos.json, each with the chat
     * prefix. OFFLINE must send no request at all, which is why ai.last is reset first. The bad
     * URL shows that a request which reaches the server and fails still ends in one of these
     * lines.
     */
    @Test
    void offlineOrAFailingProviderAnswersWithAPadraoLine() throws IOException {
        List<String> padrao = new ArrayList<>();
        try (var in = new InputStreamReader(AiVoiceTest.class.getResourceAsStream("/lua_dialogos.json"), StandardCharsets.UTF_8)) {
            JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("padrao").forEach(e -> padrao.add("§b[Lua]§r: " + e.getAsString()));
        }
        TestHost host = new TestHost();
        summonLua(host);
        Config.AI_PROVIDER.set("OFFLINE");
        ai.last = null;
        String r = reply(host, "lua conte uma piada");
        assertTrue(padrao.contains(r), r + " in " + padrao);
        assertEquals(null, ai.last);

        groq("gsk_teste");
        Config.GROQ_URL.set(ai.url() + "/openai/v2"); // no such service: 404
        r = reply(host, "lua conte uma piada");
        assertTrue(padrao.contains(r), r + " in " + padrao);
        assertEquals("/openai/v2/chat/completions", ai.last.path());
    }

    @Test
    void anAnswerAboutIronOrTerrorIsNotTakenForAnError() {
        TestHost host = new TestHost();
        summonLua(host);
        groq("gsk_teste");
        Config.GROQ_MODEL.set("modelo-groq");
        assertEquals("§b[Lua]§r: Ouvi: prefere ferro ou ouro (modelo-groq)", reply(host, "lua prefere ferro ou ouro"));
        assertEquals("§b[Lua]§r: Ouvi: me indica um filme de terror (modelo-groq)", reply(host, "lua me indica um filme de terror"));
    }

    @Test
    void heldVoiceKeySendsTheTranscriptAsThePlayersChat() throws Exception {
        TestHost host = new TestHost();
        LuaBatEntity lua = summonLua(host);
        groq("gsk_voz");
        System.setProperty(MicrophoneStandIn.PROPERTY, wav("voz.wav", 3000).toString());
        LocalPlayer local = Minecraft.getInstance().player;

        pushToTalk(host);
        assertEquals(List.of("Lua, patrulha a área"), local.connection.sentChat);
        assertTrue(lua.isEmPatrulha());
        assertEquals("/openai/v1/audio/transcriptions", ai.last.path());
        assertEquals("Bearer gsk_voz", ai.last.headers().get("Authorization"));
    }

    @Test
    void voiceKeyTellsOfSilenceAndOfAMissingKey() throws Exception {
        TestHost host = new TestHost();
        groq("gsk_voz");
        System.setProperty(MicrophoneStandIn.PROPERTY, wav("mudo.wav", 0).toString());
        assertTrue(pushToTalk(host).contains("Microfone mudo"));

        // This placeholder key counts as missing; the voice key then reports it, and no chat is
        // sent.
        Config.GROQ_API_KEY.set("SUA_CHAVE_AQUI");
        System.setProperty(MicrophoneStandIn.PROPERTY, wav("voz.wav", 3000).toString());
        assertTrue(pushToTalk(host).contains("Configure sua chave da Groq"));
        assertTrue(Minecraft.getInstance().player.connection.sentChat.isEmpty());
    }

    @Test
    void petSpeechStartsTheSpeechProgramWithoutHoldingTheClient() throws Exception {
        TestHost host = new TestHost();
        LuaBatEntity lua = summonLua(host);
        Path spoken = dir.resolve("spoken");
        Files.delete(dir.resolve("go")); // the speech program now talks until told to stop

        host.chat("lua status"); // ChatEventHandler.falarParaJogador -> LuaVoicePayload -> LuaVoiceService.falar
        String line = "-v|pt-br|Relatório: estou com " + (int) lua.getHealth() + " de vida máxima de " + (int) lua.getMaxHealth() + " pontos.|";
        assertFalse(Files.exists(spoken) && Files.readString(spoken).contains(line));
        Files.createFile(dir.resolve("go"));
        for (int i = 0; i < 500 && !(Files.exists(spoken) && Files.readString(spoken).contains(line)); i++) Thread.sleep(10);
        assertTrue(Files.readString(spoken).contains(line));
    }

    /**
     * The URL gets the provider's path appended, as in "/openai/v1/chat/completions".
     */
    private static void groq(String key) {
        Config.AI_PROVIDER.set("GROQ");
        Config.GROQ_API_KEY.set(key);
        Config.GROQ_URL.set(ai.url() + "/openai/v1");
    }

    /** The capsule used on the floor, and a charged battery in the pet's battery slot. */
    private static LuaBatEntity summonLua(TestHost host) {
        // Uses the core on the top face of block (3, 63, 0). The pet is found within 16 blocks of
        // the player, and get(0) throws if none spawned. The battery goes into pet inventory slot
        // 2 with a charge of 1200.
        ItemStack core = new ItemStack(LuaAI.LUA_CORE.get());
        host.player.setItemInHand(InteractionHand.MAIN_HAND, core);
        core.useOn(new UseOnContext(host.player, InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(3.5, 64, 0.5), Direction.UP, new BlockPos(3, 63, 0), false)));
        LuaBatEntity lua = host.level.getEntitiesOfClass(LuaBatEntity.class, host.player.getBoundingBox().inflate(16), e -> true).get(0);
        ItemStack battery = new ItemStack(LuaAI.LUA_BATTERY.get());
        LuaBatteryItem.setCarga(battery, 1200);
        lua.inventory.setItem(2, battery);
        return lua;
    }

    /** Types the line and ticks until the player gets a chat line (the answer comes back on another thread). */
    private static String reply(TestHost host, String line) {
        // Waits up to 1000 rounds of one tick plus 10 ms for the chat count to grow. On a timeout
        // it still returns the last line, so the caller's assertion is what fails.
        int before = host.player.receivedChat.size();
        host.chat(line);
        for (int i = 0; i < 1000 && host.player.receivedChat.size() == before; i++) {
            host.tick(1);
            sleep(10);
        }
        return host.lastChat();
    }

    /** Holds the voice key while the microphone plays its file, releases it, and returns the last action bar line once the outcome is in. */
    private static String pushToTalk(TestHost host) {
        // The tick after pressing lets the key handler see the press. The test then waits up to 5
        // s for the microphone to finish its file, releases the key, and ticks until at least
        // three new action bar lines appear or any chat is sent. If no line was ever shown,
        // get(-1) throws.
        LocalPlayer local = Minecraft.getInstance().player;
        int shown = local.receivedActionBar.size();
        KeyInputHandler.VOICE_KEY.setDown(true);
        host.tick(1);
        for (int i = 0; i < 500 && !MicrophoneStandIn.played(); i++) sleep(10);
        KeyInputHandler.VOICE_KEY.setDown(false);
        host.tick(1);
        for (int i = 0; i < 1000 && local.receivedActionBar.size() < shown + 3 && local.connection.sentChat.isEmpty(); i++) {
            sleep(10);
            host.tick(1);
        }
        return local.receivedActionBar.get(local.receivedActionBar.size() - 1).getString();
    }

    /** 0.2 s of a 440 Hz tone at the given amplitude (0 is silence), 44.1 kHz 16-bit mono. */
    private static Path wav(String name, int amplitude) throws IOException {
        // 0.2 s at 44100 Hz is 8820 samples, at 2 bytes each, stored low byte first to match the
        // little-endian format below.
        byte[] pcm = new byte[8820 * 2];
        for (int i = 0; i < 8820; i++) {
            short s = (short) (amplitude * Math.sin(2 * Math.PI * 440 * i / 44100.0));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        AudioFormat format = new AudioFormat(44100f, 16, 1, true, false);
        Path file = dir.resolve(name);
        // The stream length is given in frames, which here means 8820 one-sample frames.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, 8820), AudioFileFormat.Type.WAVE, file.toFile());
        return file;
    }

    /**
     * Turns an interruption into an unchecked exception, so the helpers need no throws clause.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
