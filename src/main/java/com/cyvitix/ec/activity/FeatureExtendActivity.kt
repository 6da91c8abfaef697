package com.cyvitix.ec.activity

import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseDrawerActivity
import app.request.BaseRequest
import app.request.FeaturesRequest
import app.tracking.ScreenMetrics
import com.facebook.q_2
import com.cyvitix.ec.R
import java.util.HashMap

/**
 * Extended feature screen, loaded on open and again on every pull-to-refresh.
 */
open class FeatureExtendActivity : BaseDrawerActivity() {
    private var loadTask: FeaturesRequest? = null
    private var productId: String? = null

    private val itemListener = object: BaseRequest.RequestListener {
        override fun onFinish(event: BaseRequest.ApiEvent) {
            // The result is handed to postRunnable instead of being handled in the request
            // callback.
            postRunnable(q_2(4, event, this@FeatureExtendActivity))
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

        productId = intent.getStringExtra("id")

        setupBackToolbar("")
        toolbar?.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar?.setNavigationOnClickListener { finish() }

        val layoutRefresh = findViewById<SwipeRefreshLayout>(R.id.extend_content_layout)
        layoutRefresh.setOnRefreshListener { loadProducts() }

        setProgressVisibility(View.VISIBLE)
        loadProducts()
    }

    override fun onDestroy() {
        super.onDestroy()
        loadTask?.abort()
        loadTask = null
    }

    private fun loadProducts() {
        // The previous request is cancelled so a refresh never races an older response.
        cancelQuietly(loadTask)
        loadTask = FeaturesRequest(this)
        loadTask!!.setListener(itemListener)
        // Requires the "id" extra; without it this throws.
        loadTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, productId!!.let {
            val data = HashMap<String, String>()
            data["id"] = it
            data["extend"] = "1"
            // Density is sent as text, e.g. "2.0".
            data["dip"] = ScreenMetrics.instance.density.toString()
            data
        }
        )
    }
}
