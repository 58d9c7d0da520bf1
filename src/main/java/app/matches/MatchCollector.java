package app.matches;

import org.ahocorasick.trie.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores every reported match in arrival order, duplicates included.
 */
public class MatchCollector implements MatchListener {

    private List<a_2> matches = new ArrayList<>();

    @Override
    public void onMatch(a_2 match) {
        matches.add(match);
    }

    public List<a_2> getMatches() {
        // Returns the live list, not a copy.
        return matches;
    }
}
