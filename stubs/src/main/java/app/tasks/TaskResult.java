// Stand-in for Play services' Task: the outcome of a finished task.
package app.tasks;

public interface TaskResult {
    boolean isSuccessful();

    Object getResult();

    Exception getException();
}
