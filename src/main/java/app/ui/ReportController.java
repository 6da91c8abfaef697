/*
 * Holds a cache, a pending list and a ScreenCallbacks handler. The handler starts as an adapter
 * and is replaced once the provider reports that the module is available.
 */
package app.ui;

import java.util.ArrayList;

import app.inject.Provider;

import app.modules.ComponentModule;

import app.components.ComponentContainer;

import app.adapters.ScreenCallbacksAdapter;

import app.screens.ScreenCallbacks;

import app.cache.Cache;
import app.cache.MemoryCache;

public final class ReportController {
   public volatile Cache cache;
   /**
    * Volatile so that the listener's swap is visible to threads reading the handler, such as
    * DelegateListener.onSaveInstanceState.
    */
   public volatile ScreenCallbacks handler;
   public final ArrayList pending;

   public ReportController(Provider<ComponentModule> provider) {
      this.cache = new MemoryCache();
      this.handler = new ScreenCallbacksAdapter(8);
      this.pending = new ArrayList<>();
      // Once the module is available, events go to it instead of the adapter.
      ComponentContainer.Listener<ComponentModule> listener = available -> this.handler = available.get();
      // The provider must be a ComponentContainer; any other provider throws ClassCastException in
      // this constructor.
      ComponentContainer container = (ComponentContainer)provider;
      container.addListener(listener);
   }
}
