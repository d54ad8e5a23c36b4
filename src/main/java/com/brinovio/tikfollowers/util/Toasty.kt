/*
 * Shows a message as a long-duration toast through a companion function, so no instance is needed.
 */
package com.brinovio.tikfollowers.util

import android.content.Context
import android.widget.Toast

class Toasty {
    companion object{
        fun showToast(context: Context,msg:String){
            Toast.makeText(context,msg,Toast.LENGTH_LONG).show()
        }
    }
}
