package app.mapper

import app.data.entity.ActivityLocationRoom
import app.data.entity.FamiStatusRoom
import com.prinora.domain.entity.DeviceStatus
import com.prinora.domain.entity.WolaMember
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class TurkishLocaleTest {
    /** On a phone set to Turkish, "i" upper-cases to a dotted İ: stored statuses and signals still map to their names. */
    @Test
    fun storedNamesWithAnIMapUnderATurkishDefaultLocale() {
        val default = Locale.getDefault()
        Locale.setDefault(Locale("tr", "TR"))
        try {
            assertEquals(WolaMember.Status.WAITING, WolaMemberMapper().map(FamiStatusRoom(status = "waiting")).status)
            val signal = RealtimeInfoMapper().map(ActivityLocationRoom(activity = "foot", signal = "no_signal")).deviceStatus.signal
            assertEquals(DeviceStatus.SignalType.NO_SIGNAL, signal)
        } finally {
            Locale.setDefault(default)
        }
    }
}
