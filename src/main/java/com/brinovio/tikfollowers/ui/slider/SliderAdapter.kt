/*
 * ViewPager adapter that inflates one item_slider page per Item and loads that item's video cover
 * into it with Picasso. The pages are the views themselves: instantiateItem adds and returns the
 * view, isViewFromObject compares by identity, and destroyItem removes the view.
 */
package com.brinovio.tikfollowers.ui.slider

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.brinovio.tikfollowers.R
import com.brinovio.tikfollowers.api.apimodel.Item
import com.squareup.picasso.Picasso

/**
 * One page per video, showing its cover.
 */
class SliderAdapter(val context: Context, val items: List<Item>) : PagerAdapter() {

    override fun getCount() = items.size

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.item_slider, container, false)
        // Picasso loads asynchronously, so the page can appear before its image.
        Picasso.get().load(items[position].video.cover).into(view.findViewById<ImageView>(R.id.cover))
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
