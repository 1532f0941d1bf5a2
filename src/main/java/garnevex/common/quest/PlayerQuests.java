/*
 * Keeps one player's quest state: an ordered list of active quests and an insertion-ordered set of
 * completed quest ids. Both collections are returned directly for callers to change. serializeNBT
 * writes them under "Active" and "Completed", and deserializeNBT replaces the current contents
 * with those lists.
 */
package garnevex.common.quest;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import garnevex.platform.INBTSerializable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

public final class PlayerQuests implements INBTSerializable<CompoundTag>
{
    private final List<ActiveQuest> active = new ArrayList<>();
    private final Set<Identifier> completed = new LinkedHashSet<>();

    public List<ActiveQuest> active()
    {
        return this.active;
    }

    public Set<Identifier> completed()
    {
        return this.completed;
    }

    /**
     * Linear search that returns the first quest with this id, or null; this class does not stop
     * the same id being added twice.
     */
    public ActiveQuest get(Identifier id)
    {
        for (ActiveQuest quest : this.active)
            if (quest.id().equals(id)) return quest;
        return null;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registries)
    {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();

        for (ActiveQuest quest : this.active)
            list.add(quest.save());

        tag.put("Active", list);
        ListTag done = new ListTag();

        for (Identifier id : this.completed)
            done.add(StringTag.valueOf(id.toString()));

        tag.put("Completed", done);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag)
    {
        // Cleared first so loading replaces the state rather than adding to it.
        this.active.clear();
        this.completed.clear();

        for (Tag entry : tag.getListOrEmpty("Active"))
            if (entry instanceof CompoundTag compound) this.active.add(ActiveQuest.load(compound));

        for (Tag entry : tag.getListOrEmpty("Completed"))
            entry.asString().ifPresent(s -> this.completed.add(Identifier.parse(s)));
    }
}
