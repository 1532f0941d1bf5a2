// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** A team: its members and settings. */
public class PlayerTeam {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Component displayName;
    private boolean allowFriendlyFire = true;
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = Component.literal(name);
    }

    public Scoreboard getScoreboard() { return scoreboard; }
    public String getName() { return name; }
    public Set<String> getPlayers() { return players; }
    public Component getDisplayName() { return displayName; }
    /**
     * Setters in this stub only store the value; the game's team setters also notify the
     * scoreboard that the team changed.
     */
    public void setDisplayName(Component name) { displayName = name; }
    public boolean isAllowFriendlyFire() { return allowFriendlyFire; }
    public void setAllowFriendlyFire(boolean allow) { allowFriendlyFire = allow; }
    public ChatFormatting getColor() { return color; }
    public void setColor(ChatFormatting color) { this.color = color; }
    public boolean isAlliedTo(PlayerTeam other) { return other == this; }
}
