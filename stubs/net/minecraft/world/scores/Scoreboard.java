// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Teams by name, and which team each member (by scoreboard name) is in. */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
        for (String member : List.copyOf(team.getPlayers())) removePlayerFromTeam(member, team);
    }

    public Collection<PlayerTeam> getPlayerTeams() { return List.copyOf(teams.values()); }
    public Collection<String> getTeamNames() { return List.copyOf(teams.keySet()); }

    /** Puts the member in the team, leaving any team it was in. */
    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        PlayerTeam old = teamsByPlayer.get(member);
        // Adding a member to the team it is already in returns false here; the game's Scoreboard
        // removes the member and adds it again, returning true.
        if (old == team) return false;
        if (old != null) removePlayerFromTeam(member, old);
        teamsByPlayer.put(member, team);
        team.getPlayers().add(member);
        return true;
    }

    public boolean removePlayerFromTeam(String member) {
        PlayerTeam team = teamsByPlayer.get(member);
        if (team == null) return false;
        removePlayerFromTeam(member, team);
        return true;
    }

    public void removePlayerFromTeam(String member, PlayerTeam team) {
        if (teamsByPlayer.get(member) != team) throw new IllegalStateException("Player is either on another team or not on any team.");
        teamsByPlayer.remove(member);
        team.getPlayers().remove(member);
    }

    public PlayerTeam getPlayersTeam(String member) { return teamsByPlayer.get(member); }
}
