package org.jetbrains.anko

import android.app.Activity
import android.view.View

/** Anko's view lookup (replacement written from its callers): the view with this id, cast to T. */
inline fun <reified T : View> View.find(id: Int): T = findViewById(id) as T

inline fun <reified T : View> Activity.find(id: Int): T = findViewById(id) as T
