/*
 * Settings screen for the AI companion: the constructor copies the current Config values into
 * fields, init builds the widgets, and Save writes every field back to Config, saves the spec to
 * disk and returns to the parent screen. The key/URL box and the model box are shared by the three
 * networked providers, so the fields act as per-provider buffers. salvarDadosLocais must copy the
 * boxes into the current provider's fields before the provider changes or the config is saved, and
 * atualizarCamposParaProvedorAtual refills the boxes from those fields afterwards. Cancel goes
 * back to the parent without writing anything, because Config is only changed in salvarConfig.
 */
package net.prirevan.jo;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class LuaConfigScreen extends Screen {
    private final Screen parent;

    /**
     * The button cycles through these in declaration order. The chosen constant's name() is what
     * gets stored in Config.AI_PROVIDER, and the constructor parses it back with valueOf, so
     * renaming a constant makes existing stored values fall back to OFFLINE.
     */
    private enum Provider {
        OFFLINE("\uD83D\uDED1 Desativado (Falas Locais)"),
        GROQ("\u26A1 Groq (Nuvem)"),
        GEMINI("\uD83D\uDC8E Google Gemini"),
        OLLAMA("\uD83E\uDD99 Ollama (Local)");

        final String displayName;
        Provider(String displayName) { this.displayName = displayName; }

        Provider next() {
            // Wraps around using the ordinal modulo the number of constants: OLLAMA has ordinal 3,
            // and (3 + 1) % 4 = 0, so the next provider is OFFLINE.
            return values()[(ordinal() + 1) % values().length];
        }
    }

    /**
     * The buffers below keep each provider's key/URL and model across provider switches; they
     * reach Config only when Save is pressed.
     */
    private Provider currentProvider;
    private String groqKey;
    private String groqModel;
    private String geminiKey;
    private String geminiModel;
    private String ollamaUrl;
    private String ollamaModel;
    private boolean silenciarPets;

    private Button providerButton;
    private EditBox keyOrUrlBox;
    private EditBox modelBox;
    private EditBox petNameBox;
    private EditBox personalityBox;
    private Button silencePetsButton;

    public LuaConfigScreen(Screen parent) {
        super(Component.literal("Configurações da Lua AI"));
        this.parent = parent;
        
        // Ler configurações atuais
        String provConfig = Config.AI_PROVIDER.get().trim().toUpperCase();
        // The stored value is trimmed and upper-cased before the lookup, so " groq " matches GROQ;
        // an empty or unknown value makes valueOf throw, and the screen falls back to OFFLINE.
        try {
            this.currentProvider = Provider.valueOf(provConfig);
        } catch (Exception e) {
            this.currentProvider = Provider.OFFLINE;
        }

        this.groqKey = Config.GROQ_API_KEY.get();
        this.groqModel = Config.GROQ_MODEL.get();
        this.geminiKey = Config.GEMINI_API_KEY.get();
        this.geminiModel = Config.GEMINI_MODEL.get();
        this.ollamaUrl = Config.OLLAMA_URL.get();
        this.ollamaModel = Config.OLLAMA_MODEL.get();
        this.silenciarPets = Config.SILENCIAR_PETS.get();
    }


    @Override
    protected void init() {
        super.init();
        int centerX = this.width / 2;
        // Rows advance from this y: provider button at 28, key box at 60, model box at 92, name
        // box at 124, personality box at 156, silence button at 180, and Save/Cancel at 204.
        // render draws each box's label 10 pixels above it (50, 82, 114, 146), so moving a row
        // also means changing its label coordinate in render.
        int y = 28;

        // Botão de alternar Provedor de IA
        this.providerButton = Button.builder(Component.literal("§eProvedor de IA: §f" + currentProvider.displayName), btn -> alternarProvedor())
                .bounds(centerX - 110, y, 220, 20)
                .build();
        this.addRenderableWidget(providerButton);
        y += 32;

        // Campo de Chave de API / URL Base do Ollama
        this.keyOrUrlBox = new EditBox(this.font, centerX - 110, y, 220, 18, Component.literal("Chave"));
        this.keyOrUrlBox.setMaxLength(256);
        this.addRenderableWidget(keyOrUrlBox);
        y += 32;

        // Campo de Modelo de IA
        this.modelBox = new EditBox(this.font, centerX - 110, y, 220, 18, Component.literal("Modelo"));
        this.modelBox.setMaxLength(128);
        this.addRenderableWidget(modelBox);
        y += 32;

        // Campo de Nome do Pet
        this.petNameBox = new EditBox(this.font, centerX - 110, y, 220, 18, Component.literal("Nome"));
        this.petNameBox.setValue(Config.NOME_PET.get());
        this.addRenderableWidget(petNameBox);
        y += 32;

        // Campo de Personalidade do Pet
        this.personalityBox = new EditBox(this.font, centerX - 110, y, 220, 18, Component.literal("Personalidade"));
        this.personalityBox.setMaxLength(512);
        this.personalityBox.setValue(Config.PERSONALIDADE.get());
        this.addRenderableWidget(personalityBox);
        y += 24;

        // Botão para silenciar notificações dos pets
        this.silencePetsButton = Button.builder(Component.literal(silenciarPets ? "§c\uD83D\uDD07 Notificações dos Pets: SILENCIADAS" : "§a\uD83D\uDD14 Notificações dos Pets: ATIVAS"), btn -> {
            // Only the local flag and the button text change here; Config.SILENCIAR_PETS is
            // updated only by salvarConfig.
            silenciarPets = !silenciarPets;
            btn.setMessage(Component.literal(silenciarPets ? "§c\uD83D\uDD07 Notificações dos Pets: SILENCIADAS" : "§a\uD83D\uDD14 Notificações dos Pets: ATIVAS"));
        }).bounds(centerX - 110, y, 220, 20).build();
        this.addRenderableWidget(silencePetsButton);
        y += 24;

        // Botão de Salvar
        this.addRenderableWidget(Button.builder(Component.literal("§aSalvar"), btn -> salvarConfig())
                .bounds(centerX - 110, y, 105, 20)
                .build());

        // Botão de Cancelar
        this.addRenderableWidget(Button.builder(Component.literal("§cCancelar"), btn -> fechar())
                .bounds(centerX + 5, y, 105, 20)
                .build());

        // Must run after both shared boxes have been created, because it fills them from the
        // buffers of the provider read in the constructor.
        atualizarCamposParaProvedorAtual();
    }


    private void alternarProvedor() {
        // Salvar os dados da caixa de texto para restaurar depois se necessário
        salvarDadosLocais();
        
        // salvarDadosLocais has already stored the old provider's box contents, so edits stay with
        // that provider before the boxes are refilled for the next one.
        this.currentProvider = currentProvider.next();
        this.providerButton.setMessage(Component.literal("§eProvedor de IA: §f" + currentProvider.displayName));
        atualizarCamposParaProvedorAtual();
    }

    private void salvarDadosLocais() {
        // OFFLINE has no branch here, so the fixed placeholder text shown in the locked boxes is
        // never copied into any buffer.
        if (currentProvider == Provider.GROQ) {
            this.groqKey = keyOrUrlBox.getValue().trim();
            this.groqModel = modelBox.getValue().trim();
        } else if (currentProvider == Provider.GEMINI) {
            this.geminiKey = keyOrUrlBox.getValue().trim();
            this.geminiModel = modelBox.getValue().trim();
        } else if (currentProvider == Provider.OLLAMA) {
            this.ollamaUrl = keyOrUrlBox.getValue().trim();
            this.ollamaModel = modelBox.getValue().trim();
        }
    }

    private void atualizarCamposParaProvedorAtual() {
        // OFFLINE shows fixed text and locks both boxes. The other branches unlock the boxes
        // before setting their values, so the boxes become editable again after leaving OFFLINE.
        if (currentProvider == Provider.OFFLINE) {
            keyOrUrlBox.setValue("Desativado (Modo 100% Offline)");
            keyOrUrlBox.setEditable(false);
            
            modelBox.setValue("Falas locais (lua_dialogos.json)");
            modelBox.setEditable(false);
        } else if (currentProvider == Provider.GROQ) {
            keyOrUrlBox.setEditable(true);
            modelBox.setEditable(true);
            keyOrUrlBox.setValue(groqKey);
            modelBox.setValue(groqModel);
        } else if (currentProvider == Provider.GEMINI) {
            keyOrUrlBox.setEditable(true);
            modelBox.setEditable(true);
            keyOrUrlBox.setValue(geminiKey);
            modelBox.setValue(geminiModel);
        } else if (currentProvider == Provider.OLLAMA) {
            keyOrUrlBox.setEditable(true);
            modelBox.setEditable(true);
            keyOrUrlBox.setValue(ollamaUrl);
            modelBox.setValue(ollamaModel);
        }
    }

    private void salvarConfig() {
        // Copies the visible boxes first, so edits made to the currently selected provider are
        // included even though no provider switch happened.
        salvarDadosLocais();
        
        Config.AI_PROVIDER.set(currentProvider.name());

        // Atualizar e salvar chaves
        Config.GROQ_API_KEY.set(groqKey);
        // All three providers' values are written, not only the selected one's, so edits made
        // before switching away from a provider are saved as well.
        Config.GROQ_MODEL.set(groqModel);
        Config.GEMINI_API_KEY.set(geminiKey);
        Config.GEMINI_MODEL.set(geminiModel);
        Config.OLLAMA_URL.set(ollamaUrl);
        Config.OLLAMA_MODEL.set(ollamaModel);
        
        Config.NOME_PET.set(petNameBox.getValue().trim());
        Config.PERSONALIDADE.set(personalityBox.getValue().trim());
        Config.SILENCIAR_PETS.set(silenciarPets);
        
        // Gravar a configuração em disco
        Config.SPEC.save();
        
        // Returns to the parent once everything has been saved; Cancel calls this method directly
        // and so writes nothing.
        fechar();
    }

    private void fechar() {
        // Nothing happens while this screen has no minecraft reference.
        if (minecraft != null) {
            minecraft.setScreen(this.parent);
        }
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTicks) {
        // Widgets are drawn first, then the title and labels are drawn on top of them.
        super.render(gui, mouseX, mouseY, partialTicks);

        int centerX = this.width / 2;

        // Título principal
        gui.drawCenteredString(this.font, "§b§lLua AI - Configuração da Copiloto", centerX, 10, 0xFFFFFF);

        // Rótulos dos campos
        String labelChave;
        String labelModelo;

        // The labels follow the current provider; the final else branch covers GROQ.
        if (currentProvider == Provider.OFFLINE) {
            labelChave = "§8Conexão de IA Externa: §cDesativada (Zero Internet)";
            labelModelo = "§8Banco de Falas Ativo: §aDiálogos Locais";
        } else if (currentProvider == Provider.OLLAMA) {
            labelChave = "§7Endereço do Ollama (Padrão: http://localhost:11434):";
            labelModelo = "§7Modelo Local (ex: llama3.2, mistral, phi3):";
        } else if (currentProvider == Provider.GEMINI) {
            labelChave = "§7Chave de API do Google Gemini (grátis):";
            labelModelo = "§7Modelo do Gemini (ex: gemini-1.5-flash):";
        } else {
            labelChave = "§7Chave de API da Groq (gsk_...):";
            labelModelo = "§7Modelo da Groq (ex: llama-3.3-70b-versatile):";
        }

        gui.drawString(this.font, labelChave, centerX - 110, 50, 0xDDDDDD);
        gui.drawString(this.font, labelModelo, centerX - 110, 82, 0xDDDDDD);
        gui.drawString(this.font, "§7Nome Personalizado da Copiloto:", centerX - 110, 114, 0xDDDDDD);
        gui.drawString(this.font, "§7Personalidade e Estilo de Resposta:", centerX - 110, 146, 0xDDDDDD);
    }
}
