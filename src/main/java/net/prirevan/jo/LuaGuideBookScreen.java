/*
 * Shows a paged in-game guide as a modal panel. The constructor fills a fixed list of
 * title-and-lines pages once. init centres a 330×245 panel on the current screen size and builds
 * previous, next and close buttons. render paints the panel, lets the base class draw those
 * buttons, then draws the current page's title, word-wrapped lines and a page counter on top. The
 * only state shared between the button callbacks and render is the current page index: the
 * callbacks move it by one and render reads it to pick the page, and the buttons' enabled flags
 * are re-derived from it after every change so the ends of the list can't be passed.
 */
package net.prirevan.jo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A client screen that holds all guide state in this instance: the page list, the current index
 * and the two navigation button references. Nothing is persisted, so a fresh instance begins on
 * the first page. A window resize reruns init on the same instance and keeps whichever page was
 * showing.
 */
public class LuaGuideBookScreen extends Screen {

    /**
     * Zero-based index into paginas of the page being shown. It starts at 0, and the button
     * callbacks only step it by one inside the range 0 to paginas.size() - 1. render depends on
     * that range because it calls paginas.get with this value unchecked. With the 43 pages loaded
     * here, the valid range is 0 to 42.
     */
    private int paginaAtual = 0;
    /**
     * Pages in display order. The reference is final and the list is filled once by the
     * constructor, so its size is already 43 by the time init or render reads it. List position n
     * holds the page whose title carries the number n + 1.
     */
    private final List<PaginaGuia> paginas = new ArrayList<>();

    // Dimensões do painel
    private final int painelLargura = 330;
    /**
     * Panel size in scaled GUI pixels. Every button bound, fill rectangle and text limit below is
     * an offset from these two values, so changing them moves the whole layout. For example, the
     * footer rule sits at painelAltura - 28 and the navigation buttons at painelAltura - 24.
     */
    private final int painelAltura  = 245;
    /**
     * Top-left corner of the panel, recomputed in init from the current screen size. Both stay 0
     * until init runs, and render draws everything relative to them.
     */
    private int painelX, painelY;

    // Botões de navegação
    private Button btnAnterior, btnProxima;

    /**
     * One guide page: a title drawn in the header strip and body lines drawn beneath it. A line
     * can contain § formatting codes, which the font applies as colour and style. An empty string
     * is drawn as a short 4-pixel gap rather than as a text row.
     */
    private record PaginaGuia(String titulo, String[] linhas) {}

    /**
     * Builds the page list eagerly, so paginas is complete before init or render run and the
     * starting index 0 always points at an existing page.
     */
    public LuaGuideBookScreen() {
        // The screen title handed to the base Screen; render never paints it and draws each page's
        // own title in the header strip instead.
        super(Component.literal("Manual Tático - Lua AI"));
        // carregarPaginas only appends, so calling it a second time on the same instance would
        // list every page twice and the counter would read out of 86.
        carregarPaginas();
    }

