/*
 * Drives the search keyword screen: a toolbar text field whose edits feed one SuggestAdapter with
 * history, saved-search, popular and product-suggest sections. Typing only records the query and
 * marks it dirty. A timer ticks every 600 ms, posts to the main handler and starts one
 * product-suggest request per tick for the latest text, so rapid keystrokes coalesce. onResume
 * rebuilds the sections from preferences and fresh requests. onDestroyView cancels pending work
 * and stops the timer.
 */
package app.fragment

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import app.base.ActionEditorListener
import app.drawer.SuggestAdapter
import app.feature.SavedSearchKeyword
import app.request.PopularKeywordsRequest
import app.request.BaseRequest
import app.request.DeleteConditionRequest
import app.request.ProductSuggestRequest
import app.request.SavedConditionRequest
import app.tracking.EcommerceTracker
import app.tracking.FontProvider
import app.tracking.PrefsStore
import com.cyvitix.ec.ECApplication
import com.cyvitix.ec.R
import com.cyvitix.ec.activity.SearchResultActivity
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class SearchKeywordFragment : BaseDisplayFragment() {
    /**
     * When true, afterTextChanged ignores edits, leaving lastQuery, queryChanged and the clear
     * button untouched.
     */
    var suppressTextWatch = false
    /**
     * lastQuery holds the newest text seen by the watcher. queryChanged marks that text as not yet
     * searched; RefreshTimerTask consumes and resets it.
     */
    var lastQuery: String? = null
    var queryChanged = false
    /**
     * Top padding for the suggestion list, read from the search_suggests_padding argument; it
     * stays 0 when the argument is absent.
     */
    var suggestsPadding: Int = 0
    @JvmField
    var searchEdit: EditText? = null
    var clearButton: ImageView? = null
    var suggestList: ListView? = null
    var suggestAdapter: SuggestAdapter? = null
    var handler: Handler? = null
    var timer: Timer? = null
    /**
     * Each task field holds the latest request of its kind, so it can be cancelled when replaced.
     * onDestroyView also cancels the keyword, saved-search and delete tasks.
     */
    var keywordTask: ProductSuggestRequest? = null
    var popularKeywordsTask: PopularKeywordsRequest? = null
    var savedSearchTask: SavedConditionRequest? = null
    var deleteTask: DeleteConditionRequest? = null

    private val searchEventListener = SearchEventListener()
    /**
     * Clearing the text fires the watcher, which hides the clear button and reloads popular
     * keywords.
     */
    private val clearListener = View.OnClickListener {
        val edit = searchEdit
        if (edit != null) {
            edit.setText("")
        }
    }
    private val textWatcher = SearchTextWatcher()
    private val editorActionListener = ActionEditorListener(1, this)

    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

        override fun afterTextChanged(editable: Editable) {
            if (suppressTextWatch) return
            // Before onCreateView binds clearButton, edits are ignored entirely and the query is
            // not marked changed.
            val clear = clearButton ?: return
            queryChanged = true
            lastQuery = editable.toString()
            // Non-empty text only shows the clear button and leaves the search to the next timer
            // tick. Empty text hides the button and refreshes popular keywords at once.
            if (lastQuery!!.isNotEmpty()) {
                clear.visibility = View.VISIBLE
            } else {
                clear.visibility = View.GONE
                fetchSuggests()
            }
        }
    }

    private fun clearButtonClicked() {
        val edit = searchEdit
        if (edit != null) {
            edit.setText("")
        }
    }

    /**
     * Requests popular keywords and replaces the adapter's suggestsType section with them.
     */
    fun fetchSuggests() {
        // The previous request is cancelled before the new one takes its place in popularKeywordsTask.
        popularKeywordsTask?.cancelRequest()
        val request = PopularKeywordsRequest().also { popularKeywordsTask = it }
        request.completeListener = BaseRequest.CompleteListener { event ->
            val adapter = suggestAdapter
            // A failed request leaves the current suggestions in place, because the section is
            // cleared only on success.
            if (adapter == null || !event.success) return@CompleteListener
            val jsonArray = event.json!!.optJSONArray("keywords")
            adapter.clear(adapter.suggestsType)
            if (jsonArray == null || jsonArray.length() < 0) return@CompleteListener
            val suggestions = SparseArray<SavedSearchKeyword>()
            // The array is walked from its end, so keywords [a, b, c] become rows c, b, a.
            for (index in jsonArray.length() - 1 downTo 0) {
                // A blank or missing entry is skipped.
                val keyword = jsonArray.optJSONObject(index)?.optString("keyword")
                if (TextUtils.isEmpty(keyword)) continue
                val k = SavedSearchKeyword()
                k.isHeader = false
                k.isHistory = false
                k.isSuggestion = true
                k.isPopular = true
                k.isRemovable = false
                k.isSavedSearch = false
                k.text = keyword
                suggestions.append(suggestions.size(), k)
            }
            // SearchEventListener writes the same suggestsType section, so whichever request
            // finishes last decides what is shown.
            adapter.add(suggestions, adapter.suggestsType)
        }
        // Sent with no parameters on the thread pool executor.
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, HashMap<String, Any?>())
    }

    fun startKeywordSearch(query: String) {
        // An empty query returns before cancelling, so clearing the field leaves any running
        // suggest request alone.
        if (query.isEmpty()) return
        keywordTask?.cancelRequest()
        // Requires an attached activity, since activity!! throws otherwise; keywordTask is
        // overwritten only after the older request is cancelled.
        val request = ProductSuggestRequest(activity!!).also { keywordTask = it }
        request.setListener(searchEventListener)
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, HashMap<String, Any?>().apply {
            put("keyword", query)
        })
    }

    /**
     * Moves the query to the front of a ten-slot history in preferences and opens the results
     * screen. Returns false only for an empty query.
     */
    fun submitSearch(query: String): Boolean {
        if (query.isEmpty()) return false
        EcommerceTracker.trackEvent("Home", "SearchKeyword", query, null)
        keywordTask?.cancelRequest()
        keywordTask = null
        val history = arrayOfNulls<String>(10)
        for (index in 0 until 10) {
            val value = PrefsStore.readString("search_history_${index}")
            // Slots equal to the query become null, so the query is not kept twice once it moves
            // to slot 0.
            history[index] = if (value == query) null else value
        }
        var nextIndex = 1
        // Non-empty entries from slots 0 to 8 are rewritten from slot 1 upward, closing gaps.
        // Example: history [x, q, y] with query q writes x to slot 1, y to slot 2, then q to slot
        // 0, giving [q, x, y]. With no duplicate and all slots full, slot 9's old entry is
        // overwritten and falls off.
        for (index in 0 until 9) {
            if (history[index] != null && history[index]!!.isNotEmpty()) {
                PrefsStore.writeString("search_history_$nextIndex", history[index]!!)
                nextIndex++
            }
        }
        PrefsStore.writeString("search_history_0", query)
        if (activity != null) {
            SearchResultActivity.launch(activity!!, query)
        }
        return true
    }

    /**
     * Deletes a saved search on the server; DeleteKeywordCallback then drops it from the stored list
     * and from the rows.
     */
    fun deleteSavedSearch(keyword: SavedSearchKeyword) {
        deleteTask?.cancelRequest()
        val request = DeleteConditionRequest().also { deleteTask = it }
        request.setListener(DeleteKeywordCallback(this, keyword))
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, HashMap<String, Any?>().apply {
            // The id sent is the same savedSearchId that DeleteKeywordCallback later removes
            // locally.
            put("id", keyword.savedSearchId)
        })
    }

    /**
     * The search field and clear button are found in the activity's toolbar, not in the inflated
     * layout; the suggestion list comes from the layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search_keyword, container, false)
        val toolbar = activity!!.findViewById<Toolbar>(R.id.tool_bar)
        (toolbar.findViewById<View>(R.id.edit_search) as EditText).also { searchEdit = it }.typeface = FontProvider.regular
        searchEdit!!.addTextChangedListener(textWatcher)
        searchEdit!!.setOnEditorActionListener(editorActionListener)
        (toolbar.findViewById<View>(R.id.clear_edit_search) as ImageView).also { clearButton = it }.setOnClickListener(clearListener)
        suggestAdapter = SuggestAdapter(activity)
        // A click reported through the adapter's generic listener clears the search text.
        suggestAdapter!!.listener = View.OnClickListener { clearButtonClicked() }
        suggestAdapter!!.deleteListener = { deleteSavedSearch(it) }
        suggestList = view.findViewById<View>(R.id.search_suggests) as ListView
        suggestList!!.adapter = suggestAdapter
        suggestList!!.onItemClickListener = SearchResultClickListener(this, 1)
        // Hides the soft keyboard when the list moves after a finger drag while the search field
        // has focus.
        suggestList!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            private var scrolledByUser = false
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Only a finger drag arms the keyboard hiding; fling or idle states disarm it.
                scrolledByUser = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                val edit = searchEdit ?: return
                if (!edit.hasFocus() || activity == null || !scrolledByUser) return
                // Disarmed at once, so one drag hides the keyboard at most once even though
                // onScroll fires repeatedly.
                scrolledByUser = false
                activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                if (searchEdit == null) return
                val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(searchEdit!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        })
        if (activity != null) {
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
        handler = Handler()
        timer = Timer(true)
        // A daemon timer that ticks every 600 ms from time 0. Each tick is the debounce step for
        // typing, and it runs until onDestroyView cancels it.
        timer!!.schedule(RefreshTimerTask(), 0L, 600L)
        if (arguments != null && arguments!!.containsKey("search_suggests_padding")) {
            suggestsPadding = arguments!!.getInt("search_suggests_padding")
        }
        if (suggestList != null) {
            suggestList!!.setPadding(0, suggestsPadding, 0, 0)
        }
        return view
    }

    override fun onDestroyView() {
        ECApplication.hideKeyboard(searchEdit)
        super.onDestroyView()
        keywordTask?.cancelRequest()
        keywordTask = null
        savedSearchTask?.cancelRequest()
        savedSearchTask = null
        deleteTask?.cancelRequest()
        deleteTask = null
        timer?.let {
            it.cancel()
            it.purge()
        }
        timer = null
        // Drops every queued runnable, including ticks the timer already posted. handler!! assumes
        // onCreateView ran.
        handler!!.removeCallbacksAndMessages(null)
        handler = null
        // With the watcher detached, later edits no longer update lastQuery or mark the query
        // changed.
        searchEdit?.removeTextChangedListener(textWatcher)
        searchEdit = null
        clearButton = null
    }

    /**
     * Rebuilds the list from scratch. It clears the adapter, searches again for the current text,
     * reloads history, requests saved searches when logged in and refreshes popular keywords.
     */
    override fun onResume() {
        super.onResume()
        // Requires onCreateView to have set suggestAdapter, since !! throws otherwise.
        suggestAdapter!!.clear()
        if (searchEdit != null) {
            startKeywordSearch(searchEdit!!.text.toString())
        }
        suggestAdapter!!.clear(suggestAdapter!!.historyType)
        val history = SparseArray<SavedSearchKeyword>()
        // Reads the ten slots written by submitSearch and skips empty ones, so rows keep slot
        // order, newest query first.
        for (index in 0 until 10) {
            val value = PrefsStore.readString("search_history_$index")
            if (!TextUtils.isEmpty(value)) {
                val k = SavedSearchKeyword()
                k.isHeader = false
                k.isHistory = true
                k.isSuggestion = false
                // History rows are the only rows built here as removable; saved and popular rows
                // are not.
                k.isRemovable = true
                k.isSavedSearch = false
                k.text = value
                history.append(history.size(), k)
            }
        }
        suggestAdapter!!.add(history, suggestAdapter!!.historyType)
        if (ECApplication.isLoggedIn()) {
            savedSearchTask?.cancelRequest()
            val request = SavedConditionRequest().also { savedSearchTask = it }
            request.completeListener = SavedSearchCallback(this)
            // Unlike the other requests, this one runs on the serial executor, so it waits behind
            // other serial tasks.
            request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, HashMap<String, Any?>())
        }
        fetchSuggests()
        // Shows the clear button again, because onStop hides it.
        if (searchEdit != null && searchEdit!!.text.length > 0) {
            clearButton?.visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        super.onStop()
        // Hidden on stop; onResume shows it again only when the field holds text.
        clearButton?.visibility = View.GONE
    }

    /**
     * Receives product-suggest results and replaces the suggestsType section; only onFinish acts.
     */
    private inner class SearchEventListener : BaseRequest.RequestListener {
        override fun onFinish(event: BaseRequest.ApiEvent) {
            post {
                val adapter = suggestAdapter
                // A failed request or a missing keywords array leaves the existing suggestions.
                if (adapter == null || !event.success) return@post
                val keywords = event.json!!.optJSONArray("keywords") ?: return@post
                adapter.clear(adapter.suggestsType)
                val suggestions = SparseArray<SavedSearchKeyword>()
                // Unlike fetchSuggests, entries keep server order, and rows set only isSuggestion
                // and text.
                for (index in 0 until keywords.length()) {
                    val keyword = keywords.optJSONObject(index)?.optString("keyword")
                    if (TextUtils.isEmpty(keyword)) continue
                    val k = SavedSearchKeyword()
                    k.isSuggestion = true
                    k.text = keyword
                    suggestions.append(suggestions.size(), k)
                }
                adapter.add(suggestions, adapter.suggestsType)
            }
        }

        override fun onAbort(event: BaseRequest.ApiEvent) {}

        override fun onResponse(event: BaseRequest.ResponseEvent) {}
    }

    inner class RefreshTimerTask : TimerTask() {
        /**
         * Runs on the timer's background thread. handler is null after onDestroyView, so late
         * ticks post nothing.
         */
        override fun run() {
            // Runs the pending keyword search on the main thread once the query has changed
            handler?.post {
                if (queryChanged) {
                    // Reset before searching, so one burst of edits leads to a single search. An
                    // empty lastQuery is then ignored by startKeywordSearch.
                    queryChanged = false
                    startKeywordSearch(lastQuery ?: "")
                }
            }
        }
    }
}
