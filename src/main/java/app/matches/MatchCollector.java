/*
 * Collects every Emit passed to onMatch into one list, in arrival order, and getMatches returns
 * that same list.
 */
package app.matches;

import org.ahocorasick.trie.Emit;

import java.util.ArrayList;
import java.util.List;

public class MatchCollector implements MatchListener {

    private List<Emit> matches = new ArrayList<>();

    @Override
    public void onMatch(Emit match) {
        matches.add(match);
    }

    public List<Emit> getMatches() {
        return matches;
    }
}
