/*
 * Lists a category's subcategories, parsed from the JSON string in the category extra. The title
 * is the category name. The list starts with a flagged All entry that copies the parent's slugs
 * and type, followed by each child in order. Taps go to CategoryItemClickListener, which receives
 * the parent category.
 */
package com.cyvitix.ec.activity

import android.os.Bundle
import android.widget.ListView
import app.base.BaseDrawerActivity
import app.base.CategoryItemClickListener
import app.drawer.CategoryAdapter
import app.feature.Category
import com.cyvitix.ec.R
import org.json.JSONObject

class CategoryChildActivity : BaseDrawerActivity() {
    private var listView: ListView? = null
    private var categoryAdapter: CategoryAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        defaultTitle = "CategoryChild"
        setContentView(R.layout.activity_category_child)
        setupBackToolbar("")
        val serialized = intent.getStringExtra("category")
        var category: Category? = Category()
        // Any parse failure is swallowed, leaving the empty Category created above.
        try {
            val json = JSONObject(serialized)
            category = Category.CategoryParser.parse(json)!!
        } catch (e: Exception) {
        }
        categoryAdapter = CategoryAdapter(this)
        listView = findViewById(R.id.categories) as ListView
        listView!!.adapter = categoryAdapter
        listView!!.onItemClickListener = CategoryItemClickListener(this, category)
        setTitleText(category!!.name)
        // The All row points at the parent itself, copying its slug, uniqueSlug and type; flagged
        // marks it apart from the real children.
        val allItem = Category()
        allItem.name = "All"
        allItem.slug = category!!.slug
        allItem.uniqueSlug = category!!.uniqueSlug
        allItem.type = category!!.type
        allItem.flagged = true
        categoryAdapter!!.add(allItem)
        var i = 0

        // Children are appended in their stored order after All, so row 0 is always All.
        while (i < category!!.children!!.size()) {
            val child = category!!.children!!.get(i)
            categoryAdapter!!.add(child)
            ++i
        }
        // A single notification after all adds refreshes the list once.
        categoryAdapter!!.notifyDataSetChanged()
    }
}
