/*
 * Structure processor that changes only tritanium crate blocks during template placement. For each
 * crate it copies the block's saved tag and moves any top-level inventory under the garnevex
 * compound. It then records the configured loot table and a per-position seed there. When a quest
 * is configured and the crate matches the optional block filter, it appends a contract item to the
 * inventory's item list. The registered processor type and its codec let structure data set these
 * options.
 */
package garnevex.core.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import garnevex.common.block.BlockTritaniumCrate;
import garnevex.registry.FeatureRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Stores the crate's loot table, and optionally a pending quest contract, into the crate's saved inventory data.
 */
public final class CrateLootProcessor extends StructureProcessor {

    private final String lootTable;
    /**
     * Present only when a contract item should be placed; contractBlock further limits which crate
     * block receives it.
     */
    private final Optional<String> quest;
    private final Optional<String> contractBlock;

    public CrateLootProcessor(String lootTable, Optional<String> quest, Optional<String> contractBlock) {
        this.lootTable = lootTable;
        this.quest = quest;
        this.contractBlock = contractBlock;
    }

    public String lootTable() {
        return lootTable;
    }

    public Optional<String> quest() {
        return quest;
    }

    public Optional<String> contractBlock() {
        return contractBlock;
    }

    /**
     * loot_table is required; quest and contract_block may be left out and then decode to empty
     * Optionals.
     */
    public static final MapCodec<CrateLootProcessor> CODEC = RecordCodecBuilder.mapCodec(i -> i
            .group(Codec.STRING.fieldOf("loot_table").forGetter(CrateLootProcessor::lootTable),
                    Codec.STRING.optionalFieldOf("quest").forGetter(CrateLootProcessor::quest),
                    Codec.STRING.optionalFieldOf("contract_block").forGetter(CrateLootProcessor::contractBlock))
            .apply(i, CrateLootProcessor::new));

    @Override
    public StructureTemplate.StructureBlockInfo process(LevelReader level, BlockPos targetPosition,
                                                        BlockPos referencePos,
                                                        StructureTemplate.StructureBlockInfo original,
                                                        StructureTemplate.StructureBlockInfo processed,
                                                        StructurePlaceSettings settings,
                                                        StructureTemplate template) {
        // Null entries and every block that is not a tritanium crate pass through unchanged.
        if (processed == null || !(processed.state().getBlock() instanceof BlockTritaniumCrate)) {
            return processed;
        }

        // The tag is copied so edits never reach the template's stored data; a crate with no tag
        // starts from an empty one.
        CompoundTag nbt = processed.nbt() == null ? new CompoundTag() : processed.nbt().copy();
        // When the compound is absent a new empty tag is returned, which is why it is put back
        // into nbt before returning.
        CompoundTag data = nbt.getCompoundOrEmpty("garnevex");

        // An inventory already under garnevex takes priority; otherwise the top-level one is used,
        // and removing the top-level key leaves a single copy.
        CompoundTag inventory = data.contains("inventory") ? data.getCompoundOrEmpty("inventory") : nbt
                .getCompoundOrEmpty("inventory");
        nbt.remove("inventory");

        // A Size already saved is kept; the default of 54 applies only when none is stored.
        if (inventory.contains("Size") == false) {
            inventory.putInt("Size", 54);
        }

        data.putString("LootTable", lootTable);
        // The seed comes from the placement settings' random for this crate's position.
        data.putLong("LootTableSeed", settings.getRandom(processed.pos()).nextLong());

        String block = BuiltInRegistries.BLOCK.getKey(processed.state().getBlock()).toString();
        // With no contract_block every crate qualifies through orElse(true); with contract_block
        // "garnevex:a" a crate whose key is "garnevex:b" gets no contract.
        if (quest.isPresent() && contractBlock.map(block::equals).orElse(true)) {
            // The contract is stored as an item stack tag whose custom data holds the quest and
            // the crate position packed into a long.
            CompoundTag custom = new CompoundTag();
            custom.putString("PendingQuest", quest.get());
            custom.putLong("PendingPos", processed.pos().asLong());

            CompoundTag components = new CompoundTag();
            components.put("minecraft:custom_data", custom);

            CompoundTag contract = new CompoundTag();
            contract.putString("id", "garnevex:contract");
            contract.putInt("count", 1);
            contract.put("components", components);

            // The item list is copied before appending, so the list read from the inventory stays
            // as it was. The contract takes the first slot no listed item uses.
            ListTag items = inventory.getListOrEmpty("Items").copy();
            Set<Integer> used = new HashSet<>();
            for (Tag item : items) {
                if (item instanceof CompoundTag entry) {
                    // Entries without a Slot count as -1, so they never block slot 0.
                    used.add(entry.getIntOr("Slot", -1));
                }
            }
            // Example: used slots {0, 1, 3} give slot 2; an empty list gives slot 0.
            int slot = 0;
            while (used.contains(slot)) {
                slot++;
            }
            contract.putInt("Slot", slot);
            items.add(contract);
            inventory.put("Items", items);
        }

        data.put("inventory", inventory);
        nbt.put("garnevex", data);

        // Position and state are kept; only the tag is replaced.
        return new StructureTemplate.StructureBlockInfo(processed.pos(), processed.state(), nbt);
    }

    @Override
    protected StructureProcessorType<?> getType() {
        return FeatureRegistry.CRATE_LOOT.get();
    }
}
