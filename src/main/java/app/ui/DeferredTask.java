/*
 * When enabled, builds a SessionTask from the session and request and runs it on the session's own
 * executor through a SessionRunnable paired with a new CompletionSource. The call itself always
 * returns null.
 */
package app.ui;

import app.tasks.CompletionSource;

import app.requests.Request;

import app.crash.Session;
import app.crash.SessionRunnable;
import app.crash.SessionTask;
import app.crash.ThreadPools;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class DeferredTask implements Callable {
   public final boolean enabled;
   public final Session session;
   public final Request request;

   public DeferredTask(boolean enabled, Session session, Request request) {
      this.enabled = enabled;
      this.session = session;
      this.request = request;
   }

   // When enabled, hands the session task to the session's executor.
   @Override
   public final Object call() {
      // When disabled, nothing is scheduled.
      if (this.enabled) {
         Session session = this.session;
         Request request = this.request;
         Executor executor = session.executor;
         SessionTask task = new SessionTask(session, request);
         ExecutorService executorService = ThreadPools.executorService;
         // The completion source is created per call and passed only to the runnable, so callers
         // cannot see the outcome through this method.
         CompletionSource completionSource = new CompletionSource<>();
         // execute returns without waiting, so call finishes before the task runs.
         executor.execute(new SessionRunnable(task, completionSource));
      }

      return null;
   }
}
