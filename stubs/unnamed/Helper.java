// Stands in for a renamed library marker interface that CommonUtils declares.
package unnamed;

public interface Helper {
}
