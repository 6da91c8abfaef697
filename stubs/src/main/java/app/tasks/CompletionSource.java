// Stand-in for Play services' TaskCompletionSource, together with the task it completes.
package app.tasks;

public final class CompletionSource<T> implements TaskResult {
    private T result;
    private Exception exception;

    public synchronized void setResult(T result) {
        this.result = result;
    }

    public synchronized void setException(Exception exception) {
        this.exception = exception;
    }

    @Override
    public synchronized boolean isSuccessful() {
        // True even before any result is set, unlike a Play services task.
        return exception == null;
    }

    @Override
    public synchronized Object getResult() {
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }
}