    /**
     * Appends every page in reading order as literal strings. Lines are stored unwrapped; render
     * later splits each one to fit 306 pixels, so a line here can be any length. A page whose
     * wrapped rows exceed the text area is cut off at the bottom rather than continued on another
     * page. The § sequences are Minecraft legacy formatting codes, read by the font when the text
     * is drawn.
     */
    private void carregarPaginas() {
        // ====================================================================
        // PÁGINA 1: METAIS, SILÍCIO E BLOCOS
        // ====================================================================
        paginas.add(new PaginaGuia("§b✦ 1. METAIS, SILÍCIO & BLOCOS", new String[]{
                "§6Fundição & Mineração Básica:",
                "§7• §fMinério de Ferro Lunar: §7Funda na fornalha para obter a §fBarra de Ferro Lunar§7.",
                "§7• §fSilício Puro: §7Funda §eQuartzo do Nether §7na fornalha.",
                "§7• §fBloco de Ferro Lunar: §7Junte 9x Barras de Ferro Lunar na bancada 3x3. Minerável com picareta!",
                "",
                "§6Gabinete de Circuito (Bancada 3x3):",
                "§7• Topo: §f3x Barras de Ferro Lunar",
                "§7• Centro: §fSilício + Redstone + Silício",
                "§7• Base: §f3x Barras de Ferro Lunar",
                "§a-> Rende 2x Gabinetes de Circuito para montar máquinas e pets!",
        }));

        // ====================================================================
        // PÁGINA 2: NÚCLEOS E CIRCUITOS DE IA
        // ====================================================================
        paginas.add(new PaginaGuia("§b🧠 2. NÚCLEOS DE IA & CIRCUITOS", new String[]{
                "§6Núcleos Tecnológicos (Bancada 3x3):",
                "§7• §fNúcleo Ferro: §7Ferro Lunar em cruz + Silício centro + Redstone laterais.",
                "§7• §eNúcleo Ouro: §7Ouro topo/base + Núcleo Ferro laterais + Bateria centro.",
                "§7• §bNúcleo Diamante: §7Diamantes cantos + Ouro laterais + Ferro Bruto + Núcleo Ouro.",
                "",
                "§6Circuitos de Controle (Bancada 3x3):",
                "§7• §fCircuito Ferro: §7Ferro Lunar + Silício + Núcleo Ferro.",
                "§7• §eCircuito Ouro: §7Ouro + Circuito Ferro + Núcleo Ouro.",
                "§7• §bCircuito Diamante: §7Diamante + Circuito Ouro + Núcleo Diamante.",
        }));

        // ====================================================================
        // PÁGINA 3: BATERIAS LUNARES E EVOLUÇÕES
        // ====================================================================
        paginas.add(new PaginaGuia("§e⚡ 3. LINHAGEM DAS BATERIAS LUNARES", new String[]{
                "§6Bateria Lunar Básica (1.200 FE):",
                "§7• Pepita de Ouro topo + Redstone centro + Pepita Ferro base + 4x Ferros Lunares.",
                "",
                "§6Bancada de Ferraria (Molde + Base + Adição):",
                "§7• §fBateria de Ferro (3.000 FE):",
                "  §fSilício §7+ §fBateria Básica §7+ §fNúcleo Ferro",
                "§7• §eBateria de Ouro (7.500 FE):",
                "  §fSilício §7+ §fBateria Ferro §7+ §eNúcleo Ouro",
                "§7• §bBateria de Diamante (18.000 FE):",
                "  §fSilício §7+ §fBateria Ouro §7+ §bNúcleo Diamante",
        }));

        // ====================================================================
        // PÁGINA 4: CHAVES DE REPARO DE PETS
        // ====================================================================
        paginas.add(new PaginaGuia("§6🔧 4. CHAVES DE REPARO DE PETS", new String[]{
                "§6Manutenção de Urgência:",
                "§7Quando um Pet sofre danos críticos, ele ejeta a cápsula com o estado 'Quebrado' no seu inventário.",
                "",
                "§6Tiers de Chaves de Manutenção (Bancada 3x3):",
                "§7• §fChave de Ferro (Tier 1): §7Silício + Gabinete + Ferro Lunar.",
                "§7• §eChave de Ouro (Tier 2): §7Ouro + Chave de Ferro + Circuito Ouro.",
                "§7• §bChave de Diamante (Tier 3): §7Diamante + Chave de Ouro + Circuito Diamante.",
                "",
                "§8*Dica: Use a Chave na Estação de Reparo para restaurar o pet gastando apenas 1 de durabilidade!",
        }));

        // ====================================================================
        // PÁGINA 5: ESTAÇÃO DE CARGA LUNAR (DOCKING)
        // ====================================================================
        paginas.add(new PaginaGuia("§b🔋 5. ESTAÇÃO DE CARGA LUNAR", new String[]{
                "§6A Base Principal dos Seus Pets:",
                "§7• §bBuffer Interno: §f1.000.000 FE de capacidade.",
                "§7• §eDocagem Automática: §fPets com bateria fraca ou mochila cheia retornam sozinhos para recarregar.",
                "§7• §aCura e Manutenção: §fRestaura a vida e enche a bateria de qualquer pet ancorado.",
                "§7• §6Descarregamento Logístico: §fPuxa itens colhidos ou minerados em pilhas de até 64 para baús vizinhos!",
                "§7• §3Exportação: §fEnvia energia para cabos e máquinas adjacentes.",
        }));

        // ====================================================================
        // PÁGINA 6: ESTAÇÃO DE REPARO DE PETS (REPAIR STATION)
        // ====================================================================
        paginas.add(new PaginaGuia("§a🛠️ 6. ESTAÇÃO DE REPARO DE PETS", new String[]{
                "§6Ressurreição Instantânea de Companheiros:",
                "§7• §bBuffer Interno: §fArmazena até 100.000 FE.",
                "§7• §eSlot da Esquerda: §fInsira a Cápsula Danificada/Quebrada.",
                "§7• §eSlot da Direita: §fInsira uma Chave de Reparo (Ferro, Ouro ou Diamante).",
                "",
                "§aVantagem Absoluta:",
                "§7Consome apenas 1 uso da chave de reparo e restaura instantaneamente o pet com vida cheia e memória intacta!",
        }));

        // ====================================================================
        // PÁGINA 7: GERADORES A COMBUSTÃO E BIOCOMBUSTÍVEL
        // ====================================================================
        paginas.add(new PaginaGuia("§6🔥 7. GERADORES: COMBUSTÃO & BIOCOMBUSTÍVEL", new String[]{
                "§6Gerador a Combustão Sólida:",
                "§7• Produz §e+30 FE/t §7queimando carvão, madeira ou combustíveis.",
                "§7• Possui §f27 slots de baú interno §7para suprimento prolongado.",
                "",
                "§aGerador a Biocombustível (Mid-Game):",
                "§7• Produz impressionantes §e+120 FE/t §7usando Biocombustível Líquido.",
                "§7• Tanque interno de §b10.000 mB §7(equivale a 10 frascos inteiros).",
                "§7• 4x mais eficiente e limpo que combustíveis sólidos.",
        }));

        // ====================================================================
        // PÁGINA 8: REFINARIA DE BIOCOMBUSTÍVEL
        // ====================================================================
        paginas.add(new PaginaGuia("§a🧪 8. REFINARIA DE BIOCOMBUSTÍVEL", new String[]{
                "§6Produção de Biocombustível Sintético:",
                "§7• §eSementes de Girassol: §fPlante Girasóis Anões com a Flora para suprimento infinito.",
                "§7• §aProcesso: §fInsira sementes no slot de refino. Cada semente produz §b+500 mB§f de fluido sintético.",
                "§7• §dEnvasamento: §fA cada 1.000 mB gerados, enche automaticamente 1x Frasco de Biocombustível.",
                "§7• §fUso Duplo: §fServe para abastecer geradores e para curar pets com o botão direito!",
        }));

        // ====================================================================
        // PÁGINA 9: GERADOR LUNAR AVANÇADO (END-GAME)
        // ====================================================================
        paginas.add(new PaginaGuia("§b🌌 9. GERADOR LUNAR AVANÇADO (END-GAME)", new String[]{
                "§6Energia Cósmica Sem Combustível:",
                "§7• §6Buffer Massivo: §f5.000.000 FE armazenados internamente.",
                "§7• §eCiclo Diurno: §fProduz energia suave sob a luz solar.",
                "§7• §bSobrecarga Noturna: §fProduz até §e3.600 FE/t §7durante a noite!",
                "§7• §3Fator Lunar: §fGera potência máxima durante as noites de Lua Cheia.",
                "§7• §8Requisito: §fNecessita de visão livre para o céu (sem blocos opacos acima).",
        }));

        // ====================================================================
        // PÁGINA 10: LUA - O COPILOTO E CADEIA DE PRODUÇÃO RECURSIVA
        // ====================================================================
        paginas.add(new PaginaGuia("§b🦇 10. LUA: COPILOTO & CÉREBRO INDUSTRIAL", new String[]{
                "§6Função Principal:",
                "§7Copiloto tática de inteligência artificial e operária industrial autônoma.",
                "",
                "§6Cadeia de Produção Inteligente:",
                "§7• §aManufatura Multi-Estações: §fResolve árvores recursivas de produção! Opera de forma autônoma na §eBancada§f, §eFornalha/Alto-Forno§f e §eCortador de Pedra§f!",
                "§7• §dZero Desperdício & Devolução: §fGuarda todas as sobras de volta nos baús da base, entregando só o que você pediu.",
                "§7• §eMochila Inteligente: §fQuando todos os 20 slots de carga recebem itens, voa para descarregar na base sozinha.",
        }));

        // ====================================================================
        // PÁGINA 11: LUA - LOGÍSTICA E SENSORES
        // ====================================================================
        paginas.add(new PaginaGuia("§b🦇 11. LUA: LOGÍSTICA & SENSORES", new String[]{
                "§6Comunicação e Recursos Táticos:",
                "§7• §bIA & Voz Neural: §fConverse via chat ou segure a Tecla V para comandos de voz com IA neural.",
                "§7• §6Despacho sob Demanda: §fDigite §e'lua guarde esses itens'§f para ela abrir o baú, recolher seus drops e levar pra base!",
                "§7• §bRadar Orbital: §fLocaliza biomas e estruturas (vilas, templos) por escaneamento tridimensional.",
                "§7• §5Possessão Neural: §fInvade e controla monstros hostis no seu comando.",
                "§7• §dSalto Quântico: §fTeleporta você e ela de volta para a sua cama.",
        }));

        // ====================================================================
        // PÁGINA 12: LUA - ARMAS E ARMADURAS
        // ====================================================================
        paginas.add(new PaginaGuia("§b🦇 12. LUA: ARMAS & EQUIPAMENTOS", new String[]{
                "§6Evolução de Equipamentos da Lua:",
                "§7• §dArmadura: §fCouro/Ferro (+3 a +6 defesa). Ouro/Diamante (+8 defesa e absorve 1 explosão/60s). Netherita (+10 defesa, imune a fogo e -50% dano de projéteis).",
                "§7• §cGarras: §fDano 6 a 13. Ouro/Diamante (choque em cadeia). Netherita (Golpe de Plasma em até 3 monstros causando 13 de dano).",
                "§7• §bVisor: §fRadar de 20 a 80m. Diamante destaca monstros. Netherita destaca minérios subterrâneos!",
                "§7• §aAsas: §f+25% a +100% vel. Netherita ativa Voo Criativo no ombro consumindo bateria!",
        }));

        // ====================================================================
        // PÁGINA 13: FLORA - COMANDOS E AGRICULTURA
        // ====================================================================
        paginas.add(new PaginaGuia("§e🌸 13. FLORA: BOTÂNICA & AGRICULTURA", new String[]{
                "§6Função Principal:",
                "§7Drone botânico autônomo focado em agricultura inteligente.",
                "",
                "§6Habilidades Agrícolas & Controles:",
                "§7• §a🌾 Botão Lavrar Terra (X: 7, Y: 71): §fAlterne entre o §aModo Expansão §f(ara a terra criando novas hortas) e o §eModo Cuidador §f(não mexe na grama decorativa, cuida só da horta pronta).",
                "§7• §6🔍 Filtro Universal (Slot 26): §fDefina exatamente quais sementes plantar e quais culturas colher.",
                "§7• §dPólen Lunar: §fAduba plantações com pólen para crescerem instantaneamente.",
                "§7• §cGuardiã: §fRepele Endermans da horta com teleporte seguro.",
        }));

        // ====================================================================
        // PÁGINA 14: FLORA - EQUIPAMENTOS & BUFFS
        // ====================================================================
        paginas.add(new PaginaGuia("§e🌸 14. FLORA: EQUIPAMENTOS & BUFFS", new String[]{
                "§6Efeitos no Ombro & Equipamentos:",
                "§7• §bPasso Fertilítico: §fNo ombro, regenera o jogador e aduba plantações ao redor por onde você anda!",
                "§7• §dArmadura: §fCouro/Ferro: Nunca amassa terra arada ao pousar. Ouro/Diamante: Imunidade a espinhos e veneno. Netherita: Regenera sob o Sol.",
                "§7• §cGarras: §fOuro: +20% sementes. Diamante: Colhe e replanta em 1 tick. Netherita: 50% de chance de duplicar toda colheita.",
                "§7• §aAsas: §fNetherita aduba em área 5x5 com 50% menos pólen!",
        }));

        // ====================================================================
        // PÁGINA 15: NEXUS - COMANDOS E TRANSPORTE
        // ====================================================================
        paginas.add(new PaginaGuia("§b🎯 15. NEXUS: TRANSPORTE LOGÍSTICO", new String[]{
                "§6Função Principal:",
                "§7Drone logístico allay para transporte automatizado de itens.",
                "",
                "§6Habilidades Especiais:",
                "§7• §bRede de Baús: §fCom a Vara de Comando, defina 1 Baú de Destino e múltiplos Baús de Origem.",
                "§7• §eVoo Fluido: §fNavegação inteligente sem prender em quinas e obstáculos.",
                "§7• §aAutonomia Total: §fRetira dos baús de coleta e abastece a base sem tubos complexos.",
                "§7• §dSuper Ímã de Ombro: §fNo ombro, suga todos os drops no chão em um raio de 12 blocos diretamente para o jogador!",
                "§7• §6Leveza: §fConcede Saturação no ombro para anular a fome.",
        }));

        // ====================================================================
        // PÁGINA 16: NEXUS - EQUIPAMENTOS E ARMADURAS
        // ====================================================================
        paginas.add(new PaginaGuia("§b🎯 16. NEXUS: ARMAS & EQUIPAMENTOS", new String[]{
                "§6Evolução de Equipamentos do Nexus:",
                "§7• §dArmadura: §fCouro/Ferro: Mantém velocidade com carga cheia. Ouro/Diamante: Escudo Cinético (imune a knockback e flechas). Netherita: +2 slots extras de carga.",
                "§7• §cGarras: §fVelocidade de transferência: Madeira 6t, Ferro 4t, Ouro 2t e Diamante/Netherita transferem em 1 tick instantâneo!",
                "§7• §bVisor: §fAlcance máximo da rede de 24 até 96 blocos.",
                "§7• §aAsas: §fNetherita ativa Turbo-Propulsão cortando o tempo da viagem pela metade!",
        }));

        // ====================================================================
        // PÁGINA 17: TRITON - COMANDOS E COMBATE AQUÁTICO
        // ====================================================================
        paginas.add(new PaginaGuia("§3🐸 17. TRITON: COMBATE AQUÁTICO", new String[]{
                "§6Agente Anfíbio Multitarefa:",
                "§7Especialista tático para rios, oceanos, lagos e pântanos.",
                "",
                "§6Língua Elétrica & Caça Submersa:",
                "§7• §bCaça Submersa: §fMergulha para caçar peixes vivos nadando (Baiacus, Salmões, Bacalhaus e Lulas) com a língua retrátil.",
                "§7• §cCombate Hostil: §fElimina Guardiões e Afogados puxando com choques elétricos de 9m a 15m.",
                "§7• §6Magma Cubes: §fEngole espécimes pequenos e sintetiza blocos de §eFroglight§7!",
                "§7• §aSlimes: §fEngole slimes pequenos gerando Bolas de Slime extras.",
        }));

        // ====================================================================
        // PÁGINA 18: TRITON - PESCA & MINERAÇÃO DE ÁGUA
        // ====================================================================
        paginas.add(new PaginaGuia("§3🎣 18. TRITON: PESCA & MINERAÇÃO", new String[]{
                "§6Mineração, Pesca & Controles:",
                "§7• §a🌿 Botão de Algas (X: 7, Y: 71): §fAlterne para §aAtivar §fou §cDesativar §fo plantio de algas (Kelp) no fundo do lago.",
                "§7• §6🔍 Filtro Universal (Slot 26): §fFiltre peixes permitidos e bloqueie mineração de argila indesejada.",
                "§7• §eEscavação de Argila: §fDetecta jazidas de argila sob a água, escavando à distância com segurança.",
                "§7• §aPoda de Algas: §fCorta cirurgicamente apenas o topo do kelp.",
                "§7• §dPesca Autônoma: §fPesca conchas de náutilo, tridentes e os §e12 Livros de Encantamentos Exclusivos§f!",
        }));

        // ====================================================================
        // PÁGINA 19: TRITON - EQUIPAMENTOS E AMBIENTE
        // ====================================================================
        paginas.add(new PaginaGuia("§3🛡️ 19. TRITON: EQUIPAMENTOS & BUFFS", new String[]{
                "§6Evolução de Equipamentos do Triton:",
                "§7• §dArmadura: §fImune a afogamento, sufocamento e gelo. Netherita: Armadura de Espinhos (reflete 6.0 de dano).",
                "§7• §cGarras: §fTempo de pesca: Madeira (8s) até Netherita (2,5s por puxada!). Reduz quebra de argila para 2 ticks!",
                "§7• §bVisor: §fSorte do Mar I a III (+35% chance de pescar livros do mod).",
                "§7• §aNo Ombro: §fRespiração Aquática e Graça do Golfinho constante. Com Asas de Netherita ativa §bPoder do Canal (Conduit Power)§f!",
        }));

        // ====================================================================
        // PÁGINA 20: SYLVAN - COMANDOS E CORTE FLORESTAL
        // ====================================================================
        paginas.add(new PaginaGuia("§a🌲 20. SYLVAN: CORTE FLORESTAL", new String[]{
                "§6Função Principal:",
                "§7Papagaio cibernético lenhador, protetor florestal e silvicultor.",
                "",
                "§6Habilidades de Corte & Controles:",
                "§7• §a🌱 Botão Replantio (X: 7, Y: 71): §fAlterne entre o §aModo Sustentável §f(replanta mudas na hora) e o §cModo Limpeza §f(desmata sem replantar, ideal para abrir terreno para obras).",
                "§7• §6🔍 Filtro Universal (Slot 26): §fEscolha quais madeiras cortar e quais ignorar.",
                "§7• §aDesmatador de Vento: §fDerruba árvores inteiras e colunas gigantes de bambu estilo Treecapitator.",
                "§7• §2Compatibilidade Total: §fFunciona com árvores de qualquer modpack!",
        }));

        // ====================================================================
        // PÁGINA 21: SYLVAN - COLHEITA E REPLANTIO
        // ====================================================================
        paginas.add(new PaginaGuia("§a🌲 21. SYLVAN: COLHEITA & REPLANTIO", new String[]{
                "§6Silvicultura & Efeitos no Ombro:",
                "§7• §eColheita de Frutas: §fColhe cacau, bagas doces e frutas em copas altas.",
                "§7• §dReplantio Inteligente: §fReplanta mudas 1x1, árvores 2x2 e brotos de bambu (em terra, areia e cascalho).",
                "§7• §6Planador de Ombro: §fNo ombro, concede Queda Lenta e Salto Turbinado (Jump Boost II).",
                "",
                "§6Equipamentos:",
                "§7• §dArmadura Netherita: §f100% imune a fogo (desmata o Nether).",
                "§7• §cGarras Netherita: §fDerruba árvores com 1 único golpe de vento!",
                "§7• §aAsas Netherita: §fQuebra até 700 blocos de madeira conectados!",
        }));

        // ====================================================================
        // PÁGINA 22: GEO - COMANDOS E MINERAÇÃO AUTÔNOMA
        // ====================================================================
        paginas.add(new PaginaGuia("§6⛏️ 22. GEO: MINERAÇÃO AUTÔNOMA", new String[]{
                "§6Função Principal:",
                "§7Tatu escavador digital para mineração autônoma profunda.",
                "",
                "§6Habilidades de Escavação & Controles:",
                "§7• §d✨ Botão de Toque Suave (X: 7, Y: 71): §fAlterne no menu entre Silk Touch (blocos inteiros) e Modo Normal (Fortuna).",
                "§7• §6🔍 Filtro Universal (Slot 26): §fEquipe o Filtro para minerar apenas os minérios selecionados (ex: só Diamantes e Detritos Ancestrais).",
                "§7• §6Mineração Digital: §fVarre da superfície até a bedrock sem deixar crateras perigosas.",
                "§7• §ePressa no Ombro: §fNo ombro, concede Haste II permanente e Carapaça Blindada!",
        }));

        // ====================================================================
        // PÁGINA 23: GEO - ARMAS E ARMADURAS
        // ====================================================================
        paginas.add(new PaginaGuia("§6⛏️ 23. GEO: ARMAS & EQUIPAMENTOS", new String[]{
                "§6Evolução de Equipamentos do Geo:",
                "§7• §dArmadura: §fCouro/Ferro: +4 a +6 defesa e imune a sufocamento em cascalho. Ouro/Diamante: 50% resistência a explosões. Netherita: Imunidade a Fogo, Lava e Magma Block.",
                "§7• §cGarras: §fMadeira minera em 12 ticks, Ferro em 8, Ouro em 6, Diamante em 4 e Netherita minera em 2 ticks!",
                "§7• §bVisor: §fVarre de 2 a 8 camadas. Netherita varre 16 camadas Y por tick.",
                "§7• §aAsas: §fNetherita corre 50% mais rápido no chão da mina.",
        }));

        // ====================================================================
        // PÁGINA 24: CIPHER - COMANDOS E TRIAGEM
        // ====================================================================
        paginas.add(new PaginaGuia("§d★ 24. CIPHER: TRIAGEM & ORGANIZAÇÃO", new String[]{
                "§6Função Principal:",
                "§7Gato robótico de triagem, logística fina e organização de baús.",
                "",
                "§6Habilidades Especiais:",
                "§7• §dTriagem Inteligente: §fRetira itens do Baú de Entrada e distribui para múltiplos baús de saída.",
                "§7• §eOrganização Categórica: §fPrioriza baús que já contêm aquele item ou o primeiro baú com vaga.",
                "§7• §aRepelente Felino: §fEspanta Creepers naturalmente da base.",
                "§7• §5Sorte no Ombro: §fNo ombro, concede Sorte II (Luck II) constante para pescas e loots!",
        }));

        // ====================================================================
        // PÁGINA 25: CIPHER - ARMAS E ARMADURAS
        // ====================================================================
        paginas.add(new PaginaGuia("§d★ 25. CIPHER: ARMAS & EQUIPAMENTOS", new String[]{
                "§6Evolução de Equipamentos do Cipher:",
                "§7• §dArmadura: §fCouro/Ferro: Creepers não explodem nele. Ouro/Diamante: Creepers fogem em 12 blocos. Netherita: Aura Felina de 20 blocos repelindo Creepers, Phantoms e Endermans.",
                "§7• §cGarras: §fMadeira/Ferro transfere 16 itens/t, Ouro/Diamante 32 itens/t e Netherita transfere pilhas de 64 em 1 tick!",
                "§7• §bVisor: §fNetherita prioriza baús com itens idênticos com zero lag.",
                "§7• §aAsas: §fPulo de até 2,6m (sobe em baús empilhados sem escadas).",
        }));

        // ====================================================================
        // PÁGINA 26: VOLT - COMANDOS E ENERGIA SEM FIO
        // ====================================================================
        paginas.add(new PaginaGuia("§e⚡ 26. VOLT: ENERGIA SEM FIO", new String[]{
                "§6Função Principal:",
                "§7Coelho transmissor de energia sem fio (FE / Mekanism).",
                "",
                "§6Habilidades Especiais:",
                "§7• §eRede Sem Fio: §fConecta Geradores (Fontes) a Máquinas (Consumidores) sem nenhum fio ou cabo físico.",
                "§7• §3Feixes Luminosos: §fDispara raios elétricos visíveis ao sugar e abastecer máquinas.",
                "§7• §bAuto-Recarga Cinética: §fCom Asas de Netherite, gera +200 FE a cada 10 blocos que corre pelo mapa!",
                "§7• §aPrioridade Inteligente: §fIdentifica máquinas que precisam de carga e abastece as mais carentes primeiro.",
        }));

        // ====================================================================
        // PÁGINA 27: VOLT - RECARGA DE ARMAMENTOS & BUFFS
        // ====================================================================
        paginas.add(new PaginaGuia("§e⚡ 27. VOLT: RECARGA NO OMBRO & ARMAS", new String[]{
                "§6Super Carga no Ombro:",
                "§7• No ombro, concede §eVelocidade II§7 e §eSalto II§7.",
                "§7• §bRecarga de Baterias: §fTransfere FE do seu buffer interno diretamente para armaduras elétricas, ferramentas e baterias da hotbar do jogador!",
                "",
                "§6Equipamentos do Volt:",
                "§7• §dArmadura (Buffer FE): §fCouro (3M FE), Ferro (3.5M), Ouro (4.2M), Diamante (5.5M) e Netherita (massivos 8.000.000 FE)!",
                "§7• §cGarras (Taxa): §fMadeira 20k FE/t até Netherita (150.000 FE/t)!",
                "§7• §bVisor: §fBusca geradores e máquinas de 16 até 64 blocos.",
        }));

        // ====================================================================
        // PÁGINA 28: HUNTER - COMANDOS E GUARDIÃO
        // ====================================================================
        paginas.add(new PaginaGuia("§6🦊 28. HUNTER: GUARDIÃ & PECUÁRIA", new String[]{
                "§6Função Principal:",
                "§7Raposa guardiã de combate e pecuária automatizada.",
                "",
                "§6Habilidades de Manejo & Controles:",
                "§7• §a🥩 Botão de Manejo (X: 7, Y: 71): §fAlterne entre §aManejo Ativo §f(abate animais acima de 4 para farmar bife/couro) e o §eModo Protetor §f(não mata nenhum animal, apenas reproduz e defende).",
                "§7• §6🔍 Filtro Universal (Slot 26): §fDefina quais carnes/animais ela tem permissão de abater.",
                "§7• §eAlimentação Automática: §fPega comida no baú e alimenta animais aptos para cruzar.",
                "§7• §cGuarda Protetora: §fPausa o trabalho para eliminar monstros invasores!",
                "§7• §4Força no Ombro: §fConcede Força II permanente!",
        }));

        // ====================================================================
        // PÁGINA 29: HUNTER - ARMAS E ARMADURAS
        // ====================================================================
        paginas.add(new PaginaGuia("§6🦊 29. HUNTER: ARMAS & EQUIPAMENTOS", new String[]{
                "§6Evolução de Equipamentos da Hunter:",
                "§7• §dArmadura: §f+2 a +10 defesa. Ouro converte 15% do dano em cura. Netherita ativa Vampirismo Tático (30% do dano vira cura para a raposa e para o jogador)!",
                "§7• §cGarras: §fDano 8 a 16. Ouro/Diamante causa Sangramento. Netherita desfere Abate Instantâneo em alvos com menos de 20% de HP!",
                "§7• §bVisor: §fVisão Térmica Total até 48 blocos destacando alvos.",
                "§7• §aAsas: §fSalto de até 5m sobre cercas e Bote Supersônico!",
        }));

        // ====================================================================
        // PÁGINA 30: ENCANTAMENTOS - VISOR E ASAS
        // ====================================================================
        paginas.add(new PaginaGuia("§d🔮 30. ENCANTAMENTOS DE VISOR & ASAS", new String[]{
                "§6Encantamentos para Visores Táticos:",
                "§7• §bRadar Sônico (I-III): §7Aumenta o raio de detecção de inimigos.",
                "§7• §eScanner Térmico (I): §7Destaca entidades vivas no escuro.",
                "§7• §aEconomizador Óptico (I): §7Reduz o gasto de energia dos sensores.",
                "",
                "§6Encantamentos para Asas Artificiais:",
                "§7• §bVoo de Ombro (I-III): §7Habilita planar e voo ao carregar o pet.",
                "§7• §ePropulsão Turbo (I-III): §7Aumenta a velocidade de cruzeiro.",
                "§7• §aVoo Silencioso (I): §7Anula o barulho das asas e passos.",
                "§7• §dEconomizador Aerodinâmico (I): §7Diminui o atrito de voo.",
        }));

        // ====================================================================
        // PÁGINA 31: ENCANTAMENTOS - COMBATE E PROTEÇÃO
        // ====================================================================
        paginas.add(new PaginaGuia("§d⚔️ 31. ENCANTAMENTOS DE COMBATE & DEFESA", new String[]{
                "§6Encantamentos para Garras, Armaduras e Ferramentas:",
                "§7• §cGolpe Cibernético (I-III): §7Dispara arcos de plasma em cadeia atingindo múltiplos inimigos adjacentes.",
                "§7• §bEscudo Cinético (I-III): §7Armadura reflete impactos e causa repulsão sônica violenta nos agressores.",
                "§7• §eSifão de Energia (I-III): §7Cada ataque corpo a corpo recarrega a Bateria Lunar inserida no pet ou jogador.",
                "§7• §dÍmã Lunar (I-III): §7Atrai drops e minérios diretamente pro inventário.",
                "§7• §aNano-Reparo (I-II): §7Auto-regenera a durabilidade de equipamentos usando energia da bateria.",
        }));

        // ====================================================================
        // PÁGINA 32: SUPER MULTI-FERRAMENTA AIOT
        // ====================================================================
        paginas.add(new PaginaGuia("§a⛏️ 32. SUPER MULTI-FERRAMENTA AIOT", new String[]{
                "§5A Ferramenta Definitiva (Bancada 3x3):",
                "§7Combine na bancada: §fEspada + Picareta + Machado + Pá + Enxada de Ferro Lunar§7.",
                "§d-> Uma única ferramenta para todas as tarefas com 4.000 usos!",
                "",
                "§6Evoluções de Área na Bancada de Ferraria:",
                "§7• §eAIOT 3x3 (8.000 Usos): §7Graveto Ferro + AIOT + Barra Lunar.",
                "§7• §6AIOT 5x5 (15.000 Usos): §7Graveto Ouro + AIOT 3x3 + Barra Lunar.",
                "§7• §bAIOT 7x7 (25.000 Usos): §7Graveto Diamante + AIOT 5x5 + Barra Lunar.",
                "§8*Limpa montanhas e florestas inteiras em segundos!",
        }));

        // ====================================================================
        // PÁGINA 33: ARMAS & FERRAMENTAS EM ÁREA
        // ====================================================================
        paginas.add(new PaginaGuia("§c⚔️ 33. ARMAS E FERRAMENTAS EM ÁREA", new String[]{
                "§6Bancada de Ferraria (Molde + Base + Adição):",
                "",
                "§cEspada Lunar (Varredura de Vento com Botão Direito):",
                "§7• §e3x3, 5x5 e 7x7: §7Evolua usando os Gravetos de Ferro, Ouro e Diamante.",
                "",
                "§bPicaretas, Pás e Enxadas Lunares:",
                "§7• Permitem escavar pedras, terras e arar plantações em blocos de 3x3, 5x5 e 7x7 blocos de uma única vez!",
                "",
                "§aMachado Cósmico Desmatador:",
                "§7• Quebra sequóias e árvores inteiras instantaneamente estilo Treecapitator!",
        }));

        // ====================================================================
        // PÁGINA 34: CONFIGURAÇÃO DE FILTROS E CHIPS
        // ====================================================================
        paginas.add(new PaginaGuia("§6🔍 34. FILTRO UNIVERSAL & OS 5 PETS", new String[]{
                "§6Filtro Universal de Itens:",
                "§7• §eClique Direito na Mão: §fAbre a grade com 27 slots fantasmas.",
                "§7• §eShift + Clique Direito: §fAlterna entre Lista Branca e Lista Negra.",
                "",
                "§6Compatível com o Slot 26 dos 5 Pets Coletadores:",
                "§7• §6Geo (Tatu): §fFiltra minérios que ele deve minerar.",
                "§7• §3Triton (Sapo): §fFiltra peixes e bloqueia argila indesejada.",
                "§7• §aSylvan (Papagaio): §fFiltra árvores e frutas a colher.",
                "§7• §eFlora (Abelha): §fFiltra sementes e vegetais da horta.",
                "§7• §cHunter (Raposa): §fFiltra carnes e espécies para abate.",
                "",
                "§6Chips de Memória de IA (Mochila):",
                "§7• §fFerro: §710 slots §8| §eOuro: §715 slots §8| §bDiamante: §720 slots",
        }));

        // ====================================================================
        // PÁGINA 35: VARA DE COMANDO E SINCRONIZAÇÃO
        // ====================================================================
        paginas.add(new PaginaGuia("§e🪄 35. VARA DE COMANDO MESTRA", new String[]{
                "§6Sincronização e Definição de Rotas:",
                "§7• §eClique no Ar: §fSintoniza a vara com o jogador.",
                "§7• §eClique no Pet: §fSeleciona o companheiro ativo.",
                "§7• §eClique na Estação: §fVincula o pet àquela base de carga.",
                "§7• §eShift + Clique no Pet: §cLimpa rotas e áreas cadastradas.",
                "",
                "§3Demarcação Especial de Áreas:",
                "§7• §3Triton: §fShift+Clique em 2 cantos de um lago/mar para delimitar a zona de pesca e caça!",
                "§7• §eVolt: §fShift+Clique em Geradores e Máquinas.",
                "§7• §bLua: §fShift+Clique em baús para cadastrá-los na rede de suprimentos.",
        }));

        // ====================================================================
        // PÁGINA 36: COMANDOS GLOBAIS DE CHAT
        // ====================================================================
        paginas.add(new PaginaGuia("§b📢 36. COMANDOS GLOBAIS DE ESQUADRÃO", new String[]{
                "§fComandos diretos digitados no chat do jogo:",
                "",
                "§c🔇 Avisos e Notificações na Tela:",
                "§7• §e\"silenciar pets\" §f/ §e\"mutar pets\"§7: Silencia avisos na tela.",
                "§7• §a\"ativar pets\" §f/ §a\"desmutar pets\"§7: Reativa as notificações.",
                "",
                "§6Ordens Coletivas para Todo o Esquadrão:",
                "§7• §e\"venham todos para o inventario\" §7(ou §e\"recolher todos\"§7): Guarda todos os pets ativos em cápsulas no seu inventário.",
                "§7• §e\"todos vão descansar\" §7(ou §e\"todos pra base\"§7): Manda todos irem para a Estação de Carga.",
                "§7• §a\"todos ao trabalho\" §7(ou §e\"retomar trabalho\"§7): Acorda todos os trabalhadores da base imediatamente.",
        }));

        // ====================================================================
        // PÁGINA 37: COMANDOS INDIVIDUAIS
        // ====================================================================
        paginas.add(new PaginaGuia("§e🐾 37. COMANDOS INDIVIDUAIS DE PETS", new String[]{
                "§fComandos diretos usando o nome do companheiro:",
                "§8[geo, flora, nexus, triton, sylvan, cipher, volt, hunter]",
                "",
                "§6Ordens Individuais:",
                "§7• §e\"[nome] descansa\" §7ou §e\"[nome] base\"§f: Manda o pet específico parar e ir para a base.",
                "§7• §a\"[nome] volta a trabalhar\" §7ou §e\"[nome] retoma\"§f: Reativa o trabalho daquele pet.",
                "§7• §d\"[nome] vem para o inventario\" §7ou §e\"[nome] capsula\"§f: Recolhe apenas aquele pet em cápsula.",
                "§7• §b\"[nome] vem aqui\" §7ou §e\"[nome] sobe\"§f: Chama o pet para subir no ombro e conceder buffs!",
        }));

        // ====================================================================
        // PÁGINA 38: COMANDOS EXCLUSIVOS DO VOLT
        // ====================================================================
        paginas.add(new PaginaGuia("§e⚡ 38. COMANDOS EXCLUSIVOS DO VOLT", new String[]{
                "§6Chamar o Volt para Recarga de Emergência:",
                "§7O Volt possui uma rotina inteligente que cancela qualquer rota de energia para vir até você imediatamente!",
                "",
                "§6Comandos Aceitos:",
                "§7• §f\"volt vem aqui\"",
                "§7• §f\"volt sobe\"",
                "§7• §f\"volt no ombro\"",
                "§7• §f\"volt carrega meus itens\" §7ou §f\"volt carrega\"",
                "",
                "§bResultado Tático:",
                "§7Ele corre em alta velocidade, sobe no seu ombro e começa a descarregar seu buffer de FE nas suas ferramentas e armaduras!",
        }));

        // ====================================================================
        // PÁGINA 39: LUA - TELE-ENTREGA DE ITENS
        // ====================================================================
        paginas.add(new PaginaGuia("§b📦 39. LUA: TELE-ENTREGA DE ITENS", new String[]{
                "§6Suprimento Instantâneo de Materiais:",
                "§7A Lua realiza varreduras quânticas nos baús cadastrados e entrega qualquer suprimento nos seus pés!",
                "",
                "§6Exemplos de Pedidos no Chat:",
                "§7• §f\"lua traz 64 ferro\"",
                "§7• §f\"lua busca 32 diamante, 64 ouro e 16 redstone\"",
                "§7• §f\"lua me da 10 tocha e 5 pao\"",
                "§7• §f\"lua pega 64 carvao\"",
                "",
                "§8*Ela avisa na hora se faltar algum material nos baús!",
        }));

        // ====================================================================
        // PÁGINA 40: LUA - DESPACHO MANUAL PARA A BASE
        // ====================================================================
        paginas.add(new PaginaGuia("§b🎒 40. LUA: DESPACHO MANUAL PARA BASE", new String[]{
                "§6Despachar Itens para a Base (NOVO!):",
                "§7Limpe seus bolsos na caverna sem precisar voltar caminhando para casa!",
                "",
                "§6Comandos Aceitos:",
                "§7• §f\"lua guarde esses itens\"",
                "§7• §f\"lua guarda meus itens\"",
                "§7• §f\"lua guarda isso\" §7ou §f\"lua leva pro bau\"",
                "",
                "§aComo Usar:",
                "§71. Fale o comando no chat.",
                "§72. Ela abre a mochila dela na sua tela.",
                "§73. Coloque o que quiser e feche com ESC.",
                "§74. A Lua decola e guarda tudo nos baús da base!",
        }));

        // ====================================================================
        // PÁGINA 41: LUA - AUTO-CRAFTING CENTRAL INTELIGENTE
        // ====================================================================
        paginas.add(new PaginaGuia("§d🔨 41. LUA: AUTO-CRAFT INDUSTRIAL", new String[]{
                "§6Cérebro de Auto-Crafting Completo:",
                "§7A Lua resolve árvores recursivas de produção inteiras, usando Bancada, Fornalhas e Cortadores de Pedra!",
                "",
                "§6Exemplos de Comandos:",
                "§7• §f\"lua craft 20 escadas de tijolo de pedra\"",
                "§8(Se tiver só pedregulho, ela assa em pedra, corta em tijolos e faz as escadas sozinha!)",
                "§7• §f\"lua faz 4 pistao\"",
                "§7• §f\"lua crafta 1 espada de diamante\"",
                "",
                "§bDevolução Garantida:",
                "§7Ela só entrega o que você pediu. Qualquer sobra retorna direto pro baú!",
        }));

        // ====================================================================
        // PÁGINA 42: LUA - RADAR DE BIOMAS
        // ====================================================================
        paginas.add(new PaginaGuia("§b🧭 42. LUA: RADAR GPS & BIOMAS", new String[]{
                "§6Escaneamento Orbital de Terreno:",
                "§7A Lua utiliza sensores orbitais para te guiar em qualquer direção!",
                "",
                "§6Perguntas e Comandos de Radar:",
                "§7• §e\"qual bioma estamos?\"§f: Mostra o bioma atual no chat e na voz.",
                "§7• §e\"onde fica a vila mais proxima?\"§f: Aponta a direção cardeal e a distância em blocos.",
                "§7• §e\"como chego no deserto?\"§f: Calcula a rota para biomas normais ou de mods (ex: Biomes O' Plenty).",
                "§7• §e\"localiza templo da selva\"§f: Encontra estruturas.",
                "§8*Bloqueio de Segurança: Recusa rotas para o Deep Dark e Cidade do End!",
        }));

        // ====================================================================
        // PÁGINA 43: LUA - COMBATE, POSSESSÃO E RESGATE
        // ====================================================================
        paginas.add(new PaginaGuia("§5🧠 43. LUA: COMBATE & POSSESSÃO", new String[]{
                "§6Ordens Táticas de Combate:",
                "§7• §c\"lua ataca [alvo]\": §fEngaja combate com garras de plasma ou flechas.",
                "§7• §5\"lua possui [alvo]\": §fHackeia o monstro na mira controlando a mente dele contra outros inimigos.",
                "§7• §d\"lua sai dele\" §8| §d\"lua ejetar\": §fCancela a possessão com uma onda sônica de repulsão.",
                "",
                "§6Resgate de Emergência & Salto:",
                "§7• §c\"lua socorro!\" §8| §c\"lua me salva\": §fTeleporta imediatamente para trás de você e elimina a ameaça mais próxima.",
                "§7• §b\"lua me leve para casa\": §fSalto quântico de volta à sua cama.",
                "§7• §e\"lua patrulha\" §8| §a\"lua vem aqui\": §fModo ronda ou escolta.",
        }));
    }

