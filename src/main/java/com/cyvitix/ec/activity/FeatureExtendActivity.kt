/*
 * Shows a feature's extended page, a vertical stack of views that the feature's own parts build.
 * onCreate reads the id from the intent and starts loadFeature. A pull to refresh calls
 * loadFeature again, and it cancels any request still in loadTask first. When a request finishes,
 * featureListener hands the event to showFeature through postRunnable. showFeature stops the
 * progress and refresh indicators, then rebuilds the content or shows an error dialog.
 */
package com.cyvitix.ec.activity

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseDrawerActivity
import app.feature.BannerItem
import app.request.BaseRequest
import app.request.FeaturesRequest
import app.tracking.ScreenMetrics
import app.transition.ActivityTransition
import com.cyvitix.ec.R
import java.util.HashMap

open class FeatureExtendActivity : BaseDrawerActivity() {
    private var loadTask: FeaturesRequest? = null
    private var featureId: String? = null

    private val featureListener = object: BaseRequest.RequestListener {
        override fun onFinish(event: BaseRequest.ApiEvent) {
            // Only onFinish acts on the result; aborted requests and raw responses are ignored.
            postRunnable { showFeature(event) }
        }

        override fun onAbort(event: BaseRequest.ApiEvent) {}
        override fun onResponse(response: BaseRequest.ResponseEvent) {}
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.animator.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feature_extend)

        featureId = intent.getStringExtra("id")

        setupBackToolbar("")
        toolbar?.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar?.setNavigationOnClickListener { finish() }

        val layoutRefresh = findViewById<SwipeRefreshLayout>(R.id.extend_content_layout)
        layoutRefresh.setOnRefreshListener { loadFeature() }

        setProgressVisibility(View.VISIBLE)
        loadFeature()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Aborts a pending load so that a late result cannot run showFeature on a destroyed
        // activity.
        loadTask?.abort()
        loadTask = null
    }

    /**
     * Shows the loaded feature: its title, then the main part and every other part, top to
     * bottom, in place of what an earlier load showed.
     */
    private fun showFeature(event: BaseRequest.ApiEvent) {
        hideProgress()
        // Clears the pull-to-refresh indicator on success and on failure alike, because both paths
        // pass here.
        findViewById<SwipeRefreshLayout>(R.id.extend_content_layout).isRefreshing = false
        val json = event.json
        if (!event.success || json == null) {
            showDialog(this, getString(R.string.error_title_api))
            return
        }
        val banner = BannerItem.BannerParser.parse(json)
        setTitleText(banner.title)
        val content = findViewById<LinearLayout>(R.id.extend_content)
        // The old views are removed first, so a refresh replaces the page instead of adding to it.
        content.removeAllViews()
        banner.extendedContent?.let { content.addView(it.createView(this)) }
        // A feature with no parts shows only its main part.
        val parts = banner.parts ?: return
        for (i in 0 until parts.size()) {
            parts.valueAt(i)?.let { content.addView(it.createView(this)) }
        }
    }

    /**
     * A link tapped in a feature text: the app's own pages open in the app, others in the web
     * view.
     */
    fun openLinkUrl(url: String) {
        if (!openUrl(url, null)) {
            WebViewActivity.start(this, "", url, false, true)
        }
    }

    companion object FeatureExtendActivityLauncher {
        @JvmStatic
        fun start(activity: Activity, id: String?) {
            val intent = Intent(activity, FeatureExtendActivity::class.java)
            intent.putExtra("id", id)
            activity.startActivity(intent, ActivityTransition.create(activity, R.animator.slide_in_right).toBundle())
        }
    }

    private fun loadFeature() {
        cancelQuietly(loadTask)
        loadTask = FeaturesRequest(this)
        loadTask!!.setListener(featureListener)
        // featureId must be set; an intent without an "id" extra makes this throw.
        loadTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, featureId!!.let {
            val data = HashMap<String, String>()
            data["id"] = it
            // Requests the extended form of the feature and sends the screen density, as a string,
            // with the request.
            data["extend"] = "1"
            data["dip"] = ScreenMetrics.instance.density.toString()
            data
        }
        )
    }
}
