package net.prirevan.jo;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Receita customizada do Frasco de Biocombustível.
 *
 * Sem forma fixa: 1 frasco vazio + 4 matérias orgânicas em qualquer posição,
 * sem outros itens no grid.
 *
 * Saída: 1 Frasco de Biocombustível cheio
 */
public class BiofuelCraftingRecipe extends CustomRecipe {

    /**
     * The serializer builds the recipe from its category alone. No ingredients are stored, because
     * matches() does all checking in code.
     */
    public static final RecipeSerializer<BiofuelCraftingRecipe> SERIALIZER =
            new SimpleCraftingRecipeSerializer<>(BiofuelCraftingRecipe::new);

    /** Quantidade exata de matérias orgânicas exigida */
    public static final int BIOMASSA_NECESSARIA = 4;

    public BiofuelCraftingRecipe(CraftingBookCategory category) {
        super(category);
    }

    /**
     * Verifica se o item é matéria orgânica válida:
     * - Sementes de girassol
     * - Qualquer comida (DataComponents.FOOD)
     * - Sementes, flores ou folhas do MC
     */
    private boolean isMateriaOrganica(ItemStack stack) {
        // Empty stacks are never organic matter.
        if (stack.isEmpty()) return false;
        // Sementes de girassol
        if (stack.is(LuaAI.SUNFLOWER_SEEDS.get())) return true;
        // Qualquer item com componente food
        if (stack.has(DataComponents.FOOD)) return true;
        // Sementes/plantas genéricas do Minecraft
        if (stack.is(ItemTags.VILLAGER_PLANTABLE_SEEDS)) return true;
        if (stack.is(ItemTags.FLOWERS)) return true;
        if (stack.is(ItemTags.LEAVES)) return true;
        return false;
    }

    /**
     * Verifica se o conteúdo do grid corresponde à receita.
     */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Conta os itens não-vazios do grid sem depender de posição
        int frascosVazios = 0;
        // Each non-empty slot counts once, whatever its stack size. A slot holding 3 wheat still
        // adds 1 to biomassa.
        int biomassa = 0;
        int outrosItens = 0;

        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;

            // The flask is tested before the organic checks, so an item matching both counts only
            // as a flask.
            if (stack.is(LuaAI.EMPTY_BIOFUEL_FLASK.get())) {
                frascosVazios++;
            } else if (isMateriaOrganica(stack)) {
                biomassa++;
            } else {
                outrosItens++;
            }
        }

        // Receita válida: exatamente 1 frasco vazio + exatamente 4 matérias orgânicas, sem extras
        return frascosVazios == 1
            && biomassa == BIOMASSA_NECESSARIA
            && outrosItens == 0;
    }

    /**
     * Constrói o item resultado da receita.
     */
    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // The result is always one full flask (30 doses), whatever the inputs were.
        return BiofuelFlaskItem.criarCheio(1);
    }

    /**
     * Nenhum item sobra na mesa: o frasco vazio e a biomassa são consumidos.
     */
    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Every slot gets EMPTY, so no input leaves a crafting remainder behind.
        return NonNullList.withSize(input.size(), ItemStack.EMPTY);
    }

    /**
     * O grid precisa ter espaço para pelo menos 5 itens.
     */
    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Five slots are needed for 1 flask plus 4 organic items. A 2x2 grid (4 slots) can never
        // match, and 3x3 can.
        return width * height >= 5; // mínimo 1 frasco + 4 matérias orgânicas
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return SERIALIZER;
    }
}
