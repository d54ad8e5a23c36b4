/*
 * A menu screen whose six buttons each open TagsActivity with an Int extra "id" from 1 to 6, while
 * back returns to the previous screen.
 */
package com.brinovio.tikfollowers.ui.activity.offers

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brinovio.tikfollowers.R
import kotlinx.android.synthetic.main.activity_hash_tags.*

class HashTagsActivity :  AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hash_tags)
        back.setOnClickListener { onBackPressed() }
        // Each button maps to a fixed id by position, from one as 1 through six as 6, and the Int
        // literal is stored as an Int extra.
        one.setOnClickListener { startActivity(Intent(this,TagsActivity::class.java).putExtra("id",1)) }
        two.setOnClickListener { startActivity(Intent(this,TagsActivity::class.java).putExtra("id",2)) }
        three.setOnClickListener { startActivity(Intent(this,TagsActivity::class.java).putExtra("id",3)) }
        four.setOnClickListener { startActivity(Intent(this,TagsActivity::class.java).putExtra("id",4)) }
        five.setOnClickListener { startActivity(Intent(this,TagsActivity::class.java).putExtra("id",5)) }
        six.setOnClickListener { startActivity(Intent(this,TagsActivity::class.java).putExtra("id",6)) }

    }
}
