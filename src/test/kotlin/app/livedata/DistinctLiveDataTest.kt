/*
 * Checks that DistinctLiveData drops a value that is the very object it already holds, by both
 * value and postValue, while an equal list that is another object is still delivered.
 */
package app.livedata

import org.junit.Rule
import com.prinora.fami.AppRestart
import androidx.lifecycle.Observer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class DistinctLiveDataTest {
    @get:Rule val restart = AppRestart()


    @Test
    fun repeatedReferenceIsDroppedOnSetAndPost() {
        val first = mutableListOf("a")
        val data = DistinctLiveData(first)
        val seen = mutableListOf<List<String>>()
        data.observeForever(Observer { seen.add(it) })

        data.value = first
        data.postValue(first)
        shadowOf(Looper.getMainLooper()).idle()
        // observeForever delivers the first list once, and both repeats are dropped.
        assertEquals(1, seen.size)

        // An equal list that is another object still goes through, on both paths.
        data.value = mutableListOf("a")
        data.postValue(mutableListOf("a"))
        shadowOf(Looper.getMainLooper()).idle()
        // 1 plus 2 new deliveries.
        assertEquals(3, seen.size)
    }
}
