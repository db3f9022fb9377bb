package net.prirevan.jo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;

/**
 * Simula a alocação e o consumo de matérias-primas de um estoque.
 * Encadeia sub-receitas automaticamente, com proteção contra ciclos de receitas e reaproveitamento do excedente produzido.
 */
public class LuaProductionEngine {

    /**
     * The limit is checked before stock is looked at. An ingredient more than 10 levels down fails
     * even if it is in stock.
     */
    private static final int MAX_PROFUNDIDADE_RECURSAO = 10; // Trava de segurança contra recursão profunda demais

    /**
     * Enum que indica qual máquina física deve processar a etapa.
     */
    public enum EstacaoTrabalho {
        BANCADA("Bancada de Trabalho"),
        FORNALHA("Fornalha"),
        CORTADOR_PEDRA("Cortador de Pedra");

        private final String nomeExibicao;

        EstacaoTrabalho(String nomeExibicao) {
            this.nomeExibicao = nomeExibicao;
        }

        public String getNomeExibicao() {
            return nomeExibicao;
        }
    }

    /**
     * Representa um passo individual de produção.
     */
    public record PassoProducao(
            EstacaoTrabalho estacao,
            Item itemResultado,
            int quantidadeProduzida,
            Map<Item, Integer> insumosConsumidos,
            int totalOperacoes // Quantas vezes a receita será executada para gerar a quantidade mínima
    ) {}

    /**
     * Representa o plano completo da produção.
     */
    public static class PlanoProducao {
        private final boolean possivel;
        private final String motivoFalha;
        private final Item itemAlvo;
        private final int quantidadeFinal;
        private final Map<Item, Integer> materiaisBrutosNecessarios = new LinkedHashMap<>();
        private final List<PassoProducao> passosOrdenados = new ArrayList<>();

        public PlanoProducao(boolean possivel, String motivoFalha, Item itemAlvo, int quantidadeFinal) {
            this.possivel = possivel;
            this.motivoFalha = motivoFalha;
            this.itemAlvo = itemAlvo;
            this.quantidadeFinal = quantidadeFinal;
        }

        public boolean isPossivel() { return possivel; }
        public String getMotivoFalha() { return motivoFalha; }
        public Item getItemAlvo() { return itemAlvo; }
        public int getQuantidadeFinal() { return quantidadeFinal; }
        public Map<Item, Integer> getMateriaisBrutosNecessarios() { return materiaisBrutosNecessarios; }
        public List<PassoProducao> getPassosOrdenados() { return passosOrdenados; }
    }

    /**
     * Inicia a simulação de produção em cascata (Calcula custos de insumos dinamicamente).
     */
    public static PlanoProducao planejar(ServerLevel level, Map<Item, Integer> estoqueInicial, Item alvo, int quantidadeDesejada) {
        // A null or AIR target, or a quantity of zero or less, fails at once with a final quantity
        // of 0.
        if (alvo == null || alvo == Items.AIR || quantidadeDesejada <= 0) {
            return new PlanoProducao(false, "Item inválido ou quantidade nula.", alvo, 0);
        }

        // The copy leaves the caller's map untouched. All consumption and surplus happens in the
        // copy, which is thrown away on failure.
        Map<Item, Integer> estoqueSimulado = new HashMap<>(estoqueInicial);
        List<PassoProducao> passosCronologicos = new ArrayList<>();
        Set<Item> branchAtual = new HashSet<>(); // Evita loops de receitas recursivas na mesma árvore

        boolean sucesso = resolverDemanda(level, alvo, quantidadeDesejada, estoqueSimulado, passosCronologicos, branchAtual, 0);

        if (!sucesso) {
            String nomeItem = alvo.getDescription().getString();
            return new PlanoProducao(false, "Matérias-primas insuficientes nos baús para produzir " + nomeItem + ".", alvo, quantidadeDesejada);
        }

        // Monta plano de retorno
        PlanoProducao plano = new PlanoProducao(true, "", alvo, quantidadeDesejada);
        plano.passosOrdenados.addAll(passosCronologicos);

        // Calcula as matérias-primas brutas que foram consumidas (itens que estavam no estoque inicial mas acabaram zerados ou reduzidos)
        for (Map.Entry<Item, Integer> entry : estoqueInicial.entrySet()) {
            Item item = entry.getKey();
            int antes = entry.getValue();
            int depois = estoqueSimulado.getOrDefault(item, 0);
            if (antes > depois) {
                plano.materiaisBrutosNecessarios.put(item, antes - depois);
            }
        }

        return plano;
    }

