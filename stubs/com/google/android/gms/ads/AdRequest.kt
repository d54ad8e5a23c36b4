// Stand-in for Google Mobile Ads' AdRequest: a request with no targeting options.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
