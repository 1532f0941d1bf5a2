/*
 * Holds one player's in-progress quest: the quest id, one NBT compound per objective for that
 * objective's progress, and a shared compound for quest-wide state. Callers read and change these
 * compounds through objective() and data(). save() places the objective list and data compound
 * under "id", "objectives" and "data", and load() reads those same keys back.
 */
package garnevex.common.quest;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;

public final class ActiveQuest
{
    private final Identifier id;
    private final ListTag objectives;
    private final CompoundTag data;

    public ActiveQuest(Identifier id, int objectives)
    {
        this.id = id;
        this.objectives = new ListTag();
        // Pre-creates one empty progress compound per objective, so index i lines up with
        // objective i of the quest definition.
        for (int i = 0; i < objectives; i++) this.objectives.add(new CompoundTag());
        this.data = new CompoundTag();
    }

    private ActiveQuest(Identifier id, ListTag objectives, CompoundTag data)
    {
        this.id = id;
        this.objectives = objectives;
        this.data = data;
    }

    public Identifier id()
    {
        return id;
    }

    /**
     * Grows the list with empty compounds until the index exists, so a saved quest shorter than
     * its definition still yields a compound: index 3 on a one-element list appends three.
     */
    public CompoundTag objective(int index)
    {
        while (objectives.size() <= index) objectives.add(new CompoundTag());
        return objectives.getCompoundOrEmpty(index);
    }

    public CompoundTag data()
    {
        return data;
    }

    public CompoundTag save()
    {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id.toString());
        tag.put("objectives", objectives);
        tag.put("data", data);
        return tag;
    }

    public static ActiveQuest load(CompoundTag tag)
    {
        // A missing id falls back to garnevex:missing rather than failing. Missing lists or
        // compounds load empty.
        return new ActiveQuest(Identifier.parse(tag.getStringOr("id", "garnevex:missing")), tag.getListOrEmpty("objectives"), tag.getCompoundOrEmpty("data"));
    }
}
