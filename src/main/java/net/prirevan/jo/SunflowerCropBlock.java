package net.prirevan.jo;

import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.CropBlock;

/**
 * Plantação de girassol da Fazenda do Sol. Cresce como o trigo (ages 0 a 7); a semente é
 * SUNFLOWER_SEEDS, que a Flora planta e colhe e a Bio-Refinaria consome.
 */
public class SunflowerCropBlock extends CropBlock {

    public SunflowerCropBlock(Properties properties) {
        super(properties);
    }

    /**
     * Read at call time, since the seed item is registered after this block.
     */
    @Override
    protected ItemLike getBaseSeedId() {
        return LuaAI.SUNFLOWER_SEEDS.get();
    }
}
