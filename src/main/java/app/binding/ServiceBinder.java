/*
 * Keeps one process-wide binder that binds and unbinds Android services and tracks plain
 * ServiceConnection objects in a concurrent map. bindWithName first checks whether the target
 * package is stopped and skips binding if so. Otherwise it records the connection before calling
 * bindService, and drops the record if the bind fails or throws. unbind looks up a recorded
 * connection, unbinds it and always removes the record. GuardedServiceConnection instances skip
 * the map on both paths.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.RecentlyNonNull;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import app.common.GuardedServiceConnection;
import app.common.Preconditions;

import app.wrappers.ApplicationContexts;

public final class ServiceBinder {
   /**
    * Monitor used only for the one-time creation in getInstance.
    */
   public static final Object lock = new Object();
   /**
    * Volatile so the double-checked read in getInstance sees a fully constructed binder.
    */
   @Nullable
   public static volatile ServiceBinder instance;
   /**
    * Maps each tracked connection to itself; a present key means a bind through this binder
    * succeeded or is in progress and has not yet been unbound.
    */
   public ConcurrentHashMap<ServiceConnection, ServiceConnection> connections = new ConcurrentHashMap<>();

   @RecentlyNonNull
   public static ServiceBinder getInstance() {
      // Double-checked locking: the outer test avoids locking after creation, and the inner test
      // stops two racing threads from both constructing.
      if (instance == null) {
         synchronized(lock) {
            if (instance == null) {
               instance = new ServiceBinder();
            }
         }
      }

      // Reads the volatile field once, so the null check and the return use the same value.
      ServiceBinder binder = instance;
      Preconditions.checkNotNull(binder);
      return binder;
   }

   public final boolean bind(@RecentlyNonNull Context context, @RecentlyNonNull Intent intent, @RecentlyNonNull ServiceConnection connection, int flags) {
      // The caller name is the context's runtime class name, which is only used in the
      // duplicate-binding message.
      return this.bindWithName(context, context.getClass().getName(), intent, connection, flags);
   }

   @SuppressLint({"UntrackedBindService"})
   public final void unbind(@RecentlyNonNull Context context, @RecentlyNonNull ServiceConnection connection) {
      // Only non-guarded connections still in the map take the lookup path; a guarded, never-bound
      // or already-unbound connection goes straight to unbindService.
      if (!(connection instanceof GuardedServiceConnection) && this.connections.containsKey(connection)) {
         try {
            ServiceConnection stored = this.connections.get(connection);

            // These exceptions are swallowed, so unbinding an unknown or already-unbound
            // connection does not reach the caller.
            try {
               context.unbindService(stored);
            } catch (IllegalArgumentException e) {
            } catch (IllegalStateException e) {
            } catch (NoSuchElementException e) {
            }
         } finally {
            // Runs in finally, so the map entry is dropped even if unbindService throws something
            // not caught above.
            this.connections.remove(connection);
         }

      } else {
         try {
            context.unbindService(connection);
         } catch (IllegalArgumentException e) {
         } catch (IllegalStateException e) {
         } catch (NoSuchElementException e) {
         }
      }
   }

   public final boolean bindWithName(@RecentlyNonNull Context context, @RecentlyNonNull String callerName, @RecentlyNonNull Intent intent, @RecentlyNonNull ServiceConnection connection, int flags) {
      ComponentName component = intent.getComponent();
      boolean bound = false;
      boolean stopped;
      // An implicit intent has no component, so the stopped-package check is skipped.
      if (component != null) {
         String packageName = component.getPackageName();
         "com.google.android.gms".equals(packageName);
         try {
            // Tests FLAG_STOPPED in the target package's ApplicationInfo; if that bit is set,
            // stopped is true and the method returns false without calling bindService.
            stopped = (ApplicationContexts.of(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
         } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package counts as not stopped, so bindService is still tried and
            // reports the failure itself.
            stopped = false;
         }
      } else {
         stopped = false;
      }

      if (!stopped) {
         if (!(connection instanceof GuardedServiceConnection)) {
            // putIfAbsent records the connection before binding so that a concurrent unbind can
            // find it; if the key is already present, the existing entry is kept.
            ServiceConnection existing = this.connections.putIfAbsent(connection, connection);
            if (existing != null && connection != existing) {
               String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", connection, callerName, intent.getAction());
            }

            try {
               bound = context.bindService(intent, connection, flags);
            } catch (Throwable e) {
               // The two-argument remove deletes only this exact mapping; the exception is then
               // rethrown to the caller.
               this.connections.remove(connection, connection);
               throw e;
            }

            // A refused bind leaves no live binding, so the entry is removed to keep the map
            // limited to live binds.
            if (!bound) {
               this.connections.remove(connection, connection);
            }
         } else {
            // Guarded connections are bound without any tracking.
            bound = context.bindService(intent, connection, flags);
         }
      }

      // False if the package was stopped or bindService refused.
      return bound;
   }
}
