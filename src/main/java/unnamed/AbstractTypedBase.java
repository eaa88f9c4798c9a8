package unnamed;

public abstract class AbstractTypedBase extends AbstractTask implements Sink {

  protected AbstractTypedBase() {
    // Always passes 0 to the AbstractTask constructor.
    super(0);
  }

}
