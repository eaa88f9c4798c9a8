// Stand-in for androidx.lifecycle's MutableLiveData (renamed copy; lifecycle-livedata is not served): holds the current value.
package unnamed;

public class CounterCell {
    public volatile Object value;

    public CounterCell(Object value) {
        this.value = value;
    }
}
