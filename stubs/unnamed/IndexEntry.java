// Stand-in for the entry type of a constructor shape that R8 merged into JsonParser; nothing
// builds a JsonParser from it.
package unnamed;

public class IndexEntry {
}
