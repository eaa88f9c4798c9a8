// Stand-in for CameraX's UseCase.StateChangeCallback (renamed copy): told when a use case becomes
// active, inactive, updated or reset.
package unnamed;

public interface CameraDelegate {
    void start(UseCase useCase);

    void stop(UseCase useCase);

    void pause(UseCase useCase);

    void resume(UseCase useCase);
}
