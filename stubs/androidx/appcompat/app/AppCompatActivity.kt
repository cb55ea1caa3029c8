// Stand-in for appcompat's AppCompatActivity: a plain Activity.
package androidx.appcompat.app

import android.app.Activity

open class AppCompatActivity : Activity()
