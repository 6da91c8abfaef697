// Stand-in for Play services' BaseImplementation.ResultHolder: where a call's result is delivered.
package app.client;

public interface ResultHolder<R> {
    void setResult(R result);
}
