/*
 * Defines a shapeless crafting recipe with two repair modes. In the first, a broken pet core plus
 * a repair wrench gives back the core with its broken flag cleared and its health reset. In the
 * second, a damaged upgraded lunar tool plus one to three matching materials gives back the tool
 * with a third of its max durability restored per material. matches checks the grid and picks the
 * mode, assemble scans the grid again to build the result, and getRemainingItems hands the wrench
 * back with the repair cost added as damage. isCapsulaQuebrada is shared by matches and assemble
 * so both agree on what counts as a broken core.
 */
package net.prirevan.jo;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

public class LunarRepairRecipe extends CustomRecipe {

    /**
     * Built from the constructor alone, because the recipe stores nothing but its crafting book
     * category and all of its rules live in code.
     */
    public static final RecipeSerializer<LunarRepairRecipe> SERIALIZER = new SimpleCraftingRecipeSerializer<>(LunarRepairRecipe::new);

    public LunarRepairRecipe(CraftingBookCategory category) {
        super(category);
    }

    /**
     * Only the nine core items qualify, and only while their custom data carries a true "Quebrado"
     * flag; a core with no custom data component is never treated as broken.
     */
    private boolean isCapsulaQuebrada(ItemStack stack) {
        boolean ehCapsulaDePet = stack.is(LuaAI.LUA_CORE.get()) || stack.is(LuaAI.FLORA_CORE.get()) || stack.is(LuaAI.NEXUS_CORE.get()) || 
                                 stack.is(LuaAI.TRITON_CORE.get()) || stack.is(LuaAI.SYLVAN_CORE.get()) || stack.is(LuaAI.GEO_CORE.get()) || 
                                 stack.is(LuaAI.CIPHER_CORE.get()) || stack.is(LuaAI.VOLT_CORE.get()) || stack.is(LuaAI.HUNTER_CORE.get());
        if (!ehCapsulaDePet) return false;

        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return false;
        
        CompoundTag tag = data.copyTag();

        // The flag may sit at the top level or inside any of the per-pet compounds, and a true
        // value in any one of them is enough, whichever core item holds it.
        return tag.getBoolean("Quebrado") || 
               (tag.contains("LuaData") && tag.getCompound("LuaData").getBoolean("Quebrado")) ||
               (tag.contains("FloraData") && tag.getCompound("FloraData").getBoolean("Quebrado")) ||
               (tag.contains("NexusData") && tag.getCompound("NexusData").getBoolean("Quebrado")) ||
               (tag.contains("TritonData") && tag.getCompound("TritonData").getBoolean("Quebrado")) ||
               (tag.contains("SylvanData") && tag.getCompound("SylvanData").getBoolean("Quebrado")) ||
               (tag.contains("GeoData") && tag.getCompound("GeoData").getBoolean("Quebrado")) ||
               (tag.contains("CipherData") && tag.getCompound("CipherData").getBoolean("Quebrado")) ||
               (tag.contains("VoltData") && tag.getCompound("VoltData").getBoolean("Quebrado")) ||
               (tag.contains("HunterData") && tag.getCompound("HunterData").getBoolean("Quebrado"));
    }