    /**
     * Runs when the screen is first shown and again on each window resize, after the base class
     * has cleared the old widgets. Positions and buttons are therefore rebuilt from scratch every
     * time, while paginaAtual, a plain field, keeps the current page.
     */
    @Override
    protected void init() {
        // Centres the panel with integer division. With a scaled width of 427 the gap is 97,
        // giving painelX = 48 and a right margin one pixel wider than the left. If the screen is
        // narrower than 330, the result goes negative and the panel extends past both edges
        // equally.
        this.painelX = (this.width - painelLargura) / 2;
        // Same centring, vertically. With a scaled height of 240, (240 - 245) / 2 truncates toward
        // zero to -2, so the panel top sits 2 pixels above the screen and its bottom 3 pixels
        // below it.
        this.painelY = (this.height - painelAltura) / 2;

        // Botão anterior
        btnAnterior = Button.builder(Component.literal("§b◀ Anterior"), b -> {
            // Repeats the condition that atualizarBotoes encodes in the active flag. An inactive
            // button does not fire its handler, so this guard only matters if the flag and the
            // index ever disagree, and it keeps paginaAtual from going below 0.
            if (paginaAtual > 0) {
                // Steps back by exactly one; there is no jump, so reaching page 1 from page 43
                // takes 42 clicks.
                paginaAtual--;
                // Re-derives both buttons' enabled state right after the index moves. Stepping
                // from index 1 to 0 disables Anterior and re-enables Próxima if it had been off.
                atualizarBotoes();
            }
        }).bounds(painelX + 16, painelY + painelAltura - 24, 76, 18).build();

        // Botão próxima
        btnProxima = Button.builder(Component.literal("§bPróxima ▶"), b -> {
            // Upper guard: with 43 pages the index stops at 42, so a click on the last page leaves
            // it unchanged instead of letting paginas.get in render go out of range.
            if (paginaAtual < paginas.size() - 1) {
                // Steps forward by exactly one. render shows the new page on the next frame,
                // because it reads paginaAtual every time it draws.
                paginaAtual++;
                // Keeps the flags in step. Moving from index 41 to 42 disables Próxima, because 42
                // is not less than 43 - 1, and enables Anterior.
                atualizarBotoes();
            }
        }).bounds(painelX + painelLargura - 92, painelY + painelAltura - 24, 76, 18).build();

        // Botão fechar
        Button btnFechar = Button.builder(Component.literal("§c✕"), b -> onClose())
                .bounds(painelX + painelLargura - 22, painelY + 5, 16, 16).build();

        // Registering the buttons as renderable widgets makes super.render draw them and lets the
        // screen route clicks to them. Anterior covers x from painelX + 16 to + 92 and Próxima
        // from painelX + 238 to + 314, both from painelY + 221 to + 239. That leaves 16-pixel side
        // margins and a gap between them where render centres the page counter. The close button,
        // at painelX + 308 to + 324 and painelY + 5 to + 21, sits inside the header strip, which
        // spans + 4 to + 24.
        addRenderableWidget(btnAnterior);
        // Registration order does not affect layout, since every button has explicit bounds
        // derived from painelX and painelY.
        addRenderableWidget(btnProxima);
        // The close button calls onClose, the standard Screen exit path, and leaves the page index
        // alone. A new instance of this screen starts again at page 1 because the index is kept
        // nowhere else.
        addRenderableWidget(btnFechar);
        // Must follow the assignments above, because atualizarBotoes dereferences both button
        // fields. It also sets the correct enabled state after a resize rebuilds the buttons,
        // which are otherwise both created active even on the first or last page.
        atualizarBotoes();
    }

