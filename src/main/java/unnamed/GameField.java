package unnamed;

import java.util.List;

/**
 * One field of a game group in gfx-schema.json v19. A choice field has choices (or, for the
 * field named event, choice set and the model events as choices) and a defaultChoice; any other
 * field is numeric with min, max, an integer flag and defaultValue.
 */
public final class GameField {
    public final String name;
    public final List choices;
    public final boolean choice;
    public final double min;
    public final double max;
    public final boolean integer;
    public final double defaultValue;
    public final String defaultChoice;

    public GameField(String name, List choices, boolean choice, double min, double max, boolean integer,
            double defaultValue, String defaultChoice) {
        this.name = name;
        this.choices = choices;
        this.choice = choice;
        this.min = min;
        this.max = max;
        this.integer = integer;
        this.defaultValue = defaultValue;
        this.defaultChoice = defaultChoice;
    }
}
