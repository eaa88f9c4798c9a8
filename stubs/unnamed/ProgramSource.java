// Stands in for a renamed library program object that a RenderProgramState keeps.
package unnamed;

public interface ProgramSource {
}
