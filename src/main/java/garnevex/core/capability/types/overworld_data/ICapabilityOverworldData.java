package garnevex.core.capability.types.overworld_data;

/** World-wide mod data, kept once on the server's overworld. */
public interface ICapabilityOverworldData {
}
