/*
 * Fills a profile screen with the follower, following and like counts and the profile picture, all
 * read from Pref once the view exists. Pref is created in onViewCreated, and setUpData runs right
 * after it.
 */
package com.brinovio.tikfollowers.ui.fragments.old

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brinovio.tikfollowers.R
import com.brinovio.tikfollowers.util.Pref
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class AccountFragment : Fragment() {

    lateinit var pref: Pref

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lateinit property is assigned before setUpData, which reads it on every line.
        pref = Pref(requireContext())

        setUpData()
    }

    private fun setUpData() {
        requireView().findViewById<TextView>(R.id.followers).text = pref.details.follower
        requireView().findViewById<TextView>(R.id.following).text = pref.details.following
        requireView().findViewById<TextView>(R.id.like).text = pref.details.likes

        // Picasso keeps placeholder m1 in profile_image until the picture from pref.details.pic
        // loads.
        Picasso.get().load(pref.details.pic).placeholder(R.drawable.m1).into(requireView().findViewById<CircleImageView>(R.id.profile_image))

    }


}