    /**
     * Sets each navigation button's active flag purely from paginaAtual and the page count, so it
     * can be called any number of times with the same result. It needs both buttons to exist,
     * which holds only once init has run. With a single page (size 1), both buttons would be
     * disabled.
     */
    private void atualizarBotoes() {
        // Anterior is usable only when a page exists before the current one, that is for index 1
        // and above.
        btnAnterior.active = paginaAtual > 0;
        // Próxima is usable only while the index is below the last valid one; for 43 pages that
        // means indexes 0 to 41.
        btnProxima.active  = paginaAtual < paginas.size() - 1;
    }

    /**
     * Empty, so the base class's background step paints nothing. The only backdrop is the
     * full-screen gradient filled at the start of render.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) { /* sem fundo padrão */ }

    /**
     * Draws back to front: full-screen gradient, cyan frame, dark panel, header strip and rules,
     * then the widgets through super.render, then the page title, body text and counter. Later
     * draws cover earlier ones, so the text comes after the fills. The text area stops above the
     * footer, so the text never reaches the buttons.
     */
    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        // Fundo escuro semitransparente
        g.fillGradient(0, 0, this.width, this.height, 0xD0000000, 0xE5000000);

        // Borda cyan externa
        g.fill(painelX - 2, painelY - 2, painelX + painelLargura + 2, painelY + painelAltura + 2, 0xFF00E5FF);
        // Painel interior
        g.fill(painelX, painelY, painelX + painelLargura, painelY + painelAltura, 0xFF0C1017);

        // Faixa de título
        g.fill(painelX + 4, painelY + 4, painelX + painelLargura - 4, painelY + 24, 0xFF141C26);
        // One-pixel rule under the header strip. The strip fills painelY + 4 to + 24 and this line
        // fills + 24 to + 25, both inset 4 pixels from the frame sides. Body text starts at
        // painelY + 29, four pixels below the rule.
        g.fill(painelX + 4, painelY + 24, painelX + painelLargura - 4, painelY + 25, 0xFF00E5FF);

        // Rodapé
        g.fill(painelX + 4, painelY + painelAltura - 28, painelX + painelLargura - 4, painelY + painelAltura - 27, 0xFF1C2738);

        // Base rendering draws the three buttons registered in init. It runs after the fills, so
        // the buttons sit on top of the panel, and before the page text, which is drawn last.
        super.render(g, mx, my, partialTick);

        // Página atual
        PaginaGuia pag = paginas.get(paginaAtual);

        // Título da página
        g.drawString(this.font, pag.titulo(), painelX + 10, painelY + 8, 0xFFFFFF, false);

        // Linhas de conteúdo
        int yAtual   = painelY + 29;
        // Body text starts 10 pixels in from the panel's left side, the same inset as the page
        // title drawn just above at painelX + 10, painelY + 8.
        int margemX  = painelX + 10;
        // Wrap width of 330 - 24 = 306 pixels. Starting from margemX, the widest row ends at
        // painelX + 316, leaving 14 pixels before the panel's right edge.
        int maxLarg  = painelLargura - 24;
        // Lowest y a text row may reach: painelY + 215. A row of height 9 is drawn only while
        // yAtual + 9 <= maxYTexto, so the last allowed start is painelY + 206. Starting at + 29
        // with no blank lines, that gives 20 rows (29, 38, …, 200); the next row, at 209, is
        // rejected. This keeps text above the footer rule at + 217.
        int maxYTexto = painelY + painelAltura - 30;

        // Walks the page's lines in order, advancing yAtual by 9 per wrapped row and by 4 per
        // blank entry. Nothing scrolls, so the position only grows until the space runs out.
        for (String linha : pag.linhas()) {
            // Checked before the blank-line test, so once the next row would not fit, even a blank
            // entry ends the page. This break leaves the outer loop and drops all remaining lines.
            if (yAtual + 9 > maxYTexto) break;
            // An empty string becomes a 4-pixel gap, half a text row, with no font call; the page
            // data uses these to separate sections.
            if (linha.isEmpty()) { yAtual += 4; continue; }

            // Quebra linhas longas em múltiplas linhas
            var sequencias = this.font.split(Component.literal(linha), maxLarg);
            // font.split breaks the line into rows that each fit within maxLarg pixels; a line
            // that already fits comes back as a single row.
            for (var seq : sequencias) {
                // Same limit for each wrapped row. A long line that starts near the bottom is cut
                // mid-line, and this break ends only the inner loop; the outer check on the next
                // line then stops the rest.
                if (yAtual + 9 > maxYTexto) break;
                // Each row is drawn with base colour white and no shadow; § codes inside the text
                // change the colour from where they appear.
                g.drawString(this.font, seq, margemX, yAtual, 0xFFFFFF, false);
                // Fixed 9-pixel step, the font's usual line height, which both fit checks above
                // also assume.
                yAtual += 9;
            }
        }

        // Indicador de página
        String txtPag = (paginaAtual + 1) + " / " + paginas.size();
        // The counter is one-based: index 0 of 43 pages reads 1 / 43 and the last page reads 43 /
        // 43. It is centred at painelX + 165 and painelY + 226, inside the vertical span of the
        // navigation buttons (+ 221 to + 239) and in the horizontal gap between them (+ 92 to +
        // 238).
        g.drawCenteredString(this.font, "§7" + txtPag, painelX + painelLargura / 2, painelY + painelAltura - 19, 0x888888);
    }

    /**
     * Returning false keeps a single-player game running underneath while the guide is open,
     * instead of pausing it as screens do by default.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
