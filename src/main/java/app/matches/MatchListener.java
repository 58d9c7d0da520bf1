package app.matches;

import org.ahocorasick.trie.a_2;

/**
 * Receives matches one at a time through onMatch.
 */
public interface MatchListener {

    void onMatch(a_2 match);
}
