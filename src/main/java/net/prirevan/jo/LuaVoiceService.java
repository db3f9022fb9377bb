package net.prirevan.jo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Voz dos pets no cliente: fala o texto pelo programa de fala do sistema (espeak-ng, ou espeak).
 * The system property "luaai.tts" names another program taking the same arguments
 * ("-v pt-br TEXT"). Lines are spoken one after another on a single daemon thread, so the client
 * thread never waits.
 */
public class LuaVoiceService {
    private static final ExecutorService FILA = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "LuaAI-Voz");
        t.setDaemon(true);
        return t;
    });
    /**
     * The program that worked last; null until one has started. Touched only on the voice thread.
     */
    private static String programaEncontrado;
    private static boolean avisouSemPrograma = false;

    public static void falar(String texto) {
        if (texto == null) return;
        // Color codes (§x) and action tags are not read aloud.
        String limpo = texto.replaceAll("§.", "").replaceAll("\\[\\s*ACTION:[^\\]]*\\]", "").replaceAll("\\s+", " ").trim();
        if (limpo.isEmpty()) return;
        FILA.execute(() -> executarFala(limpo));
    }

    private static void executarFala(String texto) {
        List<String> candidatos = new ArrayList<>();
        // The property, when set, is tried before the program that worked last.
        String propriedade = System.getProperty("luaai.tts");
        if (propriedade != null && !propriedade.isBlank()) candidatos.add(propriedade.trim());
        if (programaEncontrado != null) candidatos.add(programaEncontrado);
        candidatos.add("espeak-ng");
        candidatos.add("espeak");

        for (String programa : candidatos) {
            try {
                // The text is one argument, never passed through a shell.
                Process processo = new ProcessBuilder(programa, "-v", "pt-br", texto)
                        .redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .start();
                programaEncontrado = programa;
                // Waiting keeps the lines in order instead of talking over each other.
                processo.waitFor();
                return;
            } catch (IOException e) {
                // Program not installed: try the next one.
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        if (!avisouSemPrograma) {
            avisouSemPrograma = true;
            System.err.println("[Lua AI] Nenhum programa de fala encontrado (instale espeak-ng). Texto não falado: " + texto);
        }
    }
}
