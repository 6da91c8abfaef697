/*
 * Base class for product-list screens that carry a save-search button. onCreate reads the
 * saved-search id and the filter values from the intent, then wires the button. Save and cancel
 * each drop the previous request and send a new one on the thread pool; their handlers later write
 * savedSearchId and searchName back here and refresh the button. Subclasses supply the search URL
 * that is saved and compared, and views are looked up through a per-activity cache.
 */
package app.base

import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.request.BaseRequest.ApiEvent
import app.request.DeleteConditionRequest
import app.request.SaveConditionRequest
import app.tracking.EcommerceTracker
import com.andexert.library.RippleView
import com.cyvitix.ec.R
import com.cyvitix.ec.view.SaveSearchButtonView
import java.util.LinkedHashMap

abstract class SavedSearchBaseActivity : GridProductListActivity() {
    val viewCache = LinkedHashMap<Int, View>()
    /**
     * Both fields start with idle requests, so cancelRequest and onDestroy always have an object
     * to act on; each click puts a new one in place.
     */
    var saveSearchTask = SaveConditionRequest()
    var cancelSearchTask = DeleteConditionRequest()
    var savedSearchId = ""
    var searchName = ""
    override var screenName = ""
    val saveSearchListener = SavedSearchEventListener()

    companion object {
        const val DEFAULT_VALUE = 0
        fun setProductListPadding(view: RecyclerView, bottomPadding: Int) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomPadding)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // cancel search task
        BaseDrawerActivity.cancelQuietly(saveSearchTask)
        // Both the latest save request and the latest delete request are cancelled, whether or not
        // they have finished.
        BaseDrawerActivity.cancelQuietly(cancelSearchTask)
    }

    final override fun onRestart() {
        super.onRestart()
        (findCachedViewById(R.id.save_search) as SaveSearchButtonView).toggleSaveSearch(getSearchUrl())
    }

    final override fun dismissSearch(): Boolean {
        (findCachedViewById(R.id.save_search) as SaveSearchButtonView).toggleSaveSearch(getSearchUrl())
        return super.dismissSearch()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing id extra means this search is not saved yet. An empty id is what keeps
        // onCancelClick from sending a cancel.
        this.savedSearchId = getIntent().getStringExtra("id") ?: ""

        // Each filter field takes its query parameter from the url extra and is null when that
        // parameter is absent. '?sort=price&low_price=100' gives sort 'price' and lowPrice '100',
        // and leaves filter, highPrice and category null.
        intent.getStringExtra("url")?.let {
            val uri = Uri.parse(it)
            sort = uri.getQueryParameter("sort")
            filter = uri.getQueryParameter("filter")
            lowPrice = uri.getQueryParameter("low_price")
            highPrice = uri.getQueryParameter("high_price")
            category = uri.getQueryParameter("category")
        }

        (findCachedViewById(R.id.save_search) as SaveSearchButtonView).visibility = View.VISIBLE

        (findCachedViewById(R.id.save_search) as SaveSearchButtonView).hide()

        (findCachedViewById(R.id.save_search) as SaveSearchButtonView).onShowListener = object: SaveSearchButtonView.OnShowListener {
            override fun onShown(){
                // While the button shows, the list is padded by the button's height so its last
                // rows can scroll clear of it; hiding the button resets the padding to 0.
                setProductListPadding(findCachedViewById(R.id.product_list) as RecyclerView , (findCachedViewById(R.id.save_search) as SaveSearchButtonView).layoutParams.height)
            }
            override fun onHidden(){
                setProductListPadding(findCachedViewById(R.id.product_list) as RecyclerView , DEFAULT_VALUE)
            }
            override fun onCancelClick(view: View) {
                if (savedSearchId.isNotEmpty()) {

                    // Any delete still running is cancelled before a new one is sent with the
                    // current id. CancelSaveSearchHandler clears the id on success.
                    cancelSearchTask.cancelRequest()
                    val task = DeleteConditionRequest()
                    cancelSearchTask = task
                    task.setListener(CancelSaveSearchHandler(owner = this@SavedSearchBaseActivity))
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hashMapOf("id" to savedSearchId))
                }
                EcommerceTracker.trackEvent(screenName, "CancelSaveSearch", searchName, null)
            }
            override fun onSaveClick(view: View) {
                // Same pattern as cancel: the previous save is dropped, and the search URL is sent
                // under the request's own key.
                saveSearchTask.cancelRequest()
                val task = SaveConditionRequest()
                saveSearchTask = task
                task.setListener(SaveSearchEventHandler(owner = this@SavedSearchBaseActivity))
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hashMapOf(task.urlKey to getSearchUrl()))

                val saveSearchView = findCachedViewById(R.id.save_search) as SaveSearchButtonView
                (saveSearchView.findViewById<View>(R.id.save_search_content) as FrameLayout).visibility = View.VISIBLE
                (saveSearchView.findViewById<View>(R.id.success_container) as LinearLayout).visibility = View.GONE
                (saveSearchView.findViewById<View>(R.id.saved_search_btn) as RippleView).visibility = View.GONE
                EcommerceTracker.trackEvent(screenName, "SaveSearch", searchName, null)
            }
        }

        (findCachedViewById(R.id.save_search) as SaveSearchButtonView).onFadeInAnimationUpdateListener = ScrollAnimationListener(this)
        (findCachedViewById(R.id.save_search) as SaveSearchButtonView).onFadeOutAnimationUpdateListener = SearchButtonFadeListener(owner = this, mode = 0)
    }

    abstract fun getSearchUrl(): String

    /**
     * On a miss it falls back to findViewById. A found view is cached but a null is not, so a view
     * that is missing now is looked up again next time.
     */
    override fun findCachedViewById(id : Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    inner class SavedSearchEventListener : EventHandler() {

        /**
         * The base handling runs first; only a success then refreshes the button on the UI thread.
         */
        override fun onFinish(event: ApiEvent) {
            super.onFinish(event)

            if (!event.success) {
                return
            }

            postRunnable(Runnable { (findCachedViewById(R.id.save_search) as SaveSearchButtonView).toggleSaveSearch(getSearchUrl()) })
        }

    }

}
