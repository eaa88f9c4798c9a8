// Stands in for CameraX OptionsBundle (renamed copy): options kept sorted by option id.
package unnamed;

import java.util.TreeMap;

public class OptionConfig {
    public final TreeMap options = new TreeMap();

    public Object retrieveOption(OptionKey option) {
        if (!options.containsKey(option)) {
            throw new IllegalArgumentException("Option does not exist: " + option.id);
        }
        return options.get(option);
    }
}
