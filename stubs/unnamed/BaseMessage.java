// Stands in for the unidentified library base class that IdPair extends; no member of it is used.
package unnamed;

public abstract class BaseMessage {
}
