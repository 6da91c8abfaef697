// Stand-in for Play services' Continuation: runs on a finished task.
package app.tasks;

public interface TaskContinuation {
    Object then(TaskResult task);
}
