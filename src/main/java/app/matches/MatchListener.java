/*
 * A callback contract with one method, onMatch, which receives each Emit that a caller reports.
 */
package app.matches;

import org.ahocorasick.trie.Emit;

public interface MatchListener {

    void onMatch(Emit match);
}
