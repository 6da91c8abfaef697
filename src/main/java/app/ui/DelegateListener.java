/*
 * Implements five callback interfaces over one shared target, and each callback assumes a
 * different target type. The ripple callback expects a BaseDrawerActivity, then expects a
 * CrashReporter, and onSaveInstanceState expects a ReportController. onRefresh expects a
 * BaseProductListFragment and onClick expects a DetailActivity. Calling a callback on an instance
 * built with another kind of target throws ClassCastException. The task continuation deletes every
 * stored file of a completed session, and the other callbacks start screens, forward state or
 * track events.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseDrawerActivity;
import app.crash.CrashReporter;
import app.crash.SessionResult;
import app.dialog.AlertDialog;
import app.dialog.DialogAction;
import app.screens.ScreenCallbacks;
import app.storage.FileStore;
import app.storage.SessionFilter;
import app.tasks.TaskContinuation;
import app.tasks.TaskResult;
import app.tracking.EcommerceTracker;
import app.transition.ActivityTransition;

import com.andexert.library.RippleView;
import com.cyvitix.ec.R;
import com.cyvitix.ec.activity.CartActivity;
import com.cyvitix.ec.activity.DetailActivity;
import com.cyvitix.ec.activity.SearchActivity;
import com.cyvitix.ec.fragment.BaseProductListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Each callback casts the shared target to the type it was created for.
public final class DelegateListener implements ScreenCallbacks, TaskContinuation, RippleView.OnRippleCompleteListener, AlertDialog.DialogCallback, SwipeRefreshLayout.OnRefreshListener {
   public final Object target;

   public DelegateListener(Object target) {
      this.target = target;
   }

   @Override
   public final void onComplete(RippleView rippleView) {
      // Opens the search screen without a drawer, using a slide-in-right transition.
      Context activity = (BaseDrawerActivity)this.target;
      Intent intent = new Intent(activity, SearchActivity.class);
      intent.putExtra("has_drawer", false);
      Bundle options = ActivityTransition.create(activity, R.animator.slide_in_right).toBundle();
      activity.startActivity(intent, options);
   }

   @Override
   public final Object then(TaskResult task) {
      // Returns true only for a successful task whose session files were collected; a failed task
      // returns false.
      CrashReporter reporter = (CrashReporter)this.target;
      boolean successful = task.isSuccessful();
      boolean result = false;
      if (successful) {
         SessionResult sessionResult = (SessionResult)task.getResult();
         sessionResult.getSessionId();
         Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);
         FileStore fileStore = reporter.fileStore;
         String sessionId = sessionResult.getSessionId();
         SessionFilter filter = new SessionFilter(sessionId);
         // One list per directory (reports, sessions, native), all filtered by the session id and
         // then combined.
         List[] lists = new List[3];
         lists[0] = FileStore.filterFiles(fileStore.reportsDir, filter);
         List<File> sessionFiles = FileStore.filterFiles(fileStore.sessionsDir, filter);
         result = true;
         lists[1] = sessionFiles;
         lists[2] = FileStore.filterFiles(fileStore.nativeDir, filter);

         // Remove every stored file that belongs to the session.
         for (File file : (ArrayList<File>)FileStore.combine(lists)) {
            // The result of delete is ignored, so undeletable files stay behind and the method
            // still returns true.
            file.delete();
         }
      } else {
         // On failure, result stays false.
         task.getException();
      }

      return result;
   }

   /**
    * Forwards to the controller's current handler, which is the adapter until the module becomes
    * available.
    */
   @Override
   public final void onSaveInstanceState(Bundle bundle) {
      ((ReportController)this.target).handler.onSaveInstanceState(bundle);
   }

   @Override
   public final void onRefresh() {
      BaseProductListFragment fragment = (BaseProductListFragment)this.target;
      // A swipe gesture reloads the fragment's list.
      fragment.refresh();
   }

   @Override
   public final void onClick(AlertDialog dialog, DialogAction action) {
      Context activity = (DetailActivity)this.target;
      // Positive opens the cart with a fade-in and tracks checkout, negative only tracks, and any
      // other action does nothing.
      if (action == DialogAction.POSITIVE) {
         Intent intent = new Intent(activity, CartActivity.class);
         Bundle options = ActivityTransition.create(activity, R.anim.abc_fade_in).toBundle();
         activity.startActivity(intent, options);
         EcommerceTracker.trackEvent("Cart Dialog", "Go to Checkout", "", null);
      } else if (action == DialogAction.NEGATIVE) {
         EcommerceTracker.trackEvent("Cart Dialog", "Keep Shipping", "", null);
      }

   }
}
