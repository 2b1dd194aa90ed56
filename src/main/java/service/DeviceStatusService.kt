/*
 * A view of the device where pollInterval is writable and both the online flag and status are
 * read-only.
 */
package service

import com.prinora.domain.entity.DeviceStatus

interface DeviceStatusService {
    var pollInterval: Int
    val isOnline: Boolean
    val deviceStatus: DeviceStatus
}