    /**
     * Função recursiva central: resolve a necessidade de produzir uma certa quantidade de um item.
     */
    private static boolean resolverDemanda(ServerLevel level, Item item, int quantidadeNecessaria, Map<Item, Integer> estoque, List<PassoProducao> passosAcumulados, Set<Item> branchAtual, int profundidade) {
        if (quantidadeNecessaria <= 0) return true;
        // Stock taken by a branch that fails is restored by the recipe that tried it, before the
        // next recipe is tried.
        if (profundidade > MAX_PROFUNDIDADE_RECURSAO) return false; // Recursão excedeu o limite seguro

        // 1. Veja se já possuímos o item no estoque simulado
        int disponivel = estoque.getOrDefault(item, 0);
        if (disponivel > 0) {
            int usar = Math.min(disponivel, quantidadeNecessaria);
            estoque.put(item, disponivel - usar);
            quantidadeNecessaria -= usar;
            if (quantidadeNecessaria == 0) return true;
        }

        // 2. Evita loops infinitos: se o item aparece como dependência de si próprio, a receita ciclou
        if (branchAtual.contains(item)) return false;
        branchAtual.add(item);

        // 3. Tenta as receitas disponíveis, por ordem de estação, para produzir este item
        Map<Item, Integer> estoqueAntes = new HashMap<>(estoque);
        int passosAntes = passosAcumulados.size();
        receitas:
        for (int tentativa = 0; ; tentativa++) {
            ReceitaCandidata melhorReceita = encontrarMelhorReceita(level, item, tentativa);
            if (melhorReceita == null) {
                branchAtual.remove(item);
                return false;
            }

            // 4. Calcula quantas execuções da receita esta máquina precisará rodar para satisfazer a quantidade faltante
            int rendimentoPorCraft = melhorReceita.resultadoPorOperacao;
            // Operations are rounded up; needing 10 at 4 per operation gives 3 operations and 12
            // items, leaving 2 as surplus.
            int operacoesNecessarias = (int) Math.ceil((double) quantidadeNecessaria / rendimentoPorCraft);
            int totalProduzido = operacoesNecessarias * rendimentoPorCraft;

            // Resolve recursivamente as matérias-primas para as operações necessárias
            Map<Item, Integer> insumosDestaEtapa = new LinkedHashMap<>();
            for (Map.Entry<Item, Integer> insumoEntry : melhorReceita.custoPorOperacao.entrySet()) {
                Item insumoItem = insumoEntry.getKey();
                // The per-operation count is multiplied by the operation count; 2 per operation over 3
                // operations asks for 6.
                int custoTotalDesteInsumo = insumoEntry.getValue() * operacoesNecessarias;

                // Tenta obter o insumo (caso não o tenha, desce um nível na árvore e cria o sub-item!)
                boolean conseguiuInsumo = resolverDemanda(level, insumoItem, custoTotalDesteInsumo, estoque, passosAcumulados, branchAtual, profundidade + 1);
                if (!conseguiuInsumo) {
                    // Insumo indisponível: desfaz o que esta receita consumiu e tenta a seguinte
                    estoque.clear();
                    estoque.putAll(estoqueAntes);
                    passosAcumulados.subList(passosAntes, passosAcumulados.size()).clear();
                    continue receitas;
                }
                insumosDestaEtapa.put(insumoItem, custoTotalDesteInsumo);
            }

            // Registrar o passo de execução da máquina
            passosAcumulados.add(new PassoProducao(melhorReceita.estacao, item, totalProduzido, insumosDestaEtapa, operacoesNecessarias));

            // O excedente produzido fica no estoque simulado para as etapas seguintes
            int sobra = totalProduzido - quantidadeNecessaria;
            if (sobra > 0) {
                // Surplus goes back to stock, where sibling ingredients and later steps can consume
                // it.
                estoque.put(item, estoque.getOrDefault(item, 0) + sobra);
            }

            branchAtual.remove(item);
            return true;
        }
    }

