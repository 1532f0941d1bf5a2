package garnevex.core.entities.npc.api;

import net.minecraft.resources.Identifier;

public interface IDialogRegistry {
    /**
     * Register a new Dialog message
     *
     * @param message The message to register
     */
    void registerMessage(IDialogMessage message);

    /**
     * Register a new Dialog Message with a given identifier
     *
     * @param message    The message to register
     * @param identifier The identifier to register the message under
     */
    void registerMessage(Identifier identifier, IDialogMessage message);

    /**
     * The chat id is the numeric form a message takes, so both sides can refer to a message by id
     * rather than by the object.
     */
    IDialogMessage getMessage(int chatId);

    int getMessageId(IDialogMessage message);
}
