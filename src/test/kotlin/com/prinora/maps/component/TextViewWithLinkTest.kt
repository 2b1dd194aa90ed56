package com.prinora.maps.component

import android.text.Spanned
import android.text.style.URLSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextViewWithLinkTest {
    private fun links(view: TextViewWithLink): List<String> = (view.text as Spanned).let { text ->
        text.getSpans(0, text.length, URLSpan::class.java).map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() }
    }

    /** A chat row links an address in the middle of a message, and the next message set on the same row links its web addresses. */
    @Test
    fun addressesAreLinkedWhereverTheyStandAndEachMessageAnew() {
        val view = TextViewWithLink(RuntimeEnvironment.getApplication(), null)
        view.text = "write to ana@fami.es today"
        assertEquals(listOf("ana@fami.es"), links(view))
        view.text = "see fami.es and fami.es"
        assertEquals(listOf("fami.es", "fami.es"), links(view))
    }
}
