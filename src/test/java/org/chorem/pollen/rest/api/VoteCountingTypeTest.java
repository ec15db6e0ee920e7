/*
 * Checks each vote counting type's ranking, winners and ballot check on small hand-made ballots
 * over three fixed choices. Each test builds weighted votes with ballot and passes them to
 * ranking. That helper runs the type's result over CHOICES and flattens it into the ranks of a, b
 * and c plus the winner list, and the test compares this string with the expected one.
 */
package org.chorem.pollen.rest.api;

import static org.chorem.pollen.rest.api.model.VoteCountingType.BORDA;
import static org.chorem.pollen.rest.api.model.VoteCountingType.CONDORCET;
import static org.chorem.pollen.rest.api.model.VoteCountingType.NORMAL;
import static org.chorem.pollen.rest.api.model.VoteCountingType.PERCENTAGE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import org.chorem.pollen.rest.api.model.Poll;
import org.chorem.pollen.rest.api.model.Vote;
import org.chorem.pollen.rest.api.model.VoteCountingType;
import org.junit.jupiter.api.Test;

/** The counting rules on known ballots over the choices a, b and c. */
class VoteCountingTypeTest {

    /**
     * Ids are a, b and c, with names A, B and C. ballot keys its values by these ids, so the two
     * must stay in step.
     */
    static final List<Poll.Choice> CHOICES = IntStream.range(0, 3).mapToObj(i -> {
        Poll.Choice choice = new Poll.Choice();
        choice.id = String.valueOf((char) ('a' + i));
        choice.name = choice.id.toUpperCase();
        return choice;
    }).toList();

    static Vote ballot(double weight, int a, int b, int c) {
        Vote vote = new Vote();
        vote.weight = weight;
        vote.values.putAll(Map.of("a", a, "b", b, "c", c));
        return vote;
    }

    /** The ranks of a, b and c, and the winners. */
    static String ranking(VoteCountingType type, Vote... votes) {
        Map<String, Object> result = type.result(CHOICES, List.of(votes));
        // Sorting by choice id makes the ranks print in the order a, b, c, whatever order the
        // result rows come in.
        Map<Object, Object> ranks = new java.util.TreeMap<>();
        ((List<?>) result.get("choices")).forEach(row -> ranks.put(((Map<?, ?>) row).get("choiceId"), ((Map<?, ?>) row).get("rank")));
        return ranks.values() + " " + result.get("winners");
    }

    @Test
    void normalCountsWeightedChecks() {
        // The weighted checks give a 1, b 1 + 2 = 3 and c 0, so b ranks first. In the next line a
        // and b tie at 1, share rank 1, and c takes rank 3.
        assertEquals("[2, 1, 3] [b]", ranking(NORMAL, ballot(1, 1, 1, 0), ballot(2, 0, 1, 0), ballot(1, 0, 0, 0)));
        assertEquals("[1, 1, 3] [a, b]", ranking(NORMAL, ballot(1, 1, 1, 0)));
        assertFalse(NORMAL.accepts(List.of(1, 2), 3));
    }

    @Test
    void percentageSharesAHundredPoints() {
        assertEquals("[1, 2, 3] [a]", ranking(PERCENTAGE, ballot(1, 50, 30, 20), ballot(1, 40, 50, 10)));
        assertTrue(PERCENTAGE.accepts(List.of(100, 0), 2));
        // Each value is held to 0 to 100. 60 + 60 overshoots, and 120 - 20 sums to 100 yet is
        // still refused.
        assertFalse(PERCENTAGE.accepts(List.of(60, 60), 2));
        assertFalse(PERCENTAGE.accepts(List.of(120, -20), 2));
    }

    @Test
    void bordaGivesNMinusRankPlusOne() {
        // a: 3 + 1 + 2*1 = 6, b: 2 + 3 + 2*3 = 11, c: 1 + 2 + 2*2 = 7
        assertEquals("[3, 1, 2] [b]", ranking(BORDA, ballot(1, 1, 2, 3), ballot(1, 3, 1, 2), ballot(2, 3, 1, 2)));
        assertFalse(BORDA.accepts(List.of(0, 1), 3));
        assertFalse(BORDA.accepts(List.of(4), 3));
    }

    @Test
    void condorcetWinnerBeatsEveryOtherOne() {
        // a beats b and c; b beats c.
        assertEquals("[1, 2, 3] [a]", ranking(CONDORCET, ballot(1, 1, 2, 3), ballot(1, 1, 3, 2), ballot(1, 2, 1, 3)));
        // The weight turns a duel: b is preferred to a by weight 3 against 2.
        assertEquals("[2, 1, 3] [b]", ranking(CONDORCET, ballot(2, 1, 2, 3), ballot(3, 2, 1, 3)));
        assertFalse(CONDORCET.accepts(List.of(1, 4), 3));
    }

    @Test
    void condorcetCycleHasNoWinner() {
        // Each pair is won 2 to 1 around a loop: a beats b, b beats c and c beats a. So every
        // choice shares rank 1 and none wins.
        assertEquals("[1, 1, 1] []", ranking(CONDORCET, ballot(1, 1, 2, 3), ballot(1, 3, 1, 2), ballot(1, 2, 3, 1)));
    }
}
