package app.ui;

import java.util.ArrayList;

import com.facebook.login.widget.d;

import app.inject.Provider;

import app.modules.ComponentModule;

import app.components.ComponentContainer;

import app.adapters.ScreenCallbacksAdapter;

import app.screens.ScreenCallbacks;

import app.cache.Cache;
import app.cache.MemoryCache;

public final class ReportController {
   public volatile Cache cache;
   public volatile ScreenCallbacks handler;
   public final ArrayList pending;

   public ReportController(Provider<ComponentModule> provider) {
      this.cache = new MemoryCache();
      // The handler starts as an adapter. It is volatile so that later replacements are seen
      // across threads.
      this.handler = new ScreenCallbacksAdapter(8);
      this.pending = new ArrayList<>();
      d listener = new d(1, this);
      // The provider must be a ComponentContainer, or the cast throws.
      ComponentContainer container = (ComponentContainer)provider;
      container.addListener(listener);
   }
}
