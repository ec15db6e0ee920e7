package org.chorem.pollen.rest.api.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The ways of counting the votes of a poll: the rule a ballot follows and the score it gives. */
public enum VoteCountingType {

    NORMAL("Normal", "Values 0 or 1: each checked choice earns a point."),
    PERCENTAGE("Percentage", "Values 0 to 100 summing to 100: each voter shares out a hundred points."),
    BORDA("Borda", "Values are ranks from 1 to n: rank r earns n - r + 1 points."),
    CONDORCET("Condorcet", "Values are ranks: the choice that beats each other one in pairwise duels wins.");

    public final String label;
    public final String description;

    VoteCountingType(String label, String description) {
        this.label = label;
        this.description = description;
    }

    public Map<String, Object> describe() {
        return Map.of("id", name(), "name", label, "description", description);
    }

    /** Whether the values of a ballot on n choices follow this type's rule. */
    public boolean accepts(Collection<Integer> values, int n) {
        return switch (this) {
            case NORMAL -> values.stream().allMatch(v -> v == 0 || v == 1);
            case PERCENTAGE -> values.stream().allMatch(v -> v >= 0 && v <= 100)
                    && values.stream().mapToInt(Integer::intValue).sum() == 100;
            case BORDA, CONDORCET -> values.stream().allMatch(v -> v >= 1 && v <= n);
        };
    }

    /** The result of the votes: each choice with its score and rank, and the winners. */
    public Map<String, Object> result(List<Poll.Choice> choices, List<Vote> votes) {
        Map<String, Double> scores = new LinkedHashMap<>();
        choices.forEach(c -> scores.put(c.id, 0.0));
        int n = choices.size();
        if (this == CONDORCET) {
            for (String a : scores.keySet()) {
                for (String b : scores.keySet()) {
                    if (!a.equals(b) && preferring(a, b, votes, n) > preferring(b, a, votes, n)) {
                        scores.merge(a, 1.0, Double::sum);
                    }
                }
            }
        } else {
            for (Vote vote : votes) {
                vote.values.forEach((choice, value) -> scores.computeIfPresent(choice,
                        (c, score) -> score + vote.weight * (this == BORDA ? n - value + 1 : value)));
            }
        }
        Map<String, Object> result = ranking(choices, scores, this == CONDORCET);
        result.put("voteCountingType", name());
        result.put("voteCount", votes.size());
        return result;
    }

    /** The weight of the ballots that rank choice a before choice b; an unranked choice comes last. */
    private static double preferring(String a, String b, List<Vote> votes, int n) {
        return votes.stream().filter(v -> v.values.getOrDefault(a, n + 1) < v.values.getOrDefault(b, n + 1))
                .mapToDouble(v -> v.weight).sum();
    }

    /**
     * Ranks the choices by score. The winners are those ranked first with a score, or, by duels, the
     * choice that beats each other one (none in a cycle).
     */
    public static Map<String, Object> ranking(List<Poll.Choice> choices, Map<String, Double> scores, boolean duels) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> winners = new ArrayList<>();
        for (Poll.Choice choice : choices) {
            double score = scores.get(choice.id);
            long rank = 1 + scores.values().stream().filter(s -> s > score).count();
            rows.add(Map.of("choiceId", choice.id, "name", choice.name, "score", score, "rank", rank));
            if (duels ? score == choices.size() - 1 : rank == 1 && score > 0) {
                winners.add(choice.id);
            }
        }
        rows.sort((a, b) -> Long.compare((Long) a.get("rank"), (Long) b.get("rank")));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("choices", rows);
        result.put("winners", winners);
        return result;
    }
}
