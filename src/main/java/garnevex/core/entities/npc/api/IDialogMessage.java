package garnevex.core.entities.npc.api;

/**
 * One message of an NPC dialog, as kept by an {@link IDialogRegistry}.
 */
public interface IDialogMessage {
}
