// Stand-in for Material's FloatingActionButton: a plain Button, so it shows its text.
package com.google.android.material.floatingactionbutton

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

open class FloatingActionButton(context: Context, attrs: AttributeSet?) : Button(context, attrs)
