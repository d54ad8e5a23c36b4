// Stand-in for the Smoolider SmoothViewpager: a plain ViewPager.
package com.av.smoothviewpager.Smoolider

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class SmoothViewpager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
