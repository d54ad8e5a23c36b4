package com.brinovio.tikfollowers

import android.content.Intent

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Keeps one NavHostFragment per graph in the container: the selected item's graph (item id =
 * graph id) is attached and the others are detached, so each tab keeps its own back stack. The
 * LiveData holds the selected graph's NavController. The intent is the activity's; the graphs
 * declare no deep links, so it is not read.
 */
fun BottomNavigationView.setupWithNavController(
    navGraphIds: List<Int>,
    fragmentManager: FragmentManager,
    containerId: Int,
    intent: Intent
): LiveData<NavController> {
    val selectedNavController = MutableLiveData<NavController>()
    val graphIdToTag = HashMap<Int, String>()

    navGraphIds.forEachIndexed { index, navGraphId ->
        val tag = "bottomNavigation#$index"
        val host = fragmentManager.findFragmentByTag(tag) as NavHostFragment?
            ?: NavHostFragment.create(navGraphId).also {
                fragmentManager.beginTransaction().add(containerId, it, tag).commitNow()
            }
        val graphId = host.navController.graph.id
        graphIdToTag[graphId] = tag
        val transaction = fragmentManager.beginTransaction()
        if (graphId == selectedItemId) {
            selectedNavController.value = host.navController
            transaction.attach(host).setPrimaryNavigationFragment(host)
        } else {
            transaction.detach(host)
        }
        transaction.commitNow()
    }

    setOnNavigationItemSelectedListener { item ->
        val selectedTag = graphIdToTag[item.itemId]
        val transaction = fragmentManager.beginTransaction()
        for (tag in graphIdToTag.values) {
            val host = fragmentManager.findFragmentByTag(tag) as NavHostFragment
            if (tag == selectedTag) {
                transaction.attach(host).setPrimaryNavigationFragment(host)
                selectedNavController.value = host.navController
            } else {
                transaction.detach(host)
            }
        }
        transaction.commit()
        true
    }
    return selectedNavController
}