    /**
     * Receita candidata escolhida.
     */
    private record ReceitaCandidata(
            EstacaoTrabalho estacao,
            int resultadoPorOperacao,
            Map<Item, Integer> custoPorOperacao
    ) {}

    /**
     * Itera as receitas do servidor para encontrar uma rota de produção do Item Alvo.
     */
    private static ReceitaCandidata encontrarMelhorReceita(ServerLevel level, Item itemAlvo, int pular) {
        // Stations are tried in a fixed order: stonecutter, then crafting, then smelting. The
        // matching recipes with ingredients come in that order, the first pular of them skipped,
        // and cost is never compared.
        RecipeManager recipeManager = level.getRecipeManager();
        RegistryAccess registryAccess = level.registryAccess();

        // 1. Verifica receitas de Cortador de Pedra
        for (RecipeHolder<?> holder : recipeManager.getRecipes()) {
            if (holder.value().getType() == RecipeType.STONECUTTING && holder.value() instanceof StonecutterRecipe sr) {
                ItemStack res = sr.getResultItem(registryAccess);
                if (res.is(itemAlvo)) {
                    Map<Item, Integer> insumos = extrairIngredientes(sr.getIngredients());
                    if (!insumos.isEmpty() && pular-- == 0) {
                        // Math.max keeps the yield at 1 or more, so the ceil division never
                        // divides by zero.
                        return new ReceitaCandidata(EstacaoTrabalho.CORTADOR_PEDRA, Math.max(1, res.getCount()), insumos);
                    }
                }
            }
        }

        // 2. Verifica receitas de Crafting Table / Bancada de Trabalho
        for (RecipeHolder<?> holder : recipeManager.getRecipes()) {
            if (holder.value() instanceof CraftingRecipe cr) {
                ItemStack res = cr.getResultItem(registryAccess);
                if (res.is(itemAlvo)) {
                    Map<Item, Integer> insumos = extrairIngredientes(cr.getIngredients());
                    if (!insumos.isEmpty() && pular-- == 0) {
                        return new ReceitaCandidata(EstacaoTrabalho.BANCADA, Math.max(1, res.getCount()), insumos);
                    }
                }
            }
        }

        // 3. Verifica receitas de Fornalha (Smelting)
        for (RecipeHolder<?> holder : recipeManager.getRecipes()) {
            if (holder.value().getType() == RecipeType.SMELTING && holder.value() instanceof SmeltingRecipe sr) {
                ItemStack res = sr.getResultItem(registryAccess);
                if (res.is(itemAlvo)) {
                    Map<Item, Integer> insumos = extrairIngredientes(sr.getIngredients());
                    if (!insumos.isEmpty() && pular-- == 0) {
                        return new ReceitaCandidata(EstacaoTrabalho.FORNALHA, Math.max(1, res.getCount()), insumos);
                    }
                }
            }
        }

        return null;
    }

    private static Map<Item, Integer> extrairIngredientes(List<Ingredient> ingredientes) {
        Map<Item, Integer> mapa = new LinkedHashMap<>();
        for (Ingredient ing : ingredientes) {
            // Empty ingredients, such as blank slots in a shaped grid, add no cost.
            if (ing.isEmpty()) continue;
            // Utiliza o primeiro item da tag/lista como representante do ingrediente
            ItemStack[] itemsValidos = ing.getItems();
            if (itemsValidos.length > 0) {
                // Only the first item of each ingredient is counted, so stock of its other valid
                // items is never used. Repeated ingredients add up, so three slots of the same
                // item cost 3.
                Item itemPrincipal = itemsValidos[0].getItem();
                mapa.put(itemPrincipal, mapa.getOrDefault(itemPrincipal, 0) + 1);
            }
        }
        return mapa;
    }
}