    /**
     * A second capsule, wrench or tool rejects the grid at once; an unrelated item rejects it once
     * the whole grid has been read.
     */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Each of the three categories may hold a single stack; a second stack of the same
        // category ends the check with false.
        ItemStack capsula = ItemStack.EMPTY;
        ItemStack chave = ItemStack.EMPTY;
        ItemStack ferramenta = ItemStack.EMPTY;
        // The tool names its material, and a shapeless grid has no order, so the other items are
        // checked once the whole grid has been read.
        Item materialEsperado = null;
        List<ItemStack> materiais = new ArrayList<>();
        // Counts every non-empty slot so the final checks can refuse any extra item in either
        // mode.
        int totalItens = 0;

        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (!stack.isEmpty()) {
                totalItens++;
                if (isCapsulaQuebrada(stack)) {
                    if (!capsula.isEmpty()) return false;
                    capsula = stack;
                } else if (stack.getItem() instanceof RepairWrenchItem) {
                    if (!chave.isEmpty()) return false;
                    chave = stack;
                } else if (stack.getItem() instanceof LunarAiotItem || 
                           stack.getItem() instanceof UpgradedLunarPickaxeItem || 
                           stack.getItem() instanceof UpgradedLunarSwordItem || 
                           stack.getItem() instanceof UpgradedLunarAxeItem || 
                           stack.getItem() instanceof UpgradedLunarShovelItem || 
                           stack.getItem() instanceof UpgradedLunarHoeItem) {
                    // An undamaged tool is refused, so nothing is offered when there is nothing to
                    // repair. The tier comes from max durability: up to 4000 asks for the lunar
                    // iron ingot, up to 8000 asks for gold, and anything higher asks for diamond.
                    // For example, a tool with max 6000 asks for gold.
                    if (!ferramenta.isEmpty() || stack.getDamageValue() == 0) return false; 
                    ferramenta = stack;
                    int maxDano = stack.getMaxDamage();
                    if (maxDano <= 4000) materialEsperado = LuaAI.LUNAR_IRON_INGOT.get();
                    else if (maxDano <= 8000) materialEsperado = Items.GOLD_INGOT;
                    else materialEsperado = Items.DIAMOND;
                } else {
                    // Anything that is not a core, wrench or tool is held as a candidate material
                    // until the tool, and with it the expected material, is known.
                    materiais.add(stack);
                }
            }
        }
        for (ItemStack material : materiais) {
            // With no tool in the grid, materialEsperado stays null, so any leftover item fails
            // here, including an extra item next to a core and wrench.
            if (materialEsperado == null || !material.is(materialEsperado)) return false;
        }
        int lingotes = materiais.size();

        // The core mode needs exactly those two items. A tool or material placed alongside them
        // makes totalItens larger than 2.
        if (!capsula.isEmpty() && !chave.isEmpty() && totalItens == 2) {
            RepairWrenchItem wrench = (RepairWrenchItem) chave.getItem();
            // Só deixa encaixar na tabela se a chave estiver forte o bastante para bancar o reparo!
            int durabilidadeRestante = chave.getMaxDamage() - chave.getDamageValue();
            return durabilidadeRestante >= wrench.getCustoPorReparo();
        }

        // The tool mode needs one tool plus 1 to 3 materials and nothing else. A core or wrench in
        // the same grid pushes totalItens above lingotes + 1.
        if (!ferramenta.isEmpty() && lingotes >= 1 && lingotes <= 3 && totalItens == lingotes + 1) {
            return true;
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // Relies on matches having passed. The wrench and the counts are not checked again, and
        // any lunar iron ingot, gold ingot or diamond counts as a material whatever the tool's
        // tier.
        ItemStack capsula = ItemStack.EMPTY;
        ItemStack ferramenta = ItemStack.EMPTY;
        int lingotes = 0;

        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (!stack.isEmpty()) {
                if (isCapsulaQuebrada(stack)) {
                    capsula = stack;
                } else if (stack.getItem() instanceof LunarAiotItem || 
                           stack.getItem() instanceof UpgradedLunarPickaxeItem || 
                           stack.getItem() instanceof UpgradedLunarSwordItem || 
                           stack.getItem() instanceof UpgradedLunarAxeItem || 
                           stack.getItem() instanceof UpgradedLunarShovelItem || 
                           stack.getItem() instanceof UpgradedLunarHoeItem) {
                    ferramenta = stack;
                } else if (stack.is(LuaAI.LUNAR_IRON_INGOT.get()) || stack.is(Items.GOLD_INGOT) || stack.is(Items.DIAMOND)) {
                    lingotes++;
                }
            }
        }

        // The core is handled first, and a grid that passed matches never holds both a core and a
        // tool.
        if (!capsula.isEmpty()) {
            // The grid's stack is copied so the input is left untouched, and CustomData.update
            // rewrites the component on the copy only.
            ItemStack reparada = capsula.copy();
            CustomData.update(DataComponents.CUSTOM_DATA, reparada, tag -> {
                tag.remove("Quebrado");
                // Each per-pet compound present gets its flag removed and its health set to a
                // fixed value: 24 for Triton, Geo and Hunter, and 20 for the other six.
                if (tag.contains("LuaData")) { tag.getCompound("LuaData").remove("Quebrado"); tag.getCompound("LuaData").putFloat("LuaHealth", 20.0F); }
                if (tag.contains("FloraData")) { tag.getCompound("FloraData").remove("Quebrado"); tag.getCompound("FloraData").putFloat("FloraHealth", 20.0F); }
                if (tag.contains("NexusData")) { tag.getCompound("NexusData").remove("Quebrado"); tag.getCompound("NexusData").putFloat("NexusHealth", 20.0F); }
                if (tag.contains("TritonData")) { tag.getCompound("TritonData").remove("Quebrado"); tag.getCompound("TritonData").putFloat("TritonHealth", 24.0F); }
                if (tag.contains("SylvanData")) { tag.getCompound("SylvanData").remove("Quebrado"); tag.getCompound("SylvanData").putFloat("SylvanHealth", 20.0F); }
                if (tag.contains("GeoData")) { tag.getCompound("GeoData").remove("Quebrado"); tag.getCompound("GeoData").putFloat("GeoHealth", 24.0F); }
                if (tag.contains("CipherData")) { tag.getCompound("CipherData").remove("Quebrado"); tag.getCompound("CipherData").putFloat("CipherHealth", 20.0F); }
                if (tag.contains("VoltData")) { tag.getCompound("VoltData").remove("Quebrado"); tag.getCompound("VoltData").putFloat("VoltHealth", 20.0F); }
                if (tag.contains("HunterData")) { tag.getCompound("HunterData").remove("Quebrado"); tag.getCompound("HunterData").putFloat("HunterHealth", 24.0F); }
            });
            return reparada;
        }

        if (!ferramenta.isEmpty()) {
            ItemStack reparada = ferramenta.copy();
            int danoAtual = reparada.getDamageValue();
            int maxDano = reparada.getMaxDamage();
            // Each material restores a third of max durability, rounded down. For example, max
            // 4000 with one material gives (int) 1333.3 = 1333, so damage 2000 becomes 667. Three
            // materials give the full max, and Math.max keeps the damage from dropping below zero.
            int durabilidadeParaRestaurar = (int)(maxDano * (lingotes / 3.0)); 
            reparada.setDamageValue(Math.max(0, danoAtual - durabilidadeParaRestaurar));
            return reparada;
        }

        return ItemStack.EMPTY;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Every slot starts empty, so all other ingredients are consumed; only a wrench slot can
        // get a stack back.
        NonNullList<ItemStack> restantes = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (!stack.isEmpty() && stack.getItem() instanceof RepairWrenchItem wrench) {
                ItemStack chaveGasta = stack.copy();
                // For example, with max 100 and cost 15, a wrench at damage 80 comes back at 95,
                // while one at damage 90 would reach 105 and so is not returned.
                int novoDano = chaveGasta.getDamageValue() + wrench.getCustoPorReparo();
                
                // Lógica de Auto-Destruição: A chave quebra/some se chegar a 0 de durabilidade!
                if (novoDano < chaveGasta.getMaxDamage()) {
                    chaveGasta.setDamageValue(novoDano);
                    restantes.set(i, chaveGasta);
                }
            }
        }
        return restantes;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // The smallest recipe uses two items, so any grid of two or more slots can hold it,
        // including the 2x2 inventory grid.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return SERIALIZER;
    }
}
